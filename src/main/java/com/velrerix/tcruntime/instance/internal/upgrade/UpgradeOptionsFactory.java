/*
 * Builds the command-line options for the upgrade command on top of the options from the
 * help-aware base factory. It adds -i/--instance-directory taking a "dir" argument and
 * -v/--version taking a "ver" argument. The short and long names are package-visible constants so
 * that other code can look up the parsed values by the same keys.
 */
package com.velrerix.tcruntime.instance.internal.upgrade;

import com.velrerix.tcruntime.instance.internal.AbstractHelpAwareOptionsFactory;

import org.apache.commons.cli.OptionBuilder;
import org.apache.commons.cli.Options;

final class UpgradeOptionsFactory extends AbstractHelpAwareOptionsFactory {

    static final String INSTANCE_DIRECTORY_SHORT = "i";
    
    static final String INSTANCE_DIRECTORY_LONG = "instance-directory";

    static final String VERSION_SHORT = "v";
    
    static final String VERSION_LONG = "version";
    
    UpgradeOptionsFactory(String commandName) {
        super(commandName);
    }

    @Override
    public Options create() {
        Options options = super.create();
        
        // OptionBuilder keeps its settings in static state until create is called, which builds
        // the option and resets the builder. Each group of builder calls must therefore finish
        // with its own create before the next option starts.
        OptionBuilder.withLongOpt(INSTANCE_DIRECTORY_LONG);
        OptionBuilder.hasArg();
        OptionBuilder.withArgName("dir");
        OptionBuilder.withDescription("Specifies the directory to contain the upgraded instance."
            + " The default is the current working directory.");
        options.addOption(OptionBuilder.create(INSTANCE_DIRECTORY_SHORT));
        
        OptionBuilder.withLongOpt(VERSION_LONG);
        OptionBuilder.hasArg();
        OptionBuilder.withArgName("ver");
        OptionBuilder.withDescription("Specifies version of Tomcat to be used by the upgraded instance. Omitting this option causes the "
            + "instance to use its current version.");
        options.addOption(OptionBuilder.create(VERSION_SHORT));
        
        return options;
    }

}
