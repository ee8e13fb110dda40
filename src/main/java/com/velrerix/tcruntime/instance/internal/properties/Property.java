package com.velrerix.tcruntime.instance.internal.properties;

/**
 * A resolved property: its name and the value that replaces its placeholder.
 */
public final class Property {

    private final String name;

    private final String value;

    /**
     * Stored as given with no checks; null names or values are kept.
     */
    public Property(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return this.name;
    }

    public String getValue() {
        return this.value;
    }
}
