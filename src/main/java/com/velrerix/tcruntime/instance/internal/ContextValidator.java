package com.velrerix.tcruntime.instance.internal;

/**
 * Checks a command's context before it is executed.
 */
public interface ContextValidator<T> {

    /**
     * The exception's message is printed to the user as it is, and the exit status is 1.
     */
    void validate(T context) throws ValidationException;
}
