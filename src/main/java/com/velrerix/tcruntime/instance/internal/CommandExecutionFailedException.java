package com.velrerix.tcruntime.instance.internal;

/**
 * Signals that a command failed while executing; the message is shown to the user.
 */
public final class CommandExecutionFailedException extends Exception {

    private static final long serialVersionUID = -6160392375466337853L;

    /**
     * Main prints only the message, so it has to make sense on its own.
     */
    public CommandExecutionFailedException(String message) {
        super(message);
    }
}
