package com.velrerix.tcruntime.instance.internal.properties;

import com.velrerix.tcruntime.instance.internal.util.FileUtils;

import java.io.File;
import java.io.IOException;

/**
 * Replaces property placeholders ({@code ${...}}) in a {@link String} or {@link File} by resolving the placeholders with a
 * {@link PropertyPlaceholderResolver} and a {@link PropertiesSource}.
 */
public final class StandardPropertyPlaceholderReplacer implements PropertyPlaceholderReplacer {

    /**
     * Replaces property placeholders ({@code ${...}}) in the given {@code input}. A property placeholder is resolved by the
     * {@link PropertyPlaceholderResolver} using a {@link PropertiesSource}.
     * 
     * @param input the text containing the placeholders
     * @param propertyPlaceholderResolver the resolver the resolves individual placeholders
     * @param propertiesSource the properties source
     * @return the replacement text
     * @throws PropertyPlaceholderResolutionFailedException if a placeholder cannot be resolved
     */
    public String replacePropertyPlaceholders(String input, PropertyPlaceholderResolver propertyPlaceholderResolver,
        PropertiesSource propertiesSource) throws PropertyPlaceholderResolutionFailedException {
        // Counts all unmatched braces, not only "${", so nested "{...}" inside a placeholder is
        // kept whole.
        int openingBracesSeen = 0;
        StringBuffer placeholder = null;
        StringBuffer replacement = new StringBuffer();
        for (int i = 0; i < input.length(); i++) {
            char current = input.charAt(i);
            // "$" as the last character, or not followed by "{", is copied as text.
            if (current == '$' && i < input.length() - 1 && input.charAt(i + 1) == '{') {
                i++;
                openingBracesSeen++;
                if (placeholder == null) {
                    placeholder = new StringBuffer();
                }
                placeholder.append("${");
            } else {
                if (placeholder != null) {
                    placeholder.append(current);
                } else {
                    replacement.append(current);
                }
            }

            // Skipped for the "${" pair because i was advanced past the "{", and "$" is not a
            // brace.
            if (current == '}') {
                openingBracesSeen--;
                // A placeholder ends only when every brace opened inside it is closed; an unclosed
                // one at end of input is dropped.
                if (placeholder != null && openingBracesSeen == 0) {
                    replacement.append(propertyPlaceholderResolver.resolvePropertyPlaceholder(placeholder.toString(),
                        propertiesSource).getValue());
                    placeholder = null;
                }
            } else if (current == '{') {
                // Stray "{" outside a placeholder also counts, so a later "}" decrements to
                // balance.
                openingBracesSeen++;
            }
        }
        return replacement.toString();
    }

    /**
     * Replaces property placeholders ({@code ${...}}) in the given {@code file}. A property placeholder is resolved by the
     * {@link PropertyPlaceholderResolver} using a {@link PropertiesSource}.
     * 
     * @param file the file containing the placeholders
     * @param propertyPlaceholderResolver the resolver the resolves individual placeholders
     * @param propertiesSource the properties source
     * @throws PropertyPlaceholderResolutionFailedException if a placeholder cannot be resolved
     */
    public void replacePropertyPlaceholders(File file, PropertyPlaceholderResolver propertyPlaceholderResolver,
        PropertiesSource propertiesSource) throws IOException, PropertyPlaceholderResolutionFailedException {
        // Rewrites the file in place with the replaced content.
        String fileContent = FileUtils.readFile(file);
        String modifiedFileContent = replacePropertyPlaceholders(fileContent, propertyPlaceholderResolver, propertiesSource);
        FileUtils.writeFile(modifiedFileContent, file, false);
    }

}
