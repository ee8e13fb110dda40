/*
 * Binds the create pipeline of context factory, validator and executor to the summary and usage
 * shown for the command. The options are built once in the constructor from the command name and
 * reused each time the usage is printed.
 */
package com.velrerix.tcruntime.instance.internal.create;

import com.velrerix.tcruntime.instance.internal.AbstractCommand;
import com.velrerix.tcruntime.instance.internal.CommandExecutor;
import com.velrerix.tcruntime.instance.internal.ContextFactory;
import com.velrerix.tcruntime.instance.internal.ContextValidator;
import com.velrerix.tcruntime.instance.internal.util.UsageUtils;

import org.apache.commons.cli.Options;

/**
 * The command behind "create": it creates an instance from templates, named on the command line
 * or described by an instance descriptor file.
 */
public final class CreateCommand extends AbstractCommand<AbstractCreateContext> {

    private final String commandName;

    private final Options options;

    CreateCommand(String commandName, ContextFactory<AbstractCreateContext> contextFactory,
        ContextValidator<AbstractCreateContext> contextValidator, CommandExecutor<AbstractCreateContext> commandExecutor) {
        super(contextFactory, contextValidator, commandExecutor);
        this.commandName = commandName;
        this.options = new CreateOptionsFactory(commandName).create();
    }

    public String getSummary() {
        return "Create a new instance";
    }

    /**
     * With the name "create", the synopsis becomes "create [OPTIONS] <instance-name |
     * instance-descriptor-file>". It is handed to UsageUtils together with the options.
     */
    public String getUsage() {
        return UsageUtils.getUsage(String.format("%s [OPTIONS] <instance-name | instance-descriptor-file>",
            this.commandName), this.options);
    }
}
