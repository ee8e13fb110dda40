/*
 * Value object for one connector. Two connectors with the same port, type and secure flag are
 * equal and hash alike.
 */
package com.velrerix.tcruntime.instance.internal.create.connector;

import java.util.Objects;

/**
 * A connector of an instance: its port, type and whether it is secure.
 */
public final class Connector {

    private final Integer port;

    private final ConnectorType type;

    private final Boolean secure;

    public Connector(Integer port, ConnectorType type, Boolean secure) {
        this.port = port;
        this.type = type;
        this.secure = secure;
    }

    public Integer getPort() {
        return this.port;
    }

    public ConnectorType getType() {
        return this.type;
    }

    public Boolean getSecure() {
        return this.secure;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof Connector)) {
            return false;
        }
        Connector connector = (Connector) other;
        // Objects.equals lets a null port or null secure flag match another null. The type is
        // compared by reference with ==.
        return Objects.equals(this.port, connector.port) && this.type == connector.type
            && Objects.equals(this.secure, connector.secure);
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.port, this.type, this.secure);
    }
}
