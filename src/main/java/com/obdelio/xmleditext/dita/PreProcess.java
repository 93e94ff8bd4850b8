/*
 * Runs the DITA preprocessing step on a document's source URL into outputDir, using the caller's
 * arguments plus options derived from the document. A failed run becomes a
 * ProcessCommandItemException naming the source.
 */
package com.obdelio.xmleditext.dita;

import com.obdelio.util.Console;
import com.obdelio.util.URLUtil;
import com.obdelio.xml.doc.Document;
import com.obdelio.xmleditapp.cmd.process.InvokeItem;
import com.obdelio.xmleditapp.cmd.process.ProcessCommandItemException;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;

public final class PreProcess extends DoPreProcess 
{
    /**
     * Only the static process method is used, so no instances are created.
     */
    private PreProcess()
    {
    }

    public static void process(String[] args, File outputDir,
        Console console, Document doc) throws ProcessCommandItemException 
    {
        URL url = doc.getSourceURL();

        args = addOptions(args, doc);

        boolean ok = doProcess(url, outputDir, args, null,
            "com.obdelio.xmleditext.dita.ResourceConvert",
            console);

        if (!ok)
        {
            throw new ProcessCommandItemException(
                Msg.msg("PP.preProcessingHasFailed", URLUtil.toLabel(url)));
        }
    }

    /**
     * Builds a new argument array: InvokeItem.addOptions fills the list from args and doc. A
     * -filter option naming the ditaval URL from the document's FilterInfo is then appended, when
     * one is set.
     */
    private static String[] addOptions(String[] args, Document doc)
    {
        ArrayList list = new ArrayList();

        InvokeItem.addOptions(args, doc, list);

        FilterInfo info = FilterInfo.get(doc);

        if (info != null && info.ditavalURL != null)
        {
            // An already existing -filter option is not removed from "args".

            list.add("-filter");
            list.add(info.ditavalURL.toExternalForm());
        }

        args = new String[list.size()];
        list.toArray(args);

        return args;
    } 
}
