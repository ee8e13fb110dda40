package com.velrerix.tcruntime.instance.internal.create.environment;

/**
 * {@link Exception} to be thrown when a failure occurred while trying to apply
 * an environment to a template.
 */
public final class EnvironmentApplicationFailedException extends Exception {

    /**
     * The {@code serialVersionUID}
     */
    private static final long serialVersionUID = 5046373996422532283L;

    /**
     * Create a new instance with the provided {@code Throwable}
     * @param t the {@code Throwable} to use as the cause of this {@code EnvironmentApplicationFailedException}
     */
    public EnvironmentApplicationFailedException(Throwable t) {
        // Wraps the cause only, so the message comes from the cause's toString.
        super(t);
    }
}
