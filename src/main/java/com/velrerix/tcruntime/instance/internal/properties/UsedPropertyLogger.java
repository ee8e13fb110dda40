package com.velrerix.tcruntime.instance.internal.properties;

/**
 * Records the properties that were used, with their values.
 */
public interface UsedPropertyLogger {

    /**
     * Takes a property key and the value that was used for it.
     */
    void put(String key, String value);
}
