/*
 * Stores an instance's layout as its label in a marker file in the instance root, and reads it
 * back. createLayoutIdentifier and getLayout are inverses, and hasLayoutIdentifier lets callers
 * check before reading.
 */
package com.velrerix.tcruntime.instance.internal.layout;

import com.velrerix.tcruntime.instance.internal.CommandExecutionFailedException;
import com.velrerix.tcruntime.instance.internal.util.FileUtils;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;

/**
 * An instance's layout is held by a layout identifier file in its root that holds the layout's
 * label.
 */
public final class LayoutUtils {

    private static final String LAYOUT_IDENTIFIER = ".layout";

    private LayoutUtils() {
    }

    public static boolean hasLayoutIdentifier(File root) {
        return new File(root, LAYOUT_IDENTIFIER).isFile();
    }

    public static Layout getLayout(File root) {
        try {
            // trim drops the line separator added on write, so "combined" followed by a newline
            // parses to COMBINED. Any other content raises IllegalArgumentException, and read
            // failures surface as UncheckedIOException.
            return Layout.parse(FileUtils.readFile(new File(root, LAYOUT_IDENTIFIER)).trim());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static void createLayoutIdentifier(File root, Layout layout) throws CommandExecutionFailedException {
        File layoutIdentifier = new File(root, LAYOUT_IDENTIFIER);
        try {
            // %n adds the platform's line separator after the label from Layout.toString.
            FileUtils.writeFile(String.format("%s%n", layout), layoutIdentifier, false);
        } catch (IOException e) {
            throw new CommandExecutionFailedException(String.format("Failed to write '%s': %s",
                layoutIdentifier.getAbsolutePath(), e.getMessage()));
        }
    }
}
