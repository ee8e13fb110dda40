package com.velrerix.tcruntime.instance.internal.upgrade;

import com.velrerix.tcruntime.instance.internal.AbstractCommand;
import com.velrerix.tcruntime.instance.internal.CommandExecutor;
import com.velrerix.tcruntime.instance.internal.ContextFactory;
import com.velrerix.tcruntime.instance.internal.ContextValidator;
import com.velrerix.tcruntime.instance.internal.util.UsageUtils;

import org.apache.commons.cli.Options;

/**
 * The "upgrade" command
 * 
 */
public final class UpgradeCommand extends AbstractCommand<UpgradeContext> {

    private final String commandName;

    private final Options options;

    /**
     * Create a new instance
     * 
     * @param commandName the name of the command
     * @param contextFactory the factory for our {@link UpgradeContext}
     * @param contextValidator the validator for our {@link UpgradeContext}
     * @param commandExecutor the {@link CommandExecutor} for upgrading instances with
     */
    public UpgradeCommand(String commandName, ContextFactory<UpgradeContext> contextFactory,
        ContextValidator<UpgradeContext> contextValidator, CommandExecutor<UpgradeContext> commandExecutor) {
        super(contextFactory, contextValidator, commandExecutor);
        this.commandName = commandName;
        // The options are built from the same command name as the usage text, keeping the two
        // consistent.
        this.options = new UpgradeOptionsFactory(commandName).create();
    }

    public String getSummary() {
        return "Upgrade an instance created with a previous version";
    }

    public String getUsage() {
        // Example output header with the name "upgrade": "upgrade [OPTIONS] <instance-dir>",
        // followed by the option descriptions.
        return UsageUtils.getUsage(String.format("%s [OPTIONS] <instance-dir>", this.commandName), this.options);
    }
}
