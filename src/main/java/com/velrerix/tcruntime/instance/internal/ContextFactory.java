package com.velrerix.tcruntime.instance.internal;

/**
 * Creates a command's context from the arguments that follow the command's name.
 */
public interface ContextFactory<T> {

    /**
     * Throwing UsageException makes Main print the command's usage and exit with status 1.
     */
    T create(String[] arguments) throws UsageException;
}
