package com.velrerix.tcruntime.instance.internal;

/**
 * Signals arguments that do not fit a command's usage; the command's usage is shown instead of a
 * message.
 */
public final class UsageException extends Exception {

    private static final long serialVersionUID = -2867396442514781920L;

    /**
     * Carries no message, so nothing about the offending argument reaches the user.
     */
    public UsageException() {
        super();
    }
}
