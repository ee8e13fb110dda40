package com.velrerix.tcruntime.instance.internal.properties;

import com.velrerix.tcruntime.instance.internal.templates.Template;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Set;

/**
 * A {@link PromptResolver} that resolves prompts using the {@link ResourceBundle} instances of multiple {@link Template}s.
 * Property names are expected to be of the form <code><i>origin</i>.property.name</code> where <code><i>origin</i></code> is
 * the key under which the template that provides the property is registered.
 * 
 */
public final class OriginAwareResourceBundlePromptResolver extends DefaultProvidingPromptResolver {

    /**
     * Keyed by template origin; templates without a bundle for the locale are left out.
     */
    private final Map<String, ResourceBundle> resourceBundles;

    /**
     * Creates a new OriginAwareResourceBundlePromptResolver for the given {@code templates}. Delegates to
     * {@link #OriginAwareResourceBundlePromptResolver(Map, Locale)} with the {@link Locale#getDefault() default locale}.
     * 
     * @param templates the templates
     */
    public OriginAwareResourceBundlePromptResolver(Map<String, Template> templates) {
        this(templates, Locale.getDefault());
    }

    OriginAwareResourceBundlePromptResolver(Map<String, Template> templates, Locale locale) {
        this.resourceBundles = getResourceBundles(templates, locale);
    }

    private static Map<String, ResourceBundle> getResourceBundles(Map<String, Template> templates, Locale locale) {
        Map<String, ResourceBundle> resourceBundles = new HashMap<String, ResourceBundle>();
        Set<Map.Entry<String, Template>> templateEntries = templates.entrySet();
        for (Map.Entry<String, Template> template : templateEntries) {
            ResourceBundle resourceBundle = template.getValue().getResourceBundle(locale);
            if (resourceBundle != null) {
                resourceBundles.put(template.getKey(), resourceBundle);
            }
        }
        return resourceBundles;
    }

    @Override
    protected String doResolvePrompt(String propertyName) {
        // Names without a dot give -1 here and substring throws StringIndexOutOfBoundsException.
        int originSeparatorIndex = propertyName.indexOf('.');
        // For "jmx.port" the origin is "jmx" and the bundle key is "port".
        String origin = propertyName.substring(0, originSeparatorIndex);
        String prompt = null;
        ResourceBundle resourceBundle = this.resourceBundles.get(origin);
        if (resourceBundle != null) {
            String resourceBundleKey = propertyName.substring(originSeparatorIndex + 1);
            try {
                prompt = resourceBundle.getString(resourceBundleKey);
            } catch (MissingResourceException ex) {
                // A missing key falls back to the generated default prompt.
                prompt = null;
            }
        }
        return prompt;
    }

}
