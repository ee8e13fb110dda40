/*
 * Adapts a parsed commons-cli command line into a create context. File options become File
 * objects, and absent options become null, or an empty list for templates.
 */
package com.velrerix.tcruntime.instance.internal.create;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.cli.CommandLine;

/**
 * Create context read from the command line's options, with the single argument as the instance
 * name.
 */
final class CommandLineCreateContext extends AbstractCreateContext {

    CommandLineCreateContext(CommandLine commandLine) {
        // The command line must hold at least one plain argument, or the index fails; any further
        // arguments are ignored. Options are looked up by short or long name alike, which
        // commons-cli accepts.
        super(commandLine.getArgs()[0], commandLine.hasOption(CreateOptionsFactory.FORCE_LONG),
            getFile(commandLine, CreateOptionsFactory.INSTANCE_DIRECTORY_SHORT),
            commandLine.hasOption(CreateOptionsFactory.INTERACTIVE_LONG),
            getFile(commandLine, CreateOptionsFactory.JAVA_HOME_LONG),
            commandLine.getOptionValue(CreateOptionsFactory.LAYOUT_LONG),
            getFile(commandLine, CreateOptionsFactory.PROPERTIES_FILE_SHORT),
            commandLine.getOptionProperties(CreateOptionsFactory.PROPERTY_SHORT), getTemplates(commandLine),
            commandLine.getOptionValue(CreateOptionsFactory.VERSION_SHORT));
    }

    private static File getFile(CommandLine commandLine, String option) {
        String value = commandLine.getOptionValue(option);
        return value == null ? null : new File(value);
    }

    /**
     * Repeated template options keep the order they were given in. When none are given the result
     * is an empty list, so hasTemplates reports false.
     */
    private static List<String> getTemplates(CommandLine commandLine) {
        String[] templates = commandLine.getOptionValues(CreateOptionsFactory.TEMPLATE_SHORT);
        return templates == null ? new ArrayList<String>() : Arrays.asList(templates);
    }
}
