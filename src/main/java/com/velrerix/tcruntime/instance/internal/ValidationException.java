package com.velrerix.tcruntime.instance.internal;

/**
 * Signals a context that failed validation; the message is shown to the user.
 */
public final class ValidationException extends Exception {

    private static final long serialVersionUID = 4410578315279823117L;

    /**
     * Main prints the message on its own line and exits with status 1.
     */
    public ValidationException(String message) {
        super(message);
    }
}
