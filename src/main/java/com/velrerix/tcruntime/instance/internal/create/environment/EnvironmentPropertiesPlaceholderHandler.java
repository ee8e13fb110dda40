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
     * Resolve all PropertyPlaceholders found within the provided filePath.
     * The image of the PropertyPlaceholders will be replaced by the resolved
     * value.
     * 
     * @param filePath
     *            the file to process
     * @param templateProperties
     *            a {@link Properties} object containing template properties
     * @param forcedProperties
     *            a {@link Properties} object containing forced properties
     * @param propertyPlaceholderOriginApplier
     * @param keepUnresolveablePropertyPlaceholders
     * @return a {@link Properties} object
     * @throws IOException
     * @throws PropertyPlaceholderResolutionFailedException
     */
    Properties resolveAndReplacePropertiesPlaceholders(Template filePath, Properties templateProperties, Properties forcedProperties, PropertyPlaceholderOriginApplier propertyPlaceholderOriginApplier, boolean keepUnresolveablePropertyPlaceholders) throws IOException, PropertyPlaceholderResolutionFailedException;

}
