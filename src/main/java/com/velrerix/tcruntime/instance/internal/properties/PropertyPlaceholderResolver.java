package com.velrerix.tcruntime.instance.internal.properties;

/**
 * Resolves a property placeholder in a template.
 */
public interface PropertyPlaceholderResolver {

    /**
     * Resolves the given {@code propertyPlaceholder}.
     * 
     * @param propertyPlaceholder the property placeholder to resolve.
     * @param propertiesSource the source of properties
     * @return the resolved property
     * @throws PropertyPlaceholderResolutionFailedException if the placeholder cannot be resolved
     */
    Property resolvePropertyPlaceholder(String propertyPlaceholder, PropertiesSource propertiesSource)
        throws PropertyPlaceholderResolutionFailedException;

}
