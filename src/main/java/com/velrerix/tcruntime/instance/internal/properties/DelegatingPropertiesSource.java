package com.velrerix.tcruntime.instance.internal.properties;

import java.util.Properties;

/**
 * A {@link PropertiesSource} implementation that looks up a property in the given {@link Properties} and, if it isn't found
 * there, delegates to another {@link PropertiesSource}, finally falling back to the default value.
 * <p/>
 * Please note that the specified {@link Properties} are queried using {@link Properties#getProperty}, which falls back to the
 * {@link Properties#defaults default properties} when a requested property isn't found.
 */
public final class DelegatingPropertiesSource implements PropertiesSource {

    private final Properties properties;

    private final PropertiesSource delegate;

    public DelegatingPropertiesSource(Properties properties, PropertiesSource delegate) {
        this.properties = properties;
        this.delegate = delegate;
    }

    /**
     * {@inheritDoc}
     */
    public String getProperty(String propertyName, String defaultValue) {
        // Properties.getProperty also consults the Properties' own defaults.
        String property = this.properties.getProperty(propertyName);
        if (property == null) {
            // The delegate's null is treated as absent, so the explicit default still applies.
            property = this.delegate.getProperty(propertyName, defaultValue);
            if (property == null) {
                property = defaultValue;
            }
        }
        return property;
    }

}
