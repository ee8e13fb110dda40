/*
 * Checks a parsed modify-version request before anything is changed. An explicit instance
 * directory must exist, and the instance name must be one the Instances view knows. The instance
 * must have a layout identifier and must not use the combined layout. Any requested version must
 * be one of the available versions. Each failure throws a ValidationException whose message names
 * the bad value and, for instances and versions, lists the valid choices.
 */
package com.velrerix.tcruntime.instance.internal.modifyversion;

import com.velrerix.tcruntime.instance.internal.ContextValidator;
import com.velrerix.tcruntime.instance.internal.ValidationException;
import com.velrerix.tcruntime.instance.internal.instances.Instances;
import com.velrerix.tcruntime.instance.internal.instances.InstancesFactory;
import com.velrerix.tcruntime.instance.internal.layout.Layout;
import com.velrerix.tcruntime.instance.internal.layout.LayoutUtils;
import com.velrerix.tcruntime.instance.internal.versions.Versions;

import java.io.File;

final class ModifyVersionContextValidator implements ContextValidator<ModifyVersionContext> {

	private static final String INSTANCE_DIRECTORY_MESSAGE = "Instance directory '%s' does not exist";

	private static final String INSTANCE_MESSAGE = "Instance '%s' is not a valid instance. Please select from the following: %s.";

	private static final String NO_LAYOUT_FILE_MESSAGE = "Instance '%s' does not have a .layout file and therefore cannot have its version modified";

	private static final String LAYOUT_MESSAGE = "Instance '%s' uses a combined layout and therefore cannot have its version modified";

	private static final String VERSION_MESSAGE = "Version '%s' is not a valid version. Please select from the following: %s.";

	private final File defaultInstanceDirectory;

	private final InstancesFactory instancesFactory;

	private final Versions versions;

	ModifyVersionContextValidator(File defaultInstanceDirectory, InstancesFactory instancesFactory, Versions versions) {
		this.defaultInstanceDirectory = defaultInstanceDirectory;
		this.instancesFactory = instancesFactory;
		this.versions = versions;
	}

	/**
	 * Order matters: the directory is checked before it is used to list instances, and the layout
	 * check runs only once the name is known to be valid, so getInstanceRoot is asked only about a
	 * known instance.
	 */
	public void validate(ModifyVersionContext context) throws ValidationException {
		validateInstanceDirectory(context);
		validateInstanceName(context);
		validateInstanceLayout(context);
		validateVersion(context);
	}

	private void validateInstanceDirectory(ModifyVersionContext context) throws ValidationException {
		if (context.hasInstanceDirectory()) {
			File instanceDirectory = context.getInstanceDirectory();
			if (!instanceDirectory.exists()) {
				String message = String.format(INSTANCE_DIRECTORY_MESSAGE, instanceDirectory.getAbsolutePath());
				throw new ValidationException(message);
			}
		}
	}

	private void validateInstanceName(ModifyVersionContext context) throws ValidationException {
		// Falls back to the default directory the same way the executor does; each check creates a
		// fresh Instances view.
		File instanceDirectory = context.hasInstanceDirectory() ? context.getInstanceDirectory()
			: this.defaultInstanceDirectory;
		Instances instances = this.instancesFactory.create(instanceDirectory);
		String instanceName = context.getInstanceName();
		if (!instances.isValidInstance(instanceName)) {
			// getValidInstances is inserted into the message through String.format's %s, so its
			// string form is what the user sees.
			String message = String.format(INSTANCE_MESSAGE, instanceName, instances.getValidInstances());
			throw new ValidationException(message);
		}
	}

	private void validateInstanceLayout(ModifyVersionContext context) throws ValidationException {
		File instanceDirectory = context.hasInstanceDirectory() ? context.getInstanceDirectory()
			: this.defaultInstanceDirectory;
		Instances instances = this.instancesFactory.create(instanceDirectory);
		File instanceRoot = instances.getInstanceRoot(context.getInstanceName());

		// An instance without a layout identifier is rejected outright; getLayout is consulted
		// only once the identifier is known to exist.
		if (!LayoutUtils.hasLayoutIdentifier(instanceRoot)) {
			String message = String.format(NO_LAYOUT_FILE_MESSAGE, context.getInstanceName());
			throw new ValidationException(message);
		} else if (LayoutUtils.getLayout(instanceRoot) == Layout.COMBINED) {
			String message = String.format(LAYOUT_MESSAGE, context.getInstanceName());
			throw new ValidationException(message);
		}
	}

	private void validateVersion(ModifyVersionContext context) throws ValidationException {
		// A missing version passes this check, and the executor then unpins instead of pinning.
		if (context.hasVersion()) {
			String version = context.getVersion();
			if (!this.versions.isValidVersion(version)) {
				String message = String.format(VERSION_MESSAGE, version, this.versions.getValidVersions());
				throw new ValidationException(message);
			}
		}
	}

}
