/*
 * Marks and recognises instance folders by an empty marker file in the folder's root. Create
 * writes the marker, and directory scanning tests for it.
 */
package com.velrerix.tcruntime.instance.internal.instances;

import com.velrerix.tcruntime.instance.internal.CommandExecutionFailedException;
import com.velrerix.tcruntime.instance.internal.util.FileUtils;

import java.io.File;
import java.io.IOException;

/**
 * A folder is an instance when it carries an instance identifier file in its root.
 */
public final class InstanceUtils {

    private static final String INSTANCE_IDENTIFIER = ".instance";

    private InstanceUtils() {
    }

    public static boolean isInstance(File root) {
        // isFile means that a folder named .instance, or a missing root, does not count as an
        // instance.
        return new File(root, INSTANCE_IDENTIFIER).isFile();
    }

    public static void createInstanceIdentifier(File root) throws CommandExecutionFailedException {
        File instanceIdentifier = new File(root, INSTANCE_IDENTIFIER);
        try {
            FileUtils.writeFile("", instanceIdentifier, false);
        } catch (IOException e) {
            // The message carries the marker's absolute path and the underlying I/O message.
            throw new CommandExecutionFailedException(String.format("Failed to write '%s': %s",
                instanceIdentifier.getAbsolutePath(), e.getMessage()));
        }
    }
}
