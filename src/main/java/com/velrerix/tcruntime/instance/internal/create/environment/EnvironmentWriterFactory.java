package com.velrerix.tcruntime.instance.internal.create.environment;

import com.velrerix.tcruntime.instance.internal.util.VmArchitecture;

import java.io.File;

/**
 * A factory for {@link EnvironmentWriter} instances.
 */
public interface EnvironmentWriterFactory {

	/**
	 * Create a new EnvironmentWriter.
	 * 
	 * @param instanceDirectory
	 *            directory of the instance to configure
	 * @param architecture
	 *            the architecture of the instance's JVM
	 * @return environment writer
	 */
	EnvironmentWriter createEnvironmentWriter(File instanceDirectory, VmArchitecture architecture);

}
