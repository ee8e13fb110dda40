/*
 * Turns raw arguments into a ModifyVersionContext, using POSIX-style parsing of the -i and -v
 * options and requiring exactly one positional instance name. For example, "-v 7.0.30 web1" yields
 * the name web1, the version 7.0.30 and a null directory.
 */
package com.velrerix.tcruntime.instance.internal.modifyversion;

import com.velrerix.tcruntime.instance.internal.ContextFactory;
import com.velrerix.tcruntime.instance.internal.UsageException;

import java.io.File;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;
import org.apache.commons.cli.PosixParser;

final class ModifyVersionContextFactory implements ContextFactory<ModifyVersionContext> {

	private final Options options;

	ModifyVersionContextFactory(Options options) {
		this.options = options;
	}

	public ModifyVersionContext create(String[] arguments) throws UsageException {
		CommandLine commandLine;
		try {
			commandLine = new PosixParser().parse(this.options, arguments);
		} catch (ParseException e) {
			throw new UsageException();
		}

		return new ModifyVersionContext(getInstanceName(commandLine), getInstanceDirectory(commandLine),
			getVersion(commandLine));
	}

	private String getInstanceName(CommandLine commandLine) throws UsageException {
		String[] args = commandLine.getArgs();
		// Zero positional arguments, or more than one (for example two instance names), are
		// rejected.
		if (args.length != 1) {
			throw new UsageException();
		}
		return args[0];
	}

	private File getInstanceDirectory(CommandLine commandLine) {
		if (commandLine.hasOption(ModifyVersionOptionsFactory.INSTANCE_DIRECTORY_SHORT)) {
			return new File(commandLine.getOptionValue(ModifyVersionOptionsFactory.INSTANCE_DIRECTORY_SHORT));
		}
		// Null tells the context that the option was absent.
		return null;
	}

	private String getVersion(CommandLine commandLine) {
		if (commandLine.hasOption(ModifyVersionOptionsFactory.VERSION_SHORT)) {
			return commandLine.getOptionValue(ModifyVersionOptionsFactory.VERSION_SHORT);
		}
		return null;
	}

}
