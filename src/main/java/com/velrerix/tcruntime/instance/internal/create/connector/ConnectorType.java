/*
 * Names connector kinds with a display label that toString returns; sorting in the displayer uses
 * declaration order, not the label.
 */
package com.velrerix.tcruntime.instance.internal.create.connector;

/**
 * Represents the different types of connectors found in Tomcat.
 */
public enum ConnectorType {

    OAJP("Apache JServ"),
    /**
     * Shares its label with OAJP, so the two print identically.
     */
    NAJP("Apache JServ"),
    AJPAPR("Apache JServ Apache Portable Runtime"),
    APR("Apache Portable Runtime"),
    AJP13("Auto-Switching AJP 1.3"),
    HTTP11("Auto-Switching HTTP 1.1"),
    BIO("Blocking IO"),
    NIO("Non-Blocking IO"),
    UNKNOWN("Unknown");

    private String label;

    ConnectorType(String label){
        this.label = label;
    }

    @Override
    public String toString(){
        return label;
    }
}
