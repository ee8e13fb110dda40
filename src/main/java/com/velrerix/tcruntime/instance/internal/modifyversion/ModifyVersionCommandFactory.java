/*
 * Assembles the modify-version command from its collaborators. The validator and executor share
 * one default instance directory and one InstancesFactory, so both resolve instances the same way.
 * The list of acceptable versions comes from the runtime directory and feeds only the validator.
 * One command name builds both the parsing options and the command, keeping the usage text and the
 * parsing in step.
 */
package com.velrerix.tcruntime.instance.internal.modifyversion;

import com.velrerix.tcruntime.instance.internal.Command;
import com.velrerix.tcruntime.instance.internal.CommandExecutor;
import com.velrerix.tcruntime.instance.internal.ContextFactory;
import com.velrerix.tcruntime.instance.internal.ContextValidator;
import com.velrerix.tcruntime.instance.internal.instances.InstancesFactory;
import com.velrerix.tcruntime.instance.internal.instances.StandardInstancesFactory;
import com.velrerix.tcruntime.instance.internal.util.DirectoryUtils;
import com.velrerix.tcruntime.instance.internal.util.IndentingPrintStream;
import com.velrerix.tcruntime.instance.internal.versions.StandardVersionPinner;
import com.velrerix.tcruntime.instance.internal.versions.StandardVersionsFactory;
import com.velrerix.tcruntime.instance.internal.versions.VersionPinner;
import com.velrerix.tcruntime.instance.internal.versions.Versions;

import java.io.File;

import org.apache.commons.cli.Options;

public final class ModifyVersionCommandFactory {

	private static final String COMMAND_NAME = "modify-version";

	public Command create() {
		// These options are used for parsing; the command builds its own copy for its usage text.
		Options options = new ModifyVersionOptionsFactory(COMMAND_NAME).create();

		ContextFactory<ModifyVersionContext> contextFactory = new ModifyVersionContextFactory(options);

		// Directories are looked up once here, when the command is created, and stored in the
		// collaborators rather than looked up on each execution.
		File defaultInstanceDirectory = DirectoryUtils.getDefaultInstanceDirectory();
		InstancesFactory instancesFactory = new StandardInstancesFactory();
		File runtimeDirectory = DirectoryUtils.getRuntimeDirectory();
		Versions versions = new StandardVersionsFactory().create(runtimeDirectory);
		ContextValidator<ModifyVersionContext> contextValidator = new ModifyVersionContextValidator(
			defaultInstanceDirectory, instancesFactory, versions);

		// The pinner reports through an IndentingPrintStream wrapped around standard output.
		VersionPinner versionPinner = new StandardVersionPinner(new IndentingPrintStream(System.out));
		CommandExecutor<ModifyVersionContext> commandExecutor = new ModifyVersionCommandExecutor(
			defaultInstanceDirectory, instancesFactory, versionPinner);

		return new ModifyVersionCommand(COMMAND_NAME, contextFactory, contextValidator, commandExecutor);
	}

}
