/*
 * Resolves placeholders that mention catalina.base or catalina.home without any lookup, returning
 * the whole placeholder unchanged under one fixed name. Every other placeholder goes to the
 * subclass's doResolvePropertyPlaceholder. The public method is final, so subclasses cannot skip
 * this check.
 */
package com.velrerix.tcruntime.instance.internal.properties;

import java.util.Arrays;
import java.util.List;

abstract class AbstractCatalinaPropertiesPropertyPlaceholderResolver implements PropertyPlaceholderResolver {

    private static final List<String> IMPLICIT_PROPERTY_PLACEHOLDERS = Arrays.asList("${catalina.base}", "${catalina.home}");

    private static final String KEY_IMPLICIT_PROPERTY = "implicit.property";

    public final Property resolvePropertyPlaceholder(String propertyPlaceholder, PropertiesSource propertiesSource)
        throws PropertyPlaceholderResolutionFailedException {
        for (String implicitPropertyPlaceholder : IMPLICIT_PROPERTY_PLACEHOLDERS) {
            // The match is a substring test, so "${catalina.base}/logs" or "${x:${catalina.home}}"
            // also stops here.
            if (propertyPlaceholder.contains(implicitPropertyPlaceholder)) {
                return new Property(KEY_IMPLICIT_PROPERTY, propertyPlaceholder);
            }
        }
        return doResolvePropertyPlaceholder(propertyPlaceholder, propertiesSource);
    }

    protected abstract Property doResolvePropertyPlaceholder(String propertyPlaceholder, PropertiesSource propertiesSource)
        throws PropertyPlaceholderResolutionFailedException;

}
