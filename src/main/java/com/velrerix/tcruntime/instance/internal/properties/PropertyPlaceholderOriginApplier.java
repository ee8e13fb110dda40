package com.velrerix.tcruntime.instance.internal.properties;

/**
 * Makes the property placeholders in a text relative to the template they come from.
 */
public interface PropertyPlaceholderOriginApplier {

    /**
     * Returns the text with its placeholders rewritten for the named origin template.
     */
    String applyOriginToPlaceholders(String text, String origin);
}
