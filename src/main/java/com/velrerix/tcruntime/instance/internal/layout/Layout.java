package com.velrerix.tcruntime.instance.internal.layout;

/**
 * How an instance holds Tomcat: separate from the installed Tomcat, or combined with its own copy.
 */
public enum Layout {

    SEPARATE("separate"), COMBINED("combined");

    private String label;

    Layout(String label) {
        this.label = label;
    }

    /**
     * The label is what the layout identifier file holds.
     */
    public String toString() {
        return label;
    }

    /**
     * Matches the lower-case label exactly, e.g. "combined".
     */
    public static Layout parse(String s) {
        // Case-sensitive. A null or unknown label throws IllegalArgumentException.
        for (Layout layout : values()) {
            if (layout.label.equals(s)) {
                return layout;
            }
        }

        throw new IllegalArgumentException(String.format("'%s' is not a valid Layout value", s));
    }
}
