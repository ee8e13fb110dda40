/*
 * Marks a directory as an instance by having InstanceUtils create an instance identifier, but only
 * when InstanceUtils.isInstance says the directory is not one yet.
 */
package com.velrerix.tcruntime.instance.internal.upgrade;

import com.velrerix.tcruntime.instance.internal.CommandExecutionFailedException;
import com.velrerix.tcruntime.instance.internal.instances.InstanceUtils;

import java.io.File;

/**
 * {@link UpgradeStep} that adds an instance identifier to the instance being upgraded.
 * 
 */
final class InstanceFileUpgradeStep implements UpgradeStep {

    private final File root;

    InstanceFileUpgradeStep(File root) {
        this.root = root;
    }

    public void perform(UpgradeContext context) throws CommandExecutionFailedException {
        // A directory that is already an instance is left alone, so an existing identifier is
        // never recreated.
        if (!InstanceUtils.isInstance(this.root)) {
            InstanceUtils.createInstanceIdentifier(this.root);
        }
    }
}
