package com.velrerix.tcruntime.instance.internal.create.connector;

import java.io.File;
import java.util.Set;

/**
 * An object capable of retrieving the connectors for a specific template.
 */
public interface ConnectorFactory {
    /**
     * Reads connectors from the conf directory under root.
     */
    Set<Connector> getConnectors(File root);
}
