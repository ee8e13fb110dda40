/*
 * Checked exception that carries, as its cause, whatever made applying a template fragment fail.
 */
package com.velrerix.tcruntime.instance.internal.create;

final class FragmentApplicationFailedException extends Exception {

    private static final long serialVersionUID = 5555265912401409328L;

    FragmentApplicationFailedException(Throwable cause) {
        super(cause);
    }
}
