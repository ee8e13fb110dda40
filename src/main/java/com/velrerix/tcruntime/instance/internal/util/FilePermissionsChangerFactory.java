package com.velrerix.tcruntime.instance.internal.util;

/**
 * Creates the {@link FilePermissionsChanger} for the current operating system.
 */
public interface FilePermissionsChangerFactory {

    /**
     * Which implementation is returned depends on the current operating system.
     */
    FilePermissionsChanger create();
}
