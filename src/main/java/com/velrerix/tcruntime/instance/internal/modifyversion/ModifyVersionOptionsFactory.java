/*
 * Defines the command's options on top of those from the help-aware base: -i/--instance-directory
 * <dir> and -v/--version <ver>, each taking one argument. The short names are package-visible so
 * the context factory can read values by them.
 */
package com.velrerix.tcruntime.instance.internal.modifyversion;

import com.velrerix.tcruntime.instance.internal.AbstractHelpAwareOptionsFactory;

import org.apache.commons.cli.OptionBuilder;
import org.apache.commons.cli.Options;

final class ModifyVersionOptionsFactory extends AbstractHelpAwareOptionsFactory {

	static final String INSTANCE_DIRECTORY_SHORT = "i";

	static final String INSTANCE_DIRECTORY_LONG = "instance-directory";

	static final String VERSION_SHORT = "v";

	static final String VERSION_LONG = "version";

	ModifyVersionOptionsFactory(String commandName) {
		super(commandName);
	}

	@Override
	public Options create() {
		Options options = super.create();
		{
			// OptionBuilder keeps its settings in static state that create() applies and then
			// resets. Each block's calls must therefore all come before its create call, and the
			// blocks must not interleave.
			OptionBuilder.withLongOpt(INSTANCE_DIRECTORY_LONG);
			OptionBuilder.hasArg();
			OptionBuilder.withArgName("dir");
			OptionBuilder
				.withDescription("Specifies the directory that contains the instance. The default is the current working directory.");
			options.addOption(OptionBuilder.create(INSTANCE_DIRECTORY_SHORT));
		}
		{
			OptionBuilder.withLongOpt(VERSION_LONG);
			OptionBuilder.hasArg();
			OptionBuilder.withArgName("ver");
			OptionBuilder
				.withDescription("Specifies version of Tomcat to be used by the instance. Omitting this option causes the instance to use the latest available version.");
			options.addOption(OptionBuilder.create(VERSION_SHORT));
		}
		return options;
	}

}
