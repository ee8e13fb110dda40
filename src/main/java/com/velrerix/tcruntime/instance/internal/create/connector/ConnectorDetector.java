package com.velrerix.tcruntime.instance.internal.create.connector;

import java.io.File;

/**
 * An object capable of detecting the presence of connectors.
 */
public interface ConnectorDetector {

    /**
     * Does the instance directory contain a connector element inside the configuration?
     * 
     * @param instanceDirectory
     *            the instance directory to test
     * @return true if the instance directory contains a connector element inside the
     *         configuration, otherwise false
     */
    boolean hasConnector(File instanceDirectory);
}
