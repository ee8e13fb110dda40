/*
 * Answers property lookups straight from one Properties object, returning the caller's default
 * when the name is absent both there and in that object's defaults chain.
 */
package com.velrerix.tcruntime.instance.internal.properties;

import java.util.Properties;

/**
 * A {@link PropertiesSource} backed by {@link Properties} alone.
 */
final class StandardPropertiesSource implements PropertiesSource {

    private final Properties properties;

    StandardPropertiesSource(Properties properties) {
        this.properties = properties;
    }

    public String getProperty(String name, String defaultValue) {
        return this.properties.getProperty(name, defaultValue);
    }
}
