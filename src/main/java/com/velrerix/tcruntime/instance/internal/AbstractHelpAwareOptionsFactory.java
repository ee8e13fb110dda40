/*
 * Builds a command's commons-cli options, starting with a help option whose description names the
 * command. Main reads the same constants to spot -h and --help before any command parses its
 * arguments.
 */
package com.velrerix.tcruntime.instance.internal;

import org.apache.commons.cli.OptionBuilder;
import org.apache.commons.cli.Options;

/**
 * Creates a command's options, starting with the help option that every command accepts.
 */
public abstract class AbstractHelpAwareOptionsFactory {

    static final String HELP_SHORT = "h";

    static final String HELP_LONG = "help";

    private final String commandName;

    protected AbstractHelpAwareOptionsFactory(String commandName) {
        this.commandName = commandName;
    }

    public Options create() {
        Options options = new Options();

        // OptionBuilder keeps these settings in static state until create is called, so the three
        // calls must stay together and in this order.
        OptionBuilder.withLongOpt(HELP_LONG);
        OptionBuilder.withDescription(String.format("Displays the usage of the %s command", this.commandName));
        options.addOption(OptionBuilder.create(HELP_SHORT));

        return options;
    }
}
