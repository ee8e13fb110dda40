/*
 * Identifies the operating-system family and maps between it and its lowercase label. The current
 * family is fixed once, when the class loads: the '\\' file separator means WINDOWS, and anything
 * else means UNIX.
 */
package com.velrerix.tcruntime.instance.internal.util;

import java.io.File;

public enum OsFamily {

    UNIX("unix"), WINDOWS("windows");

    private String label;

    OsFamily(String label) {
        this.label = label;
    }

    public String toString() {
        return label;
    }

    private static final OsFamily OS_FAMILY = File.separatorChar == '\\' ? WINDOWS : UNIX;

    public static OsFamily current() {
        return OS_FAMILY;
    }

    /**
     * The lookup is exact and case-sensitive: "windows" matches but "Windows" does not. Any
     * unmatched input, including null, raises IllegalArgumentException.
     */
    public static OsFamily parse(String s) {
        for (OsFamily osFamily : values()) {
            if (osFamily.label.equals(s)) {
                return osFamily;
            }
        }

        throw new IllegalArgumentException(String.format("'%s' is not a valid OsFamily value", s));
    }
}
