/*
 * Validates an upgrade request before any work is done, throwing ValidationException with a
 * user-facing message at the first rule that fails. validate runs three checks in a fixed order:
 * the instance being upgraded must exist, then the optional instance directory must exist, and
 * then the version must be usable. The Versions object given at construction is the only state. It
 * decides which version strings this installation accepts and supplies the list shown to the user
 * when a version is rejected.
 */
package com.velrerix.tcruntime.instance.internal.upgrade;

import static com.velrerix.tcruntime.instance.internal.versions.VersionUtils.getMajorVersion;
import static com.velrerix.tcruntime.instance.internal.versions.VersionUtils.getVersion;
import static com.velrerix.tcruntime.instance.internal.versions.VersionUtils.hasVersionIdentifier;

import com.velrerix.tcruntime.instance.internal.ContextValidator;
import com.velrerix.tcruntime.instance.internal.ValidationException;
import com.velrerix.tcruntime.instance.internal.versions.Versions;

import java.io.File;

final class UpgradeContextValidator implements ContextValidator<UpgradeContext> {

    private static final String INSTANCE_TO_UPGRADE_MESSAGE = "Instance to upgrade '%s' does not exist";

    private static final String INSTANCE_DIRECTORY_MESSAGE = "Instance directory '%s' does not exist";

    private static final String VERSION_MESSAGE = "The instance's version, '%s', is not available in this installation. "
        + "Please re-run the upgrade and specify a version from the following: %s";

    private final Versions versions;

    UpgradeContextValidator(Versions versions) {
        this.versions = versions;
    }

    @Override
    public void validate(UpgradeContext context) throws ValidationException {
        // Existence is checked first because the version checks read version information from this
        // same instance location.
        validateInstanceToUpgrade(context);
        validateInstanceDirectory(context);
        validateInstanceVersion(context);
    }

    private void validateInstanceToUpgrade(UpgradeContext context) throws ValidationException {
        File instanceToUpgrade = context.getInstanceToUpgrade();
        if (!instanceToUpgrade.exists()) {
            String message = String.format(INSTANCE_TO_UPGRADE_MESSAGE, instanceToUpgrade.getAbsolutePath());
            throw new ValidationException(message);
        }
    }

    private void validateInstanceDirectory(UpgradeContext context) throws ValidationException {
        // The instance directory is optional, so an absent value is not a failure; only a supplied
        // directory that does not exist is rejected.
        if (context.hasInstanceDirectory()) {
            File instanceDirectory = context.getInstanceDirectory();
            if (!instanceDirectory.exists()) {
                String message = String.format(INSTANCE_DIRECTORY_MESSAGE, instanceDirectory.getAbsolutePath());
                throw new ValidationException(message);
            }
        }
    }

    private void validateInstanceVersion(UpgradeContext context) throws ValidationException {
        File instanceToUpgrade = context.getInstanceToUpgrade();

        // An explicitly requested version must both be installed and keep the same major version.
        // Without one, the instance's current version is only checked for availability, and only
        // when the instance carries a version identifier.
        if (context.hasInstanceVersion()) {
            String instanceVersion = context.getInstanceVersion();
            validateVersion(instanceVersion);
            validateLegalModification(instanceToUpgrade, instanceVersion);
        } else if(hasVersionIdentifier(instanceToUpgrade)) {
            validateVersion(getVersion(instanceToUpgrade));
        }
    }

    private void validateVersion(String version) throws ValidationException {
        if (!versions.isValidVersion(version)) {
            // The message lists every valid version so the user can re-run the upgrade with one of
            // them.
            String message = String.format(VERSION_MESSAGE, version, versions.getValidVersions());
            throw new ValidationException(message);
        }
    }

    // The instance may only be moved to a version with the same major version as its current one
    private void validateLegalModification(File instanceRoot, String newVersion) throws ValidationException {
        // When the instance has no readable current version (null), there is nothing to compare
        // against, so any available version is accepted.
        String currentVersion = getVersion(instanceRoot);

        if (currentVersion != null) {
            int currentMajorVersion = getMajorVersion(currentVersion);
            int newMajorVersion = getMajorVersion(newVersion);

            // For example, if getMajorVersion yields 7 for the current version and 6 for the
            // requested one, the upgrade is refused. Equal majors pass.
            if (currentMajorVersion != newMajorVersion) {
                throw new ValidationException(String.format("It is not safe to upgrade an instance whose version is '%s', to use version"
                    + "'%s'", currentVersion, newVersion));
            }
        }
    }

}
