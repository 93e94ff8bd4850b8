/*
 * Parses preprocessing command-line options and runs an AppPreProcessor on a single map URL,
 * writing output under a given directory. doProcess creates the processor, lets parseOptions apply
 * most options straight to the processor and its ConsoleHelper, and collects the output name and
 * medium in an Options holder. It then validates the output name, falls back to guessing the
 * medium from the file extension, and starts processing. Every failure is reported through usage
 * or the helper's error channel, and the caller only receives a boolean.
 */
package com.obdelio.xmleditext.dita;

import com.obdelio.ditac.convert.Format;
import com.obdelio.ditac.preprocess.Chunking;
import com.obdelio.ditac.preprocess.Filter;
import com.obdelio.ditac.preprocess.Media;
import com.obdelio.ditac.preprocess.ResourceHandler;
import com.obdelio.ditac.util.ConsoleHelper;
import com.obdelio.util.Console;
import com.obdelio.util.FileUtil;
import com.obdelio.util.ThrowableUtil;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.text.MessageFormat;

class DoPreProcess {
    protected DoPreProcess() {}

    /**
     * Grammar text quoted in the invalid front/back matter message; unlike USAGE it is not given
     * to MessageFormat.format as a pattern, so its quotes are single.
     */
    private final static String FRONT_BACK_MATTER_SPEC =
	"spec -> same_page [ ',' same_page ]*\n" +
	"same_page -> section [ '+' section ]*\n" +
	"section -> toc|figurelist|tablelist|examplelist|indexlist";

    /**
     * This is a MessageFormat pattern. {0} receives the chunking forms and {1} the media forms, so
     * braces and single quotes here are read as pattern syntax; a literal quote is written twice.
     */
    private final static String USAGE =
	"Options are:\n" +
	"\n" +
	"-out basename Specifies a basename for the output files.\n" +
	"No default. Examples: \"-out manual.pdf\", \"-out _.htm\".\n" +
	"\n" +
	"-chunk {0}\n" +
	"The \"none\" and \"single\" values may be used\n" +
	"to force the generation of a single output file.\n" +
	"For some formats (ps, pdf, rtf, etc), \"-chunk none\" is implicit.\n" +
	"\"-chunk single\" allows to reuse a map designed to output multiple\n" +
	"HTML pages in order to generate a single HTML file or a PDF file.\n" +
	"\n" +
	"-media {1}\n" +
	"Explicitly specifies the output medium.\n" +
	"By default, the output medium is guessed using the extension\n" +
	"of the output file.\n" +
	"\n" +
	"-resources|-images resource_path\n" +
	"Copy the resource files (e.g. images) referenced in the topics\n" +
	"to specified directory.\n" +
	"If specified path is relative, it''s relative to the output directory.\n" +
	"\n" +
	"-resourcehandler class_name parameters\n" +
	"Pass the resource files referenced in the topics to specified\n" +
	"com.obdelio.ditac.preprocess.ResourceHandler.\n" +
	"String parameters is used to configure the specified ResourceHandler.\n" +
	"For example, \"-resources res\" is equivalent to\n" +
	"\"-resourcehandler com.obdelio.ditac.convert.ResourceCopier res\".\n" +
	"\n" +
	"-filter ditaval_URL Apply specified conditional processing\n" +
	"profile to the topics.\n" +
	"\n" +
	"-toc Equivalent to \"-frontmatter toc\".\n" +
	"\n" +
	"-index Equivalent to \"-backmatter indexlist\".\n" +
	"\n" +
	"-frontmatter spec Automatically generate specified sections: toc,\n" +
	"list of tables, etc, before the other pages.\n" +
	"Syntax:\n" +
	"------------------------------------------------------------------\n" +
	"spec -> same_page [ '','' same_page ]*\n" +
	"same_page -> section [ ''+'' section ]*\n" +
	"section -> toc|figurelist|tablelist|examplelist|indexlist\n" +
	"------------------------------------------------------------------\n" +
	"Sections generated in the same page are separated by \"+\".\n" +
	"Different pages are separated by \",\".\n" +
	"\n" +
	"-backmatter spec Automatically generate specified sections: toc,\n" +
	"list of tables, etc, after the other pages.\n" +
	"See -frontmatter for more information.\n" +
	"\n" +
	"-lang language_code Specifies the main language of the document.\n" +
	"Examples: \"fr\", \"fr-CA\". Needed to sort the index entries.\n" +
	"By default, this information is taken from the \"xml:lang\" attribute\n" +
	"of the root element of the topic map (if any, \"en\" otherwise).\n" +
	"\n" +
	"-v quiet|info|verbose|debug Specifies the level of verbosity.";

    /**
     * Holds the two parsed values that doProcess still checks after parsing, while other options
     * go straight to the processor; a null outName means -out was never given, and a null media
     * means the medium must be guessed from the extension.
     */
    private static final class Options {
	public String outName;
	public Media media;
    }

