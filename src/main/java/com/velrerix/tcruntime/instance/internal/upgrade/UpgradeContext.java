/*
 * Holds the parsed upgrade settings as final fields: the instance to upgrade, plus an optional
 * target directory and an optional version, where null marks a setting that was not given.
 */
package com.velrerix.tcruntime.instance.internal.upgrade;

import java.io.File;

/**
 * Context containing the settings required for the execution of an {@link UpgradeCommand}
 * 
 */
final class UpgradeContext {

    private final File instanceToUpgrade;

    private final File instanceDirectory;

    private final String instanceVersion;

    UpgradeContext(File instanceToUpgrade, File instanceDirectory, String instanceVersion) {
        this.instanceToUpgrade = instanceToUpgrade;
        this.instanceDirectory = instanceDirectory;
        this.instanceVersion = instanceVersion;
    }

    File getInstanceToUpgrade() {
        return this.instanceToUpgrade;
    }

    File getInstanceDirectory() {
        return this.instanceDirectory;
    }

    /**
     * True exactly when a target directory was given; the steps factory then puts the upgraded
     * instance under that directory instead of the default one.
     */
    boolean hasInstanceDirectory() {
        if (this.instanceDirectory != null) {
            return true;
        }

        return false;
    }

    String getInstanceVersion() {
        return this.instanceVersion;
    }

    boolean hasInstanceVersion() {
        if (this.instanceVersion != null) {
            return true;
        }

        return false;
    }
}
