/*
 * Chooses the environment writer for the current operating system. On Windows it returns a
 * delegating writer over the batch-file and service-wrapper writers; elsewhere it returns the
 * setenv.sh writer.
 */
package com.velrerix.tcruntime.instance.internal.create.environment;

import com.velrerix.tcruntime.instance.internal.util.IndentingPrintStream;
import com.velrerix.tcruntime.instance.internal.util.OsFamily;
import com.velrerix.tcruntime.instance.internal.util.VmArchitecture;

import java.io.File;

/**
 * Default implementation of {@link EnvironmentWriterFactory}.
 */
public final class StandardEnvironmentWriterFactory implements EnvironmentWriterFactory {

    private final IndentingPrintStream out;

    public StandardEnvironmentWriterFactory(IndentingPrintStream out) {
        this.out = out;
    }

    public EnvironmentWriter createEnvironmentWriter(File instanceDirectory, VmArchitecture vmArchitecture) {
        // The VM architecture is used only on this branch, where it picks the wrapper's
        // architecture-specific paths.
        if (OsFamily.current() == OsFamily.WINDOWS) {
            return new DelegatingEnvironmentWriter(new BatEnvironmentWriter(instanceDirectory, out),
                    new WrapperEnvironmentWriter(instanceDirectory, out, vmArchitecture));
        }

        return new ShEnvironmentWriter(instanceDirectory, out);
    }

}
