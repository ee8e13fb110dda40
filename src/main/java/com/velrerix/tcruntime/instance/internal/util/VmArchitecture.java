/*
 * Classifies the running JVM's architecture from the os.arch property when the class loads, and
 * maps between values and their labels.
 */
package com.velrerix.tcruntime.instance.internal.util;

public enum VmArchitecture {
    
    X86("x86"), X64("x64"), UNKNOWN("unknown");
    
    private String label;

    VmArchitecture(String label) {
        this.label = label;
    }

    @Override
    public String toString() {
        return label;
    }

    private static final VmArchitecture VM_ARCHITECTURE;

    static {
        String osArch = System.getProperty("os.arch");
        
        // The "64" check must come first: "x86_64" contains both "64" and "86" and must count as
        // X64. "amd64" also gives X64, "x86" gives X86, and anything else gives UNKNOWN.
        if(osArch.contains("64")) {
            VM_ARCHITECTURE = X64;
        } else if(osArch.contains("86")) {
            VM_ARCHITECTURE = X86;
        } else {
            VM_ARCHITECTURE = UNKNOWN;
        }
    }

    public static VmArchitecture current() {
        return VM_ARCHITECTURE;
    }

    /**
     * The label match is exact and case-sensitive. Unknown input, including null, raises
     * IllegalArgumentException; the UNKNOWN constant is returned only for the label "unknown".
     */
    public static VmArchitecture parse(String s) {
        for (VmArchitecture vmArch : values()) {
            if (vmArch.label.equals(s)) {
                return vmArch;
            }
        }

        throw new IllegalArgumentException(String.format("'%s' is not a valid VmArchitecture value", s));
    }
}
