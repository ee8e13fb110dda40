/*
 * Upgrade step that pins the instance root to a new version through the VersionPinner, but only
 * when the upgrade context names a version.
 */
package com.velrerix.tcruntime.instance.internal.upgrade;

import com.velrerix.tcruntime.instance.internal.CommandExecutionFailedException;
import com.velrerix.tcruntime.instance.internal.versions.VersionPinner;

import java.io.File;

public class VersionUpgradeStep implements UpgradeStep {

    private final File root;
    
    private final VersionPinner versionPinner;

    VersionUpgradeStep(File root, VersionPinner versionPinner) {
        this.root = root;
        this.versionPinner = versionPinner;
    }

    public void perform(UpgradeContext upgradeContext) throws CommandExecutionFailedException {
        // With no requested version the step does nothing, so the instance keeps its current
        // version.
        if(upgradeContext.hasInstanceVersion()) {
            versionPinner.pin(root, upgradeContext.getInstanceVersion());
        }
    }

}
