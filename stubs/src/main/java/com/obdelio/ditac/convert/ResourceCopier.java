/*
 * Stand-in for the DITA converter library: the resource handler that copies resources.
 */
package com.obdelio.ditac.convert;

import com.obdelio.ditac.preprocess.ResourceHandler;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Copies each local resource into the folder that its parameters name, relative to the output
 * folder, and returns the href of the copy.
 */
public class ResourceCopier implements ResourceHandler {
    private String folder;

    public void parseParameters(String parameters) {
        folder = parameters.trim().replace('\\', '/');
        if (folder.length() == 0) {
            throw new IllegalArgumentException("no resource folder");
        }
    }

    public String handleResource(URL url, File outDir) throws IOException {
        File source;
        try {
            source = new File(url.toURI());
        } catch (URISyntaxException | IllegalArgumentException e) {
            throw new IOException(url + ": not a file");
        }
        File dir = new File(folder).isAbsolute() ? new File(folder) : new File(outDir, folder);
        dir.mkdirs();
        Files.copy(source.toPath(), new File(dir, source.getName()).toPath(),
                   StandardCopyOption.REPLACE_EXISTING);
        return folder + "/" + source.getName();
    }
}
