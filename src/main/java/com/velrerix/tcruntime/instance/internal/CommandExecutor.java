package com.velrerix.tcruntime.instance.internal;

/**
 * Carries out a command for a validated context.
 */
public interface CommandExecutor<T> {

    /**
     * Called only after the context has passed the command's validator.
     */
    void execute(T context) throws CommandExecutionFailedException;
}
