/*
 * Sets up a ditac preprocessor for use inside the editor. The first constructor call installs a
 * resolver factory that hands out the editor's XML catalog resolver. Each constructor then reads
 * document-loader options from the ditac.load.options system property and keeps only the
 * name/value pairs whose name starts with "load.".
 */
package com.obdelio.xmleditext.dita;

import com.obdelio.ditac.preprocess.PreProcessor;
import com.obdelio.ditac.util.Resolve;
import com.obdelio.ditac.util.ResolverFactory;
import com.obdelio.util.ArrayUtil;
import com.obdelio.util.Console;
import com.obdelio.util.StringUtil;
import com.obdelio.xml.resolve.XMLCatalogs;

import org.apache.xml.resolver.tools.CatalogResolver;

class AppPreProcessor extends PreProcessor {
    /**
     * This one-element array is both the lock and the done flag, so concurrent constructors
     * install the factory only once.
     */
    private static final boolean[] resolveInitialized = new boolean[1];

    public AppPreProcessor(Console console) {
        super(console);

        initResolve();
        initDocumentLoaderOptions();
    }

    private static void initResolve() {
        synchronized (resolveInitialized) {
            if (!resolveInitialized[0]) {
                resolveInitialized[0] = true;

                Resolve.setResolverFactory(new ResolverFactory() {
                        @Override public CatalogResolver getCatalogResolver() {
                            return XMLCatalogs.getCatalogResolver();
                        }
                    });
            }
        }
    }

    private void initDocumentLoaderOptions() {
        String options =
            System.getProperty("ditac.load.options");
        String[] a;

        // A missing or blank property leaves the loader options untouched.
        if (options == null ||
            (options = options.trim()).length() == 0) {
            return;
        } else {
            a = StringUtil.splitArguments(options);
        }

        // Rounds down to an even count so that a trailing name without a value is dropped; for
        // example, 5 arguments give 4, which is two pairs.
        int n = (a.length / 2) * 2;
        String[] b = new String[n];

        // Keep only the name/value pairs whose name starts with "load.".
        n = 0;
        for (int i = 0; i < b.length; i += 2) {
            String name = a[i];

            if (name.startsWith("load.")) {
                b[n++] = name;
                b[n++] = a[i+1];
            }
        }

        // Shrinks b only when some pairs were filtered out; for example, 4 slots with one matching
        // pair leave n = 2.
        if (n != b.length) {
            b = ArrayUtil.trimToSize(b, n);
        }

        setDocumentLoaderOptions(b);
    }
}
