package com.velrerix.tcruntime.instance.internal.properties;

/**
 * A base implementation of the {@link PromptResolver} interface. Replaces the <code>${default}</code> placeholder with an
 * actual default value if it appears in the returned prompt.
 * 
 */
abstract class DefaultProvidingPromptResolver implements PromptResolver {

    private static final String FORMAT_STRING_DEFAULT_PROMPT_WITH_DEFAULT_VALUE = "Please enter a value for '%s'. Default '%s':";

    private static final String FORMAT_STRING_DEFAULT_PROMPT = "Please enter a value for '%s':";

    /**
     * {@inheritDoc}
     */
    public final String resolvePrompt(String propertyName, String defaultValue) {
        // Null from the subclass means no custom prompt exists.
        String prompt = doResolvePrompt(propertyName);
        if (prompt == null) {
            prompt = this.generateDefaultPrompt(propertyName, defaultValue);
        } else if (defaultValue != null) {
            // Without a default, a custom prompt keeps any literal ${default} text.
            prompt = prompt.replace("${default}", defaultValue);
        }
        // Always ends in exactly one space so input follows the prompt.
        return prompt.trim() + " ";
    }

    /**
     * Subclasses must implement this method to resolve a prompt for the specified <code>propertyName</code>.
     * 
     * @param propertyName the name of the property
     * @return the prompt
     */
    protected abstract String doResolvePrompt(String propertyName);

    protected final String generateDefaultPrompt(String propertyName, String defaultValue) {
        if (defaultValue != null) {
            return String.format(FORMAT_STRING_DEFAULT_PROMPT_WITH_DEFAULT_VALUE, propertyName, defaultValue);
        }

        return String.format(FORMAT_STRING_DEFAULT_PROMPT, propertyName);
    }

}
