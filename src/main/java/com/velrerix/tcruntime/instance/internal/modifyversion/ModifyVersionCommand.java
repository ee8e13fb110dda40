/*
 * Describes the modify-version command to the help system. It hands parsing, validation and
 * execution to its superclass, and supplies a one-line summary and a usage text built from its own
 * copy of the command's options.
 */
package com.velrerix.tcruntime.instance.internal.modifyversion;

import com.velrerix.tcruntime.instance.internal.AbstractCommand;
import com.velrerix.tcruntime.instance.internal.CommandExecutor;
import com.velrerix.tcruntime.instance.internal.ContextFactory;
import com.velrerix.tcruntime.instance.internal.ContextValidator;
import com.velrerix.tcruntime.instance.internal.util.UsageUtils;

import org.apache.commons.cli.Options;

public final class ModifyVersionCommand extends AbstractCommand<ModifyVersionContext> {

	private final String commandName;

	private final Options options;

	ModifyVersionCommand(String commandName, ContextFactory<ModifyVersionContext> contextFactory,
		ContextValidator<ModifyVersionContext> contextValidator, CommandExecutor<ModifyVersionContext> commandExecutor) {
		super(contextFactory, contextValidator, commandExecutor);
		this.commandName = commandName;
		// These options come from the same factory and name as the ones the context factory parses
		// with, so the usage text lists exactly the flags that are accepted.
		this.options = new ModifyVersionOptionsFactory(commandName).create();
	}

	public String getSummary() {
		return "Modify the version of Tomcat that an instance runs with";
	}

	public String getUsage() {
		return UsageUtils.getUsage(String.format("%s [OPTIONS] <instance-name>", this.commandName), this.options);
	}

}
