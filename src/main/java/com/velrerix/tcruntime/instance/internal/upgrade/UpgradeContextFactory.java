/*
 * Parses command-line arguments into an UpgradeContext with the options it was built with, and
 * turns a parse error or a wrong argument count into a UsageException. Exactly one non-option
 * argument names the instance; the instance-directory and version options are read when present
 * and left null otherwise.
 */
package com.velrerix.tcruntime.instance.internal.upgrade;

import com.velrerix.tcruntime.instance.internal.ContextFactory;
import com.velrerix.tcruntime.instance.internal.UsageException;

import java.io.File;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;
import org.apache.commons.cli.PosixParser;

/**
 * {@link ContextFactory} for creating an {@link UpgradeContext}
 * 
 */
final class UpgradeContextFactory implements ContextFactory<UpgradeContext> {

    private final Options options;

    UpgradeContextFactory(Options options) {
        this.options = options;
    }

    public UpgradeContext create(String[] arguments) throws UsageException {
        CommandLine commandLine;

        try {
            commandLine = new PosixParser().parse(this.options, arguments);
        } catch (ParseException pe) {
            // The parse error's detail is dropped, and the caller gets only a UsageException.
            throw new UsageException();
        }

        return new UpgradeContext(getPathOfInstanceToUpgrade(commandLine), getInstanceDirectory(commandLine),
            getVersion(commandLine));
    }

    private File getPathOfInstanceToUpgrade(CommandLine commandLine) throws UsageException {
        String[] args = commandLine.getArgs();

        // For example, no path at all or two paths both fail; only a single positional argument is
        // accepted.
        if (args.length != 1) {
            throw new UsageException();
        }

        return new File(args[0]);
    }

    private File getInstanceDirectory(CommandLine commandLine) {
        File result = null;
        // If the option is absent the result is null, which UpgradeContext.hasInstanceDirectory
        // reports as false.
        if (commandLine.hasOption(UpgradeOptionsFactory.INSTANCE_DIRECTORY_SHORT)) {
            result = new File(commandLine.getOptionValue(UpgradeOptionsFactory.INSTANCE_DIRECTORY_SHORT));
        }
        return result;
    }

    private String getVersion(CommandLine commandLine) {
        String result = null;
        if (commandLine.hasOption(UpgradeOptionsFactory.VERSION_SHORT)) {
            result = commandLine.getOptionValue(UpgradeOptionsFactory.VERSION_SHORT);
        }
        return result;
    }
}
