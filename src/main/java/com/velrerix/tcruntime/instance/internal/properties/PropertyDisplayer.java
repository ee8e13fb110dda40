package com.velrerix.tcruntime.instance.internal.properties;

/**
 * Displays the properties that were used.
 */
public interface PropertyDisplayer {

    /**
     * Takes no arguments, so what it shows comes from the implementation's own state.
     */
    void display();
}
