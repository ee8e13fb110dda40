/*
 * Removes a directory tree with FileUtils.deepDelete as one upgrade step, and turns an I/O failure
 * into a CommandExecutionFailedException that names the path.
 */
package com.velrerix.tcruntime.instance.internal.upgrade;

import com.velrerix.tcruntime.instance.internal.CommandExecutionFailedException;
import com.velrerix.tcruntime.instance.internal.util.FileUtils;

import java.io.File;
import java.io.IOException;

/**
 * {@link UpgradeStep} that deletes the instance being upgraded
 * 
 */
final class DeleteInstanceUpgradeStep implements UpgradeStep {

    private final File instanceToDelete;

    DeleteInstanceUpgradeStep(File instanceToDelete) {
        this.instanceToDelete = instanceToDelete;
    }

    /**
     * The context is ignored because the target is fixed at construction, so the factory uses this
     * class for both the original instance and the temporary working copy.
     */
    public void perform(UpgradeContext context) throws CommandExecutionFailedException {
        try {
            FileUtils.deepDelete(this.instanceToDelete);
        } catch (IOException ioe) {
            throw new CommandExecutionFailedException(String.format("Failed to delete instance from '%s'",
                this.instanceToDelete));
        }
    }
}
