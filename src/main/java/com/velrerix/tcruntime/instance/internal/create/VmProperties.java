/*
 * Immutable value holding a Java installation's home directory, architecture and VM name, as built
 * by VmPropertiesFactory.
 */
package com.velrerix.tcruntime.instance.internal.create;

import com.velrerix.tcruntime.instance.internal.util.VmArchitecture;
import com.velrerix.tcruntime.instance.internal.util.VmName;

import java.io.File;

public final class VmProperties {

	/**
	 * For the running VM this is its java.home directory.
	 */
	private final File home;

	private final VmArchitecture arch;

	private final VmName name;

	public VmProperties(File home, VmArchitecture arch, VmName name) {
		this.home = home;
		this.arch = arch;
		this.name = name;
	}

	public File getHome() {
		return this.home;
	}

	public VmArchitecture getArch() {
		return this.arch;
	}

	public VmName getName() {
		return this.name;
	}
}
