/*
 * Turns one template's environment properties into a new Properties object whose values have their
 * placeholders replaced. It loads the template's environment properties, passing the origin
 * applier and the template name. It then builds a PropertiesSource over the default and
 * user-provided properties, interactive or not, and runs the replacer with the resolver over every
 * value. Keys are copied unchanged; only values are rewritten.
 */
package com.velrerix.tcruntime.instance.internal.create.environment;

import com.velrerix.tcruntime.instance.internal.properties.PropertiesSource;
import com.velrerix.tcruntime.instance.internal.properties.PropertiesSourceFactory;
import com.velrerix.tcruntime.instance.internal.properties.PropertyPlaceholderOriginApplier;
import com.velrerix.tcruntime.instance.internal.properties.PropertyPlaceholderReplacer;
import com.velrerix.tcruntime.instance.internal.properties.PropertyPlaceholderResolutionFailedException;
import com.velrerix.tcruntime.instance.internal.properties.PropertyPlaceholderResolver;
import com.velrerix.tcruntime.instance.internal.templates.Template;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

public final class StandardEnvironmentPropertiesPlaceholderHandler implements EnvironmentPropertiesPlaceholderHandler {

    private final PropertiesSourceFactory propertiesSourceFactory;

    private final PropertyPlaceholderReplacer propertyPlaceholderReplacer;

    private final PropertyPlaceholderResolver propertyPlaceholderResolver;

    public StandardEnvironmentPropertiesPlaceholderHandler(PropertiesSourceFactory propertiesSourceFactory,
            PropertyPlaceholderReplacer propertyPlaceholderReplacer,
            PropertyPlaceholderResolver propertyPlaceholderResolver) {
        this.propertiesSourceFactory = propertiesSourceFactory;
        this.propertyPlaceholderReplacer = propertyPlaceholderReplacer;
        this.propertyPlaceholderResolver = propertyPlaceholderResolver;
    }

    public Properties resolveAndReplacePropertiesPlaceholders(Template template, Properties defaultProperties,
            Properties userProvidedProperties, PropertyPlaceholderOriginApplier propertyPlaceholderOriginApplier,
            boolean interactive) throws IOException, PropertyPlaceholderResolutionFailedException {
        // Loaded anew on every call, so each template is processed independently.
        Properties properties = PropertiesUtils.loadProperties(template.getEnvironmentProperties(),
                propertyPlaceholderOriginApplier, template.getName());
        PropertiesSource propertiesSource = createPropertiesSource(template, defaultProperties, userProvidedProperties,
                interactive);
        return resolveAndReplacePropertyPlaceholders(properties, propertiesSource);
    }

    private PropertiesSource createPropertiesSource(Template template, Properties defaultProperties,
            Properties userProvidedProperties, boolean interactive) {
        // Default properties come before user-provided ones in this fixed two-element list given
        // to the source factory.
        List<Properties> propertiesList = Arrays.asList(defaultProperties, userProvidedProperties);
        PropertiesSource propertiesSource;
        // In interactive mode the factory receives a map holding only this template, keyed by its
        // name.
        if (interactive) {
            Map<String, Template> templates = new HashMap<String, Template>();
            templates.put(template.getName(), template);
            propertiesSource = this.propertiesSourceFactory.createInteractivePropertiesSource(propertiesList,
                    templates);
        } else {
            propertiesSource = this.propertiesSourceFactory.createPropertiesSource(propertiesList);
        }
        return propertiesSource;
    }

    /**
     * Builds a separate result instead of editing the loaded Properties. Keys are visited in
     * Hashtable order, so replacements run in no defined sequence. A resolution failure on any
     * value aborts the whole call without returning a partial result.
     */
    private Properties resolveAndReplacePropertyPlaceholders(Properties properties, PropertiesSource toResolveAgainst)
            throws PropertyPlaceholderResolutionFailedException {
        Properties resultProperties = new Properties();
        Set<Object> keys = properties.keySet();
        for (Object key : keys) {
            String value = this.propertyPlaceholderReplacer.replacePropertyPlaceholders(
                    properties.getProperty((String) key), this.propertyPlaceholderResolver, toResolveAgainst);
            resultProperties.setProperty((String) key, value);
        }
        return resultProperties;
    }
}
