package com.velrerix.tcruntime.instance.internal.create.connector;

import java.io.File;

/**
 * An object capable of detecting the presence of connectors.
 */
public interface ConnectorDetector {

    /**
     * Does the template contain a connector element inside the configuration?
     * 
     * @param template
     *            the template to test
     * @return true if the template contains a connector element inside the
     *         configuration, otherwise false
     */
    boolean hasConnector(File template);
}
