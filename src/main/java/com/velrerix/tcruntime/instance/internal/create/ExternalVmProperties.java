package com.velrerix.tcruntime.instance.internal.create;

import com.velrerix.tcruntime.instance.internal.util.VmArchitecture;
import com.velrerix.tcruntime.instance.internal.util.VmName;

/**
 * Run in another VM by {@link StandardVmPropertiesFactory}: prints that VM's architecture on the
 * first line and its name on the second.
 */
public final class ExternalVmProperties {

    private ExternalVmProperties() {
    }

    public static void main(String[] args) {
        // Keep this order: the reader takes the first line as the architecture and the second as
        // the name.
        System.out.println(VmArchitecture.current());
        System.out.println(VmName.current());
    }
}
