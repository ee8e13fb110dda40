package com.velrerix.tcruntime.instance.internal.xml;

/**
 * Signals that a fragment could not be merged into its target document.
 */
public final class XmlTransformationFailedException extends Exception {

    private static final long serialVersionUID = -3408211693587470251L;

    /**
     * Carries only a message; callers pass on the text of DOM failures.
     */
    public XmlTransformationFailedException(String message) {
        super(message);
    }
}
