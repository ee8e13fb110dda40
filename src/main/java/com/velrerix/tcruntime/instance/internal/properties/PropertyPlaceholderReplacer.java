/*
 * Declares replacing the placeholders in a string, using a given resolver and properties source.
 */
package com.velrerix.tcruntime.instance.internal.properties;

public interface PropertyPlaceholderReplacer {

    String replacePropertyPlaceholders(String input, PropertyPlaceholderResolver propertyPlaceholderResolver,
        PropertiesSource propertiesSource) throws PropertyPlaceholderResolutionFailedException;

}
