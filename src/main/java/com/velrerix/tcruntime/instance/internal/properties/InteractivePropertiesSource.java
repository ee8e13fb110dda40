package com.velrerix.tcruntime.instance.internal.properties;

import com.velrerix.tcruntime.instance.internal.util.IndentingPrintStream;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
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

    private final InputStream in;

    private final IndentingPrintStream out;

    private final PromptResolver promptResolver;

    private final Properties properties = new Properties();

    public InteractivePropertiesSource(InputStream in, IndentingPrintStream out, PromptResolver promptResolver) {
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
        // A new reader per prompt; any input it buffers beyond the line is lost to later prompts.
        BufferedReader in = new BufferedReader(new InputStreamReader(this.in));

        // Repeats until a non-empty value: with no default, empty input prompts again, and on end
        // of input with no default this never ends.
        while (value == null || value.length() == 0) {
            this.out.printIndented(prompt);
            try {
                value = in.readLine();
                if (value == null || value.length() == 0) {
                    // Empty input or end of stream takes the default.
                    value = defaultValue;
                }
            } catch (IOException e) {
                // Ignore
            }
        }

        return value;
    }

}
