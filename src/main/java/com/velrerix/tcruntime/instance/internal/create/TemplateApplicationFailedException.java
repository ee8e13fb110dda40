/*
 * Checked exception reporting that templates could not be applied, carrying either a message or a
 * wrapped cause.
 */
package com.velrerix.tcruntime.instance.internal.create;

final class TemplateApplicationFailedException extends Exception {

	private static final long serialVersionUID = -3170897586680636155L;

	TemplateApplicationFailedException(String message) {
		super(message);
	}

	TemplateApplicationFailedException(Throwable cause) {
		super(cause);
	}

}
