package com.velrerix.tcruntime.instance.internal.upgrade;

import com.velrerix.tcruntime.instance.internal.CommandExecutionFailedException;

/**
 * One step of an instance's upgrade.
 */
interface UpgradeStep {

    /**
     * Acts on the shared context; a failing step throws CommandExecutionFailedException.
     */
    void perform(UpgradeContext context) throws CommandExecutionFailedException;
}
