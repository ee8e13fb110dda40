/*
 * Prints a warning to the shared output stream when the instance being upgraded has no version
 * identifier, and does nothing otherwise; it only warns and does not stop the upgrade.
 */
package com.velrerix.tcruntime.instance.internal.upgrade;

import com.velrerix.tcruntime.instance.internal.CommandExecutionFailedException;
import com.velrerix.tcruntime.instance.internal.util.IndentingPrintStream;
import com.velrerix.tcruntime.instance.internal.versions.VersionUtils;

/**
 * {@link UpgradeStep} that warns about the lack of a version identifier in the instance being upgraded.
 * 
 */
final class UnpinnedVersionUpgradeStep implements UpgradeStep {

    private final IndentingPrintStream out;

    UnpinnedVersionUpgradeStep(IndentingPrintStream out) {
        this.out = out;
    }

    public void perform(UpgradeContext context) throws CommandExecutionFailedException {
        // Checks the instance named in the context rather than the working copy, and runs first,
        // so it sees the instance as it was. The message uses only the last path element, for
        // example web for /srv/old/web.
        if (!VersionUtils.hasVersionIdentifier(context.getInstanceToUpgrade())) {
            this.out
                .println(String
                    .format(
                        "WARNING: Unpinned instance '%s' may now require manual configuration modifications to enable it to use a new major version of Tomcat. Consider pinning the instance to the same major version of Tomcat as it previously used.",
                        context.getInstanceToUpgrade().getName()));
        }
    }
}
