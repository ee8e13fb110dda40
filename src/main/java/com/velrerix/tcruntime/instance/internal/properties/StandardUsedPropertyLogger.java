/*
 * Collects the name and value of each property reported through put and later prints them as an
 * aligned summary on the shared indenting stream. Entries stay sorted by name, and display reads
 * them without clearing them, so it can be called more than once.
 */
package com.velrerix.tcruntime.instance.internal.properties;

import com.velrerix.tcruntime.instance.internal.util.IndentingPrintStream;

import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public final class StandardUsedPropertyLogger
    implements UsedPropertyLogger, PropertyDisplayer {

    /**
     * Sorted by name so the summary lists properties alphabetically; putting the same name again
     * replaces the earlier value.
     */
    private final Map<String, String> usedProperties = new TreeMap<String, String>();
    private final IndentingPrintStream out;

    public StandardUsedPropertyLogger(IndentingPrintStream out) {
        this.out = out;
    }

    public void display() {
        this.out.println("Property summary");

        this.out.indent();

        // Pads every name to the longest one, e.g. names "a" and "port" give "Name: %-4s   Value:
        // %s"; with no entries the loop below never runs and only the heading is printed.
        String format = String
            .format("Name: %%-%ds   Value: %%s", getLongestNameLength(this.usedProperties.keySet()));

        for (Map.Entry<String, String> entry : this.usedProperties.entrySet()) {
            this.out.println(String.format(format, entry.getKey(), entry.getValue()));
        }

        this.out.outdent();
    }

    public void put(String key, String value) {
        this.usedProperties.put(key, value);
    }

    private int getLongestNameLength(Set<String> keys) {
        int longest = 0;

        for (String key : keys) {
            int length = key.length();

            if (length > longest) {
                longest = length;
            }
        }

        return longest;
    }
}
