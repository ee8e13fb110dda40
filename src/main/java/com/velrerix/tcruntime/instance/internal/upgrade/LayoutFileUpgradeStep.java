/*
 * Records a layout identifier in a directory that has none, choosing COMBINED when
 * lib/catalina.jar exists there as a regular file and SEPARATE otherwise.
 */
package com.velrerix.tcruntime.instance.internal.upgrade;

import com.velrerix.tcruntime.instance.internal.CommandExecutionFailedException;
import com.velrerix.tcruntime.instance.internal.layout.Layout;
import com.velrerix.tcruntime.instance.internal.layout.LayoutUtils;

import java.io.File;

/**
 * {@link UpgradeStep} that adds a layout identifier to the instance being upgraded.
 * 
 */
final class LayoutFileUpgradeStep implements UpgradeStep {

    /**
     * Relative path, resolved against the root passed to getLayout.
     */
    private static final String COMBINED_IDENTIFIER = "lib/catalina.jar";

    private final File root;

    LayoutFileUpgradeStep(File root) {
        this.root = root;
    }

    public void perform(UpgradeContext context) throws CommandExecutionFailedException {
        if (!LayoutUtils.hasLayoutIdentifier(this.root)) {
            LayoutUtils.createLayoutIdentifier(this.root, getLayout(this.root));
        }
    }

    private Layout getLayout(File root) {
        File identifierFile = new File(root, COMBINED_IDENTIFIER);
        // For example, a regular file at root/lib/catalina.jar gives COMBINED; if that path is
        // missing or is a directory, the result is SEPARATE.
        return identifierFile.exists() && identifierFile.isFile() ? Layout.COMBINED : Layout.SEPARATE;
    }
}
