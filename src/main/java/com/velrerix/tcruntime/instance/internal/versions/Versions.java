/*
 * Holds a sorted private copy of the installed versions, so membership checks, the read-only list
 * and the latest version all follow the comparator's order.
 */
package com.velrerix.tcruntime.instance.internal.versions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The Tomcat versions installed in a runtime directory, ordered from oldest to newest.
 */
public final class Versions {

    /**
     * Compares dot-separated parts in turn, numbers as numbers, so 7.0.9 is older than 7.0.30.
     */
    private static final Comparator<String> VERSION_COMPARATOR = new Comparator<String>() {

        public int compare(String version1, String version2) {
            String[] parts1 = version1.split("\\.");
            String[] parts2 = version2.split("\\.");
            for (int i = 0; i < Math.min(parts1.length, parts2.length); i++) {
                int comparison = comparePart(parts1[i], parts2[i]);
                if (comparison != 0) {
                    return comparison;
                }
            }
            // When one version is a prefix of the other, the one with more parts is newer: 7.0
            // sorts before 7.0.1.
            return parts1.length - parts2.length;
        }

        private int comparePart(String part1, String part2) {
            // Parts are compared as numbers only when both are all digits, otherwise in plain
            // string order: 30 against 9 compares numerically, while 30a against 9 compares as
            // text, putting 30a first.
            if (part1.matches("\\d+") && part2.matches("\\d+")) {
                return Long.valueOf(part1).compareTo(Long.valueOf(part2));
            }
            return part1.compareTo(part2);
        }
    };

    private final List<String> versions;

    Versions(List<String> versions) {
        // Copying before sorting leaves the caller's list untouched.
        this.versions = new ArrayList<String>(versions);
        Collections.sort(this.versions, VERSION_COMPARATOR);
    }

    public boolean isValidVersion(String version) {
        return this.versions.contains(version);
    }

    public List<String> getValidVersions() {
        return Collections.unmodifiableList(this.versions);
    }

    /**
     * Null when no version is installed.
     */
    public String getLatestVersion() {
        // The last element is the newest because the constructor sorts in ascending order.
        return this.versions.isEmpty() ? null : this.versions.get(this.versions.size() - 1);
    }
}
