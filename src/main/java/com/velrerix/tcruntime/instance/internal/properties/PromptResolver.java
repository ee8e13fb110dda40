package com.velrerix.tcruntime.instance.internal.properties;

/**
 * Resolves the prompt shown when the user is asked for a property's value.
 */
public interface PromptResolver {

    String resolvePrompt(String propertyName, String defaultValue);
}
