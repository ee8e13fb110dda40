/*
 * Resolves one ${...} placeholder into a name and a fully expanded value. The name is the
 * placeholder body, with any placeholders inside it resolved, cut at its first colon. The value
 * comes from resolve, which replaces the first pattern match, expands the looked-up value
 * recursively while tracking names on a stack to catch cycles, and repeats on the result until
 * nothing matches.
 */
package com.velrerix.tcruntime.instance.internal.properties;

import java.util.Stack;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A {@link PropertyPlaceholderResolver} that resolves {@code ${...}} placeholders. Placeholders can specify a default value
 * using the {@code ${<property-name>:<default-value>}} syntax.
 */
final class StandardPropertyPlaceholderResolver implements PropertyPlaceholderResolver {

    /**
     * Group 1 is the name, which has no $, :, { or }. Group 2 is the optional default, which may
     * hold colons but no $, { or }. Only innermost placeholders match, so nesting resolves inside
     * out.
     */
    private static final Pattern PROPERTY_PLACEHOLDER_PATTERN = Pattern.compile("\\$\\{([^\\$:\\{\\}]+):?([^\\$\\{\\}]+)?\\}");

    public Property resolvePropertyPlaceholder(String propertyPlaceholder, PropertiesSource propertiesSource)
        throws PropertyPlaceholderResolutionFailedException {
        if (!propertyPlaceholder.startsWith("${") || !propertyPlaceholder.endsWith("}")) {
            throw new PropertyPlaceholderResolutionFailedException("'" + propertyPlaceholder + "' is not a valid property placeholder");
        }
        String propertyName = this.resolve(this.escapeBackslashes(propertyPlaceholder.substring(2,
            propertyPlaceholder.length() - 1)), propertiesSource, new Stack<String>());
        // For ${a.port:8080}, the body a.port:8080 has no match and comes back unchanged, then is
        // cut to a.port. A colon at index 0 leaves the name whole.
        int colonIndex = propertyName.indexOf(':');
        if (colonIndex > 0) {
            propertyName = propertyName.substring(0, colonIndex);
        }
        String propertyValue = this.resolve(propertyPlaceholder, propertiesSource, new Stack<String>());
        return new Property(propertyName, propertyValue);
    }

    private String escapeBackslashes(String input) {
        return input.replace("\\", "\\\\");
    }

    private String resolve(String text, PropertiesSource propertiesSource, Stack<String> propertyNames)
        throws PropertyPlaceholderResolutionFailedException {
        StringBuffer buffer = new StringBuffer();
        Matcher matcher = PROPERTY_PLACEHOLDER_PATTERN.matcher(text);
        boolean resolvedAProperty = false;
        if (matcher.find()) {
            String propertyName = matcher.group(1);
            if (propertyNames.contains(propertyName)) {
                throw new PropertyPlaceholderResolutionFailedException(this.formatPropertyCycleMessage(propertyNames));
            }
            // The default is passed to the source as well. If the source still returns null, the
            // placeholder's default is used, and with no default, resolution fails.
            String propertyValue = propertiesSource.getProperty(propertyName, matcher.group(2));
            if (propertyValue == null) {
                propertyValue = matcher.group(2);
                if (propertyValue == null) {
                    throw new NoPropertyValueProvidedException(propertyName);
                }
            }
            // Pushed while the value's own placeholders are resolved, so names in the value are
            // checked for cycles and sibling placeholders are not.
            propertyNames.push(propertyName);
            propertyValue = this.resolve(propertyValue, propertiesSource, propertyNames);
            propertyNames.pop();
            // Escaped because appendReplacement treats $ and \ in the replacement as group
            // references and escapes.
            matcher.appendReplacement(buffer, this.escapeDollarsAndBackslashes(propertyValue));
            resolvedAProperty = true;
        }
        matcher.appendTail(buffer);
        String resolvedProperties;
        // After one replacement the whole text is scanned again. So ${${x}} first becomes ${v},
        // where v is the value of x, and is then resolved; later sibling placeholders are handled
        // one per pass.
        if (resolvedAProperty) {
            resolvedProperties = this.resolve(buffer.toString(), propertiesSource, propertyNames);
        } else {
            resolvedProperties = buffer.toString();
        }
        return resolvedProperties;
    }

    private String escapeDollarsAndBackslashes(String input) {
        return input.replace("\\", "\\\\").replace("$", "\\$");
    }

    private String formatPropertyCycleMessage(Stack<String> visitState) {
        StringBuilder cycleBuilder = new StringBuilder();
        cycleBuilder.append("Circular reference in property definitions: ");
        for (String visited : visitState) {
            cycleBuilder.append(visited).append(" -> ");
        }
        // Ends the message with the first name pushed; a stack [a, b] gives a -> b -> a.
        cycleBuilder.append(visitState.iterator().next());
        return cycleBuilder.toString();
    }

}
