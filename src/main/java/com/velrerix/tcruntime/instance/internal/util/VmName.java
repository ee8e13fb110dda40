/*
 * Classifies the running JVM implementation from the java.vm.name property when the class loads,
 * and maps between values and their labels.
 */
package com.velrerix.tcruntime.instance.internal.util;

public enum VmName {
    
    HOTSPOT("hotspot"), J9("j9"), UNKNOWN("unknown");
    
    private String label;

    VmName(String label) {
        this.label = label;
    }

    @Override
    public String toString() {
        return label;
    }

    private static final VmName VM_NAME;

    static {
        // Lowercasing makes the match case-insensitive, so a name such as "Java HotSpot(TM) 64-Bit
        // Server VM" contains "hotspot" and maps to HOTSPOT.
        String vmName = System.getProperty("java.vm.name").toLowerCase();
        
        
        if(vmName.contains("hotspot")) {
            VM_NAME = HOTSPOT;
        } else if(vmName.contains("j9")) {
            VM_NAME = J9;
        } else {
            VM_NAME = UNKNOWN;
        }
    }

    public static VmName current() {
        return VM_NAME;
    }

    /**
     * The label match is exact and case-sensitive, so "HotSpot" is rejected. Unmatched input,
     * including null, raises IllegalArgumentException.
     */
    public static VmName parse(String s) {
        for (VmName vmName : values()) {
            if (vmName.label.equals(s)) {
                return vmName;
            }
        }

        throw new IllegalArgumentException(String.format("'%s' is not a valid VmName value", s));
    }
}