    /**
     * Returns true only when processor.process returns a non-null file array without throwing an
     * IOException; options already applied to the processor stay set even when a later check
     * fails.
     */
    public static boolean doProcess(URL mapUrl, File outDir, String[] args,
				    URL baseUrl, String resourceHandlerClass,
				    Console console) {
	AppPreProcessor processor = new AppPreProcessor(console);
	ConsoleHelper helper = processor.getConsole();

	// A null class name selects the default resource copier, which "-resources" and "-images" then
	// instantiate.
	if (resourceHandlerClass == null) {
	    resourceHandlerClass = "com.obdelio.ditac.convert.ResourceCopier";
	}

	Options options = new Options();

	if (!parseOptions(args, baseUrl, resourceHandlerClass, 
			  options, processor, helper)) {
	    return false;
	}

	if (options.outName == null) {
	    usage(helper, Msg.msg("DPP.missingOutOption"));
	    return false;
	}

	// A whitespace-only extension is treated as no extension at all, so it reaches the guessing
	// step as null.
	String extension = FileUtil.getExtension(options.outName);
	if (extension != null && (extension = extension.trim()).length() == 0) {
	    extension = null;
	}
	// The comparison ignores case, so "out.DITAC" is rejected just like "out.ditac".
	if (extension != null &&
	    ("ditac".equalsIgnoreCase(extension) ||
	     "ditac_lists".equalsIgnoreCase(extension))) {
	    usage(helper, Msg.msg("DPP.reservedExtension", extension));
	    return false;
	}

	// An explicit -media value wins; "-media" with an empty value resets it to null, so the
	// extension guess applies again.
	if (options.media == null) {
	    Format format = Format.fromExtension(extension);
	    if (format == null) {
		usage(helper, Msg.msg("DPP.cannotGuessFormat", options.outName));
		return false;
	    }
	    options.media = format.toMedia();
	}
	processor.setMedia(options.media);

	URL[] urls = new URL[] { mapUrl };
	File outFile = new File(outDir, options.outName);
	File[] files = null;

	// Only IOException is caught here; it is reported, files stays null and the method returns
	// false, while other exceptions reach the caller.
	try {
	    files = processor.process(urls, outFile);
	} catch (IOException e) {
	    helper.error(ThrowableUtil.reason(e));
	}

	return (files != null);
    }

