/*
 * Builds the launcher script name and usage lines, choosing the .bat suffix on Windows and .sh
 * elsewhere.
 */
package com.velrerix.tcruntime.instance.internal.util;

public final class ScriptIdentityUtils {
    
    private static final String UNIX_SUFFIX = ".sh";
    
    private static final String WINDOWS_SUFFIX = ".bat";

    private ScriptIdentityUtils() {
    }
    
    public static String getUsage() {
        return getUsage("COMMAND [OPTIONS] [ARGS]");
    }

    public static String getUsage(String commandName) {
        // Ends with the platform line separator. On Unix, getUsage() yields "tcruntime-instance.sh
        // COMMAND [OPTIONS] [ARGS]" followed by a newline.
        return String.format("%s %s%n", getScriptName(), commandName);
    }
    
    public static String getScriptName() {
        return String.format("tcruntime-instance%s", getExtension());
    }
    
    private static String getExtension() {
        return OsFamily.current() == OsFamily.WINDOWS ? WINDOWS_SUFFIX : UNIX_SUFFIX;
    }
    
}
