/*
 * Applies the FilePermissionsChanger to a directory as one upgrade step; the changer decides which
 * files get which permissions.
 */
package com.velrerix.tcruntime.instance.internal.upgrade;

import com.velrerix.tcruntime.instance.internal.CommandExecutionFailedException;
import com.velrerix.tcruntime.instance.internal.util.FilePermissionsChanger;

import java.io.File;

/**
 * {@link UpgradeStep} that sets the file permissions in an instance.
 * 
 */
final class SetFilePermissionsUpgradeStep implements UpgradeStep {

    private final File instanceRoot;

    private final FilePermissionsChanger filePermissionsChanger;

    SetFilePermissionsUpgradeStep(File instanceRoot, FilePermissionsChanger filePermissionsChanger) {
        this.instanceRoot = instanceRoot;
        this.filePermissionsChanger = filePermissionsChanger;
    }

    /**
     * The context is ignored; in the factory's sequence the root is the final destination, so this
     * step runs after the upgraded copy is in place.
     */
    public void perform(UpgradeContext context) throws CommandExecutionFailedException {
        this.filePermissionsChanger.setPermissions(this.instanceRoot);
    }
}
