package com.velrerix.tcruntime.instance.internal.upgrade;

import com.velrerix.tcruntime.instance.internal.CommandExecutionFailedException;

import java.util.List;

/**
 * Creates the steps, in order, that upgrade the instance of a context.
 */
interface UpgradeStepsFactory {

    /**
     * The list order is the order in which the steps must run.
     */
    List<UpgradeStep> createUpgradeSteps(UpgradeContext context) throws CommandExecutionFailedException;
}
