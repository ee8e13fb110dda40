/*
 * Immutable result of parsing the command line. A null directory or version means that option was
 * not given; hasInstanceDirectory and hasVersion report this so callers can fall back to the
 * default directory or unpin.
 */
package com.velrerix.tcruntime.instance.internal.modifyversion;

import java.io.File;

final class ModifyVersionContext {

	private final String instanceName;

	private final File instanceDirectory;

	private final String version;

	ModifyVersionContext(String instanceName, File instanceDirectory, String version) {
		this.instanceName = instanceName;
		this.instanceDirectory = instanceDirectory;
		this.version = version;
	}

	public String getInstanceName() {
		return this.instanceName;
	}

	public File getInstanceDirectory() {
		return this.instanceDirectory;
	}

	public boolean hasInstanceDirectory() {
		return this.instanceDirectory != null;
	}

	public String getVersion() {
		return this.version;
	}

	public boolean hasVersion() {
		return this.version != null;
	}

}
