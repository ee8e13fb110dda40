/*
 * Turns raw command-line arguments into a create context. After POSIX-style parsing, the one
 * positional argument is either the path of an existing descriptor properties file, which then
 * supplies every setting, or an instance name, in which case the parsed options supply them.
 */
package com.velrerix.tcruntime.instance.internal.create;

import com.velrerix.tcruntime.instance.internal.ContextFactory;
import com.velrerix.tcruntime.instance.internal.UsageException;
import com.velrerix.tcruntime.instance.internal.properties.PropertiesUtils;

import java.io.File;
import java.io.IOException;
import java.util.Properties;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;
import org.apache.commons.cli.PosixParser;

final class CreateContextFactory implements ContextFactory<AbstractCreateContext> {

    private final Options options;

    CreateContextFactory(Options options) {
        this.options = options;
    }

    @Override
    public AbstractCreateContext create(String[] arguments) throws UsageException {
        CommandLine commandLine;

        try {
            // Any parse error, such as an unknown option or a missing option argument, becomes a
            // bare UsageException, and the parser's message is dropped.
            commandLine = new PosixParser().parse(options, arguments);
        }
        catch (ParseException exception) {
            throw new UsageException();
        }

        String instanceNameOrDescriptorFile = getInstanceNameOrDescriptorFile(commandLine);
        File instanceDescriptorFile = new File(instanceNameOrDescriptorFile);

        // An argument that names an existing regular file, resolved against the working directory,
        // is always read as a descriptor. So an instance name that matches a file there is not
        // treated as a name.
        if (instanceDescriptorFile.isFile()) {
            try {
                Properties properties = PropertiesUtils.loadProperties(instanceDescriptorFile);
                return new PropertiesCreateContext(properties);
            }
            catch (IOException exception) {
                // If the descriptor exists but cannot be read, this is reported as a usage error
                // rather than as an I/O failure.
                throw new UsageException();
            }
        }
        else {
            return new CommandLineCreateContext(commandLine);
        }
    }

    private String getInstanceNameOrDescriptorFile(CommandLine commandLine) throws UsageException {
        String[] args = commandLine.getArgs();
        // Zero positional arguments, or several such as "create a b", are a usage error.
        if (args.length != 1) {
            throw new UsageException();
        }

        return args[0];
    }
}
