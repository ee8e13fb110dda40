package com.velrerix.tcruntime.instance.internal.create.environment;

import com.velrerix.tcruntime.instance.internal.properties.PropertyPlaceholderOriginApplier;
import com.velrerix.tcruntime.instance.internal.properties.PropertyPlaceholderResolutionFailedException;
import com.velrerix.tcruntime.instance.internal.templates.Template;

import java.io.IOException;
import java.util.Properties;

/**
 * An object capable of resolving property placeholders and replace their images
 * with their resolution.
 */
public interface EnvironmentPropertiesPlaceholderHandler {

    /**
     * Resolve all PropertyPlaceholders found within the provided template's environment properties.
     * The image of the PropertyPlaceholders will be replaced by the resolved
     * value.
     * 
     * @param template
     *            the template to process
     * @param defaultProperties
     *            a {@link Properties} object containing default properties
     * @param userProvidedProperties
     *            a {@link Properties} object containing user-provided properties
     * @param propertyPlaceholderOriginApplier
     * @param interactive
     * @return a {@link Properties} object
     * @throws IOException
     * @throws PropertyPlaceholderResolutionFailedException
     */
    Properties resolveAndReplacePropertiesPlaceholders(Template template, Properties defaultProperties, Properties userProvidedProperties, PropertyPlaceholderOriginApplier propertyPlaceholderOriginApplier, boolean interactive) throws IOException, PropertyPlaceholderResolutionFailedException;

}