    /**
     * Options are read left to right, and a repeated option overrides the earlier one; each
     * value-taking option first checks that enough arguments remain, then consumes them by
     * advancing i. Parsing stops at the first argument that does not start with "-", and the rest
     * are left unread.
     */
    private static boolean parseOptions(String[] args, URL baseUrl,
					String resourceHandlerClass,
					Options options, 
					AppPreProcessor processor,
					ConsoleHelper helper) {
	for (int i = 0; i < args.length; ++i) {
	    String arg = args[i];

	    if ("-out".equals(arg)) {
		if (i + 1 >= args.length) { usage(helper, null); return false; }
		options.outName = PreProcessUtil.parseOutName(args[++i]);
	    } else if ("-chunk".equals(arg)) {
		if (i + 1 >= args.length) { usage(helper, null); return false; }
		
		// An empty value keeps AUTO, which gives a way to reset an earlier -chunk.
		Chunking chunking = Chunking.AUTO;
		String value = args[++i];
		if (value.length() > 0) {
		    chunking = Chunking.fromString(value);
		    if (chunking == null) {
			usage(helper,
			      Msg.msg("DPP.unknownChunking", value, 
				      Chunking.joinStringForms(" ")));
			return false;
		    }
		}
		processor.setChunking(chunking);
	    } else if ("-media".equals(arg)) {
		if (i + 1 >= args.length) { usage(helper, null); return false; }

		Media media = null;
		String value = args[++i];
		if (value.length() > 0) {
		    media = Media.fromString(value);
		    if (media == null) {
			usage(helper,
			      Msg.msg("DPP.unknownMedia", value,
				      Media.joinStringForms(" ")));
			return false;
		    }
		}
		options.media = media;
	    } else if ("-resources".equals(arg) || "-images".equals(arg)) {
		if (i + 1 >= args.length) { usage(helper, null); return false; }

		String value = args[++i];
		// An empty path removes any resource handler instead of creating the default one.
		if (value.length() == 0) {
		    processor.setResourceHandler(null);
		} else {
		    if (!setResourceHandler(resourceHandlerClass, value, 
					    processor, helper)) {
			return false;
		    }
		}
	    } else if ("-resourcehandler".equals(arg)) {
		// Needs two values: with "-resourcehandler" at index 0 of a three-element array, 0 + 2 < 3
		// passes, and i is moved past both values below.
		if (i + 2 >= args.length) { usage(helper, null); return false; }

		String className = args[i+1];
		String parameters = args[i+2];
		i += 2;

		// An empty class name clears the handler and ignores the parameters argument.
		if (className.length() == 0) {
		    processor.setResourceHandler(null);
		} else {
		    if (!setResourceHandler(className, parameters, 
					    processor, helper)) {
			return false;
		    }
		}
	    } else if ("-filter".equals(arg)) {
		if (i + 1 >= args.length) { usage(helper, null); return false; }

		String value = args[++i];
		// An empty value clears a filter set by an earlier -filter.
		if (value.length() == 0) {
		    processor.setFilter(null);
		} else {
		    if (!setFilter(value, baseUrl, processor, helper)) {
			return false;
		    }
		}
	    } else if ("-toc".equals(arg)) {
		// toc
		processor.setFrontMatter(new int[] {1});
	    } else if ("-index".equals(arg)) {
		// indexlist
		processor.setBackMatter(new int[] {32});
	    } else if ("-frontmatter".equals(arg)) {
		if (i + 1 >= args.length) { usage(helper, null); return false; }

		// Stays null when the value is empty, which clears any matter set earlier, for example by
		// -toc.
		int[] matter = null;
		String value = args[++i];
		if (value.length() > 0) {
		    matter = PreProcessUtil.parseFrontBackMatter(value);
		    if (matter == null) {
			usage(helper,
			      Msg.msg("DPP.invalidFrontBackMatterSpec", value,
				      FRONT_BACK_MATTER_SPEC));
			return false;
		    }
		}
		processor.setFrontMatter(matter);
	    } else if ("-backmatter".equals(arg)) {
		if (i + 1 >= args.length) { usage(helper, null); return false; }

		int[] matter = null;
		String value = args[++i];
		if (value.length() > 0) {
		    matter = PreProcessUtil.parseFrontBackMatter(value);
		    if (matter == null) {
			usage(helper,
			      Msg.msg("DPP.invalidFrontBackMatterSpec", value,
				      FRONT_BACK_MATTER_SPEC));
			return false;
		    }
		}
		processor.setBackMatter(matter);
	    } else if ("-lang".equals(arg)) {
		if (i + 1 >= args.length) { usage(helper, null); return false; }

		String value = args[++i];
		// An empty code becomes null, leaving the language for the processor to decide.
		if (value.length() == 0) {
		    value = null;
		}
		processor.setLang(value);
	    } else if ("-v".equals(arg)) {
		if (i + 1 >= args.length) { usage(helper, null); return false; }

		// An empty value falls back to WARNING; an unparsable one prints the plain usage with no
		// specific message.
		Console.MessageType verbosity = Console.MessageType.WARNING;
		String value = args[++i];
		if (value.length() > 0) {
		    verbosity = PreProcessUtil.parseVerbosity(value);
		    if (verbosity == null) {
			usage(helper, null);
			return false;
		    }
		}
		helper.setVerbosity(verbosity);
	    } else {
		// A lone "-" also starts with "-", so it is reported as an unknown option instead of
		// ending the options.
		if (arg.startsWith("-")) {
		    usage(helper, Msg.msg("DPP.unknownOption", arg));
		    return false;
		} else {
		    // This is the end of the options.
		    break;
		}
	    }
	}

	return true;
    }

    /**
     * Instantiates the class through its no-argument constructor and casts it to ResourceHandler.
     * The handler is installed only after parseParameters succeeds, so a failure in the lookup,
     * the cast, construction or the parameters leaves the previous handler in place and reports
     * the class, parameters and reason.
     */
    private static boolean setResourceHandler(String className,
					      String parameters,
					      AppPreProcessor processor,
					      ConsoleHelper helper) {
	try {
	    ResourceHandler resourceHandler = 
		(ResourceHandler)Class.forName(className)
		.getDeclaredConstructor().newInstance();
	    resourceHandler.parseParameters(parameters);
	    processor.setResourceHandler(resourceHandler);
	} catch (Exception e) {
	    usage(helper, 
		  Msg.msg("DPP.cannotCreateResourceHandler",
			  className, parameters, ThrowableUtil.reason(e)));
	    return false;
	}

	return true;
    }

    /**
     * The path is resolved against baseUrl; a null result means it could not be made into a URL,
     * and any failure while building the Filter is reported with its reason.
     */
    private static boolean setFilter(String path, URL baseUrl,
				     AppPreProcessor processor,
				     ConsoleHelper helper) {
	URL url = PreProcessUtil.createURL(baseUrl, path);
	if (url == null) {
	    usage(helper, Msg.msg("DPP.notAnURLOrFile", path));
	    return false;
	}

	try {
	    Filter filter = new Filter(url, false, null);
	    processor.setFilter(filter);
	} catch (Exception e) {
	    usage(helper, 
		  Msg.msg("DPP.cannotCreateFilter", 
			  path, ThrowableUtil.reason(e)));
	    return false;
	}

	return true;
    }

    /**
     * Fills USAGE's placeholders with the chunking and media forms joined by "|", puts the
     * optional message on the line above, and sends the whole text as one error.
     */
    private static void usage(ConsoleHelper helper, String message) {
	String usage = MessageFormat.format(USAGE,
					    Chunking.joinStringForms("|"),
					    Media.joinStringForms("|"));

	if (message != null) {
	    usage = message + "\n" + usage;
	}

	helper.error(usage);
    }
}
