package com.velrerix.tcruntime.instance.internal.properties;

/**
 * A source of property values.
 */
public interface PropertiesSource {

    /**
     * Returns the value of the named property, or the default value when the source has none.
     */
    String getProperty(String name, String defaultValue);
}
