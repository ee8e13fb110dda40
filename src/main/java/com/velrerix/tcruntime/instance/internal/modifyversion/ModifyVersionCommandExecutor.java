/*
 * Carries out a modify-version request. It resolves the instances directory and finds the named
 * instance's root. If a version was given, it pins the instance to it after a major-version guard;
 * otherwise it unpins the instance. The directory fallback matches the validator's, so both look
 * in the same place.
 */
package com.velrerix.tcruntime.instance.internal.modifyversion;

import com.velrerix.tcruntime.instance.internal.CommandExecutionFailedException;
import com.velrerix.tcruntime.instance.internal.CommandExecutor;
import com.velrerix.tcruntime.instance.internal.instances.Instances;
import com.velrerix.tcruntime.instance.internal.instances.InstancesFactory;
import com.velrerix.tcruntime.instance.internal.versions.VersionPinner;
import com.velrerix.tcruntime.instance.internal.versions.VersionUtils;

import java.io.File;

final class ModifyVersionCommandExecutor implements CommandExecutor<ModifyVersionContext> {

	private final File defaultInstanceDirectory;

	private final InstancesFactory instancesFactory;

	private final VersionPinner versionPinner;

	ModifyVersionCommandExecutor(File defaultInstanceDirectory, InstancesFactory instancesFactory,
		VersionPinner versionPinner) {
		this.defaultInstanceDirectory = defaultInstanceDirectory;
		this.instancesFactory = instancesFactory;
		this.versionPinner = versionPinner;
	}

	public void execute(ModifyVersionContext context) throws CommandExecutionFailedException {
		// An explicit -i directory wins; otherwise the directory given to the constructor by the
		// factory is used.
		File instanceDirectory = context.hasInstanceDirectory() ? context.getInstanceDirectory()
			: this.defaultInstanceDirectory;
		Instances instances = this.instancesFactory.create(instanceDirectory);
		String instanceName = context.getInstanceName();
		File instanceRoot = instances.getInstanceRoot(instanceName);

		if (context.hasVersion()) {
			// The guard runs before pin, so a rejected change leaves the instance untouched.
			checkIfLegalModification(instanceRoot, context.getVersion());
			this.versionPinner.pin(instanceName, instanceRoot, context.getVersion());
		} else {
			// No version given: the instance is no longer pinned to a specific version
			this.versionPinner.unpin(instanceName, instanceRoot);
		}
	}

	/**
	 * Throws when the instance's current version and the requested one differ in major version,
	 * for example when getMajorVersion gives 7 for the current version and 6 for the new one. When
	 * no current version can be read (null), any requested version is allowed through.
	 */
	private void checkIfLegalModification(File instanceRoot, String newVersion) throws CommandExecutionFailedException {
		String currentVersion = VersionUtils.getVersion(instanceRoot);
		if (currentVersion != null) {
			int currentMajorVersion = VersionUtils.getMajorVersion(currentVersion);
			int newMajorVersion = VersionUtils.getMajorVersion(newVersion);
			if (currentMajorVersion != newMajorVersion) {
				throw new CommandExecutionFailedException(
					"An instance cannot be modified to use a different major version of Tomcat, "
						+ "instead create a new instance.");
			}
		}
	}
}
