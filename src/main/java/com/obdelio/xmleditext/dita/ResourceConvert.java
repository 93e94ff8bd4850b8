package com.obdelio.xmleditext.dita;

import com.obdelio.ditac.convert.ResourceCopier;

/**
 * The resource handler that the -resources option uses when a document is preprocessed from the
 * editor: it copies the resources to the folder that its parameters name.
 */
public final class ResourceConvert extends ResourceCopier {
    /**
     * Adds nothing to ResourceCopier; all the copying is its work.
     */
    public ResourceConvert() {
    }
}
