/*
 * Stand-in for the DITA converter library: only the members that the plug-in calls, and the call
 * that the stand-in preprocessor makes.
 */
package com.obdelio.ditac.preprocess;

import java.io.File;
import java.io.IOException;
import java.net.URL;

/**
 * Receives each local resource, such as an image, that the topics reference.
 */
public interface ResourceHandler {
    /**
     * Configures the handler; an exception tells that the parameters are wrong.
     */
    void parseParameters(String parameters) throws Exception;

    /**
     * Handles the resource found at url and returns the href that the topic is to use instead of
     * its own, relative to the output folder.
     */
    String handleResource(URL url, File outDir) throws IOException;
}
