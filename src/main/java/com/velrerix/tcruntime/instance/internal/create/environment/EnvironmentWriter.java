package com.velrerix.tcruntime.instance.internal.create.environment;

import java.io.IOException;

/**
 * An object capable of writing an {@link Environment} to the filesystem.
 */
public interface EnvironmentWriter {

    /**
     * Writes the provided environment information.
     * 
     * @param environment
     *            the environment information
     * @throws IOException
     *             if anything goes wrong
     */
    void writeEnvironment(Environment environment) throws IOException;

}
