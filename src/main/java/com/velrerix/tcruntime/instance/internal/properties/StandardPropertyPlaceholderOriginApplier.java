/*
 * Rewrites each ${ in the text to ${origin. unless the text right after it starts with one of the
 * excluded names. This lets a template's placeholders carry the key under which that template is
 * registered.
 */
package com.velrerix.tcruntime.instance.internal.properties;

import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A {@link PropertyPlaceholderOriginApplier} that rewrites all references to a property placeholder to be relative to an
 * origin.
 * 
 */
public final class StandardPropertyPlaceholderOriginApplier implements PropertyPlaceholderOriginApplier {

    private static final Pattern PLACEHOLDER_PATTERN = Pattern.compile("(\\$\\{)");

    private final Set<String> excludedProperties;

    public StandardPropertyPlaceholderOriginApplier(Set<String> excludedProperties) {
        this.excludedProperties = excludedProperties;
    }

    /**
     * {@inheritDoc}
     */
    public String applyOriginToPlaceholders(String text, String origin) {
        Matcher matcher = PLACEHOLDER_PATTERN.matcher(text);
        StringBuffer modifiedText = new StringBuffer();

        while (matcher.find()) {
            // Takes all the text after the ${, not just up to the closing brace, so exclusion is a
            // prefix test: with port excluded, ${portal} is also left alone. With origin web and
            // port not excluded, ${port} becomes ${web.port}.
            String placeholder = text.substring(matcher.start(1) + 2);
            if (!this.isExcluded(placeholder)) {
                matcher.appendReplacement(modifiedText, Matcher.quoteReplacement("${" + origin + "."));
            }
        }

        matcher.appendTail(modifiedText);

        return modifiedText.toString();
    }

    private boolean isExcluded(String string) {
        for (String excludedProperty : this.excludedProperties) {
            if (string.startsWith(excludedProperty)) {
                return true;
            }
        }
        return false;
    }

}
