/*
 * Declares two ways to build a PropertiesSource from fallback Properties: one from them alone, and
 * one that also takes templates for an interactive source.
 */
package com.velrerix.tcruntime.instance.internal.properties;

import com.velrerix.tcruntime.instance.internal.templates.Template;

import java.util.List;
import java.util.Map;
import java.util.Properties;

public interface PropertiesSourceFactory {

    PropertiesSource createPropertiesSource(List<Properties> fallbackProperties);

    PropertiesSource createInteractivePropertiesSource(List<Properties> fallbackProperties, Map<String, Template> templates);

}
