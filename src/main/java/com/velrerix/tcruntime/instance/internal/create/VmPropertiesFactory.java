/*
 * Creates VmProperties for a Java home; the standard implementation treats null as the running VM.
 */
package com.velrerix.tcruntime.instance.internal.create;

import java.io.File;

interface VmPropertiesFactory {

	VmProperties create(File javaHome);
}
