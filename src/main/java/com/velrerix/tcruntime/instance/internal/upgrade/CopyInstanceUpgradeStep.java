/*
 * Copies one directory tree to another as a single upgrade step, and turns any I/O failure from
 * FileUtils.recursiveCopy into a CommandExecutionFailedException whose message names both paths.
 */
package com.velrerix.tcruntime.instance.internal.upgrade;

import com.velrerix.tcruntime.instance.internal.CommandExecutionFailedException;
import com.velrerix.tcruntime.instance.internal.util.FileUtils;

import java.io.File;
import java.io.IOException;

/**
 * {@link UpgradeStep} that copies the instance being upgraded from one location to another.
 * 
 */
final class CopyInstanceUpgradeStep implements UpgradeStep {

    private final File source;

    private final File destination;

    CopyInstanceUpgradeStep(File source, File destination) {
        this.source = source;
        this.destination = destination;
    }

    /**
     * The context is ignored because source and destination are fixed when the step is built, so
     * the factory uses this one class for both the copy into the working location and the copy out
     * of it.
     */
    public void perform(UpgradeContext context) throws CommandExecutionFailedException {
        try {
            FileUtils.recursiveCopy(this.source, this.destination);
        } catch (IOException ioe) {
            throw new CommandExecutionFailedException(String.format("Failed to copy the instance from '%s' to '%s'",
                this.source, this.destination));
        }
    }
}
