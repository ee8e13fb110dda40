/*
 * Builds the ordered list of steps that one upgrade runs. Building the list only obtains a
 * temporary location, loads the base template and compares paths; the steps do the file work
 * later, when they are performed. In order, the steps warn about an unpinned instance, copy the
 * instance into the temporary working copy, add instance and layout identifiers, apply version
 * pinning, regenerate the control scripts, delete the original for an in-place upgrade, copy the
 * working copy to its destination, set permissions there and delete the working copy. Every
 * content step shares the one temporary path chosen here, so the list has to run in this order.
 */
package com.velrerix.tcruntime.instance.internal.upgrade;

import com.velrerix.tcruntime.instance.internal.CommandExecutionFailedException;
import com.velrerix.tcruntime.instance.internal.properties.PropertiesSourceFactory;
import com.velrerix.tcruntime.instance.internal.properties.PropertyPlaceholderReplacer;
import com.velrerix.tcruntime.instance.internal.properties.PropertyPlaceholderResolverFactory;
import com.velrerix.tcruntime.instance.internal.templates.Template;
import com.velrerix.tcruntime.instance.internal.templates.TemplatesFactory;
import com.velrerix.tcruntime.instance.internal.util.DirectoryUtils;
import com.velrerix.tcruntime.instance.internal.util.FilePermissionsChanger;
import com.velrerix.tcruntime.instance.internal.util.FileUtils;
import com.velrerix.tcruntime.instance.internal.util.IndentingPrintStream;
import com.velrerix.tcruntime.instance.internal.versions.VersionPinner;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Standard implementation of {@link UpgradeStepsFactory}
 * 
 */
final class StandardUpgradeStepsFactory implements UpgradeStepsFactory {

    private final IndentingPrintStream out;

    /**
     * Parent directory for the upgraded instance when the context names no instance directory.
     */
    private final File defaultInstanceDirectory;

    private final VersionPinner versionPinner;

    private final TemplatesFactory templatesFactory;

    private final PropertyPlaceholderResolverFactory propertyPlaceholderResolverFactory;

    private final PropertyPlaceholderReplacer propertyPlaceholderReplacer;

    private final PropertiesSourceFactory propertiesSourceFactory;

    private final FilePermissionsChanger filePermissionsChanger;

    StandardUpgradeStepsFactory(IndentingPrintStream out, File defaultInstanceDirectory,
        VersionPinner versionPinner, TemplatesFactory templatesFactory, PropertyPlaceholderResolverFactory propertyPlaceholderResolverFactory,
        PropertyPlaceholderReplacer propertyPlaceholderReplacer, PropertiesSourceFactory propertiesSourceFactory, FilePermissionsChanger filePermissionsChanger) {
        this.out = out;
        this.defaultInstanceDirectory = defaultInstanceDirectory;
        this.versionPinner = versionPinner;
        this.templatesFactory = templatesFactory;
        this.propertyPlaceholderResolverFactory = propertyPlaceholderResolverFactory;
        this.propertyPlaceholderReplacer = propertyPlaceholderReplacer;
        this.propertiesSourceFactory = propertiesSourceFactory;
        this.filePermissionsChanger = filePermissionsChanger;
    }

    public List<UpgradeStep> createUpgradeSteps(UpgradeContext context) throws CommandExecutionFailedException {
        List<UpgradeStep> upgradeSteps = new ArrayList<UpgradeStep>();

        // Placed first so the warning checks the original instance before any step copies, changes
        // or deletes it.
        upgradeSteps.add(new UnpinnedVersionUpgradeStep(this.out));

        // Treat a copy in a temporary location as a working copy
        File temporaryLocation;
        try {
            // Obtained while the list is built, so every step below can be given the same path.
            temporaryLocation = FileUtils.createTemporaryLocation();
        } catch (IOException ioe) {
            throw new CommandExecutionFailedException(ioe.getMessage());
        }
        upgradeSteps.add(new CopyInstanceUpgradeStep(context.getInstanceToUpgrade(), temporaryLocation));

        // Perform content upgrades in the temporary location
        upgradeSteps.add(new InstanceFileUpgradeStep(temporaryLocation));
        upgradeSteps.add(new LayoutFileUpgradeStep(temporaryLocation));
        upgradeSteps.add(new VersionUpgradeStep(temporaryLocation, this.versionPinner));
        // The base template is looked up from the templates directory while the list is built and
        // is handed to the control-script step.
        Template baseTemplate = this.templatesFactory.create(DirectoryUtils.getTemplatesDirectory()).getBaseTemplate();
        upgradeSteps.add(new ReplaceControlScriptsUpgradeStep(this.propertyPlaceholderResolverFactory,
            this.propertyPlaceholderReplacer, this.propertiesSourceFactory, baseTemplate, temporaryLocation));

        // Copy the upgraded instance to its eventual destination. If this is an in-place upgrade then
        // delete the original instance first.
        File destination;
        // The destination keeps the original directory's name under the chosen parent; for
        // example, upgrading /srv/old/web with instance directory /srv/new gives /srv/new/web, and
        // with no directory given it is web under defaultInstanceDirectory.
        if (context.hasInstanceDirectory()) {
            destination = new File(context.getInstanceDirectory(), context.getInstanceToUpgrade().getName());
        } else {
            destination = new File(this.defaultInstanceDirectory, context.getInstanceToUpgrade().getName());
        }
        // When the destination is the original itself, the original is deleted before the working
        // copy is copied back, so no old files remain under the upgraded ones.
        if (isInPlaceUpgrade(destination, context.getInstanceToUpgrade())) {
            upgradeSteps.add(new DeleteInstanceUpgradeStep(context.getInstanceToUpgrade()));
        }

        upgradeSteps.add(new CopyInstanceUpgradeStep(temporaryLocation, destination));

        // Set permissions on the new instance
        upgradeSteps.add(new SetFilePermissionsUpgradeStep(destination, this.filePermissionsChanger));

        // Do any required cleanup
        upgradeSteps.add(new DeleteInstanceUpgradeStep(temporaryLocation));

        return upgradeSteps;
    }

    /**
     * Canonical paths come from the file system and can fail; a failure aborts list building with
     * a CommandExecutionFailedException before any step has run.
     */
    private boolean isInPlaceUpgrade(File destination, File instanceToUpgrade) throws CommandExecutionFailedException {
        try {
            // Canonical paths make relative paths, ".." segments and symbolic links compare
            // correctly; a destination equal to the original itself counts as in place.
            return destination.getCanonicalFile().equals(instanceToUpgrade.getCanonicalFile());
        } catch (IOException ioe) {
            throw new CommandExecutionFailedException("Failed to determine canonical path");
        }
    }
}
