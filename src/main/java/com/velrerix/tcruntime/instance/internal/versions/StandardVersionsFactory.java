/*
 * Lists a runtime directory once and keeps, for each subdirectory whose name matches the pattern,
 * the text after the prefix as a version; Versions then does the sorting.
 */
package com.velrerix.tcruntime.instance.internal.versions;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the installed Tomcat versions from the folders named tomcat-VERSION directly under a
 * runtime directory.
 */
public final class StandardVersionsFactory {

    /**
     * The version must start with a digit but may continue with anything, so tomcat-7.0.30 yields
     * 7.0.30 while tomcat-latest is skipped.
     */
    private static final Pattern TOMCAT_DIRECTORY_PATTERN = Pattern.compile("tomcat-(\\d.*)");

    public Versions create(File runtimeDirectory) {
        List<String> versions = new ArrayList<String>();
        File[] files = runtimeDirectory.listFiles();
        // listFiles gives null when the path is not a readable directory; that case yields an
        // empty Versions rather than an exception.
        if (files != null) {
            for (File file : files) {
                Matcher matcher = TOMCAT_DIRECTORY_PATTERN.matcher(file.getName());
                if (file.isDirectory() && matcher.matches()) {
                    versions.add(matcher.group(1));
                }
            }
        }
        return new Versions(versions);
    }
}
