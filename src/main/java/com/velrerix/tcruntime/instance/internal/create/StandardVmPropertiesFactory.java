/*
 * Produces VmProperties for a Java installation. For a null home it reads the running VM directly.
 * Otherwise it runs ExternalVmProperties under that home's bin/java with this process's classpath,
 * then parses the architecture from the first output line and the VM name from the second.
 */
package com.velrerix.tcruntime.instance.internal.create;

import com.velrerix.tcruntime.instance.internal.process.LineCollectingOutputWriter;
import com.velrerix.tcruntime.instance.internal.process.StandardProcessRunner;
import com.velrerix.tcruntime.instance.internal.util.VmArchitecture;
import com.velrerix.tcruntime.instance.internal.util.VmName;

import java.io.File;
import java.io.IOException;
import java.util.List;

final class StandardVmPropertiesFactory implements VmPropertiesFactory {

	@Override
	public VmProperties create(File javaHome) {
		if (javaHome == null) {
			// Null means the running VM, whose home is its java.home system property.
			return getLocalVmProperties();
		}
		return getExternalVmProperties(javaHome);
	}

	private VmProperties getLocalVmProperties() {
		return new VmProperties(new File(System.getProperty("java.home")), VmArchitecture.current(), VmName.current());
	}

	private VmProperties getExternalVmProperties(File javaHome) {
		String command = String.format("%s -classpath %s %s",
				new File(new File(javaHome, "bin"), "java").getAbsolutePath(),
				System.getProperty("java.class.path"),
				ExternalVmProperties.class.getCanonicalName());

		LineCollectingOutputWriter outputWriter = new LineCollectingOutputWriter();
		try {
			new StandardProcessRunner(outputWriter, null).run(command);
		} catch (IOException e) {
			// Both checked failures become RuntimeException, so create declares no exceptions.
			throw new RuntimeException(e);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}

		List<String> lines = outputWriter.getLines();
		// Assumes the child printed at least two lines, architecture first and VM name second.
		return new VmProperties(javaHome, VmArchitecture.parse(lines.get(0)), VmName.parse(lines.get(1)));
	}

}
