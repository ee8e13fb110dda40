package com.velrerix.tcruntime.instance.internal.properties;

/**
 * Signals that a property placeholder could not be resolved.
 */
public class PropertyPlaceholderResolutionFailedException extends Exception {

    private static final long serialVersionUID = -1950612480393853473L;

    /**
     * Use this form for an unresolvable name; the cause form wraps another failure.
     */
    public PropertyPlaceholderResolutionFailedException(String message) {
        super(message);
    }

    public PropertyPlaceholderResolutionFailedException(Throwable cause) {
        super(cause);
    }
}
