/*
 * Runs an upgrade by asking the factory for the full list of steps and performing each one, in
 * list order, against the same context.
 */
package com.velrerix.tcruntime.instance.internal.upgrade;

import com.velrerix.tcruntime.instance.internal.CommandExecutionFailedException;
import com.velrerix.tcruntime.instance.internal.CommandExecutor;

import java.util.List;

/**
 * {@link CommandExecutor} for the {@link UpgradeCommand}
 * 
 */
final class UpgradeCommandExecutor implements CommandExecutor<UpgradeContext> {

    private final UpgradeStepsFactory upgradeStepsFactory;

    UpgradeCommandExecutor(UpgradeStepsFactory upgradeStepsFactory) {
        this.upgradeStepsFactory = upgradeStepsFactory;
    }

    public void execute(UpgradeContext context) throws CommandExecutionFailedException {
        List<UpgradeStep> upgradeSteps = this.upgradeStepsFactory.createUpgradeSteps(context);
        // The first step that throws ends the loop and its exception propagates; earlier steps are
        // not undone, and later ones, including the final deletion of the working copy, do not
        // run.
        for (UpgradeStep upgradeStep : upgradeSteps) {
            upgradeStep.perform(context);
        }
    }
}
