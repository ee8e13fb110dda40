package com.velrerix.tcruntime.instance.internal;

/**
 * A command of the tool, run on the arguments that follow its name.
 */
public interface Command {

    String getSummary();

    /**
     * Printed without an added newline, so the text must end with one.
     */
    String getUsage();

    void execute(String[] arguments) throws UsageException, ValidationException, CommandExecutionFailedException;
}
