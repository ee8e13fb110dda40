package com.velrerix.tcruntime.instance.internal.create.connector;

import java.util.Set;

/**
 * An object capable of displaying a set of connectors.
 */
public interface ConnectorDisplayer {

    /**
     * Displays a sorted set of connectors.
     * 
     * @param connectors
     *            the connectors to be displayed.
     */
    void display(Set<Connector> connectors);
}
