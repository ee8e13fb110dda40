/*
 * Renders the commons-cli help text for a command into a String instead of printing it to a
 * stream.
 */
package com.velrerix.tcruntime.instance.internal.util;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.apache.commons.cli.HelpFormatter;
import org.apache.commons.cli.Options;

public class UsageUtils {

    private UsageUtils() {
    }

    public static String getUsage(String command, Options options) {
        StringWriter usage = new StringWriter();
        PrintWriter out = new PrintWriter(usage);
        try {
            HelpFormatter formatter = new HelpFormatter();
            // The arguments are: width 74, a syntax line from the script name and command, no
            // header, left padding 1, description padding 3, no footer, and no automatically
            // generated usage line.
            formatter.printHelp(out, 74, ScriptIdentityUtils.getUsage(command), null, options, 1, 3, null, false);
            out.flush();
        } finally {
            out.close();
        }

        return usage.toString();
    }
}
