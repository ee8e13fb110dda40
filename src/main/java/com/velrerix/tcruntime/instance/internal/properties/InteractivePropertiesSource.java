package com.velrerix.tcruntime.instance.internal.properties;

import com.velrerix.tcruntime.instance.internal.util.IndentingPrintStream;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.Properties;

/**
 * Prompts for a {@link #getProperty(String, String) value} of a property. Caches those values for future retrieval.
 * <p/>
 * This {@link PropertiesSource} uses a {@link PromptResolver} to determine the prompt that is displayed to the user.
 * <p/>
 * You are strongly encouraged to only use this {@link PropertiesSource} implementation as a fallback.
 * 
 */
public final class InteractivePropertiesSource implements PropertiesSource {

    private final BufferedReader in;

    private final IndentingPrintStream out;

    private final PromptResolver promptResolver;

    private final Properties properties = new Properties();

    public InteractivePropertiesSource(BufferedReader in, IndentingPrintStream out, PromptResolver promptResolver) {
        this.in = in;
        this.out = out;
        this.promptResolver = promptResolver;
    }

    /**
     * {@inheritDoc}
     */
    public String getProperty(String propertyName, String defaultValue) {
        String property = this.properties.getProperty(propertyName);
        if (property == null) {
            // Only prompted values are cached; a value found later elsewhere is not.
            property = this.promptForProperty(propertyName, defaultValue);
            if (property != null) {
                this.properties.setProperty(propertyName, property);
            }
        }
        return property;
    }

    private String promptForProperty(String propertyName, String defaultValue) {
        String prompt = this.promptResolver.resolvePrompt(propertyName, defaultValue);

        String value = null;

        // Repeats until a non-empty value: with no default, empty input prompts again.
        while (value == null || value.length() == 0) {
            this.out.printIndented(prompt);
            try {
                value = this.in.readLine();
                if (value == null) {
                    // End of input takes the default, or gives no value when there is none.
                    return defaultValue;
                }
                if (value.length() == 0) {
                    // Empty input takes the default.
                    value = defaultValue;
                }
            } catch (IOException e) {
                // Input that cannot be read is treated as its end.
                return defaultValue;
            }
        }

        return value;
    }

}
