/*
 * Chooses the permissions changer for the current platform: Windows gets the no-op changer, and
 * other systems get chmod.
 */
package com.velrerix.tcruntime.instance.internal.util;

public final class StandardFilePermissionsChangerFactory implements FilePermissionsChangerFactory {
    
    /**
     * These are octal chmod modes: 700 gives the owner read, write and execute, and 600 gives the
     * owner read and write, with no access for group or others.
     */
    private static final String DIRECTORY_PERMISSIONS = "700";

    private static final String FILE_PERMISSIONS = "600";
    
    private static final String EXECUTABLE_FILE_PERMISSIONS = "700";
    
    /**
     * Matches file names ending in ".sh", so shell scripts stay executable.
     */
    private static final String EXECUTABLE_FILE_PATTERN = "^.*\\.sh$";

    public FilePermissionsChanger create() {
        if(OsFamily.current() == OsFamily.WINDOWS) {
            return new NoOpFilePermissionsChanger();
        } else {
            return new ChmodFilePermissionsChanger(DIRECTORY_PERMISSIONS, FILE_PERMISSIONS, EXECUTABLE_FILE_PERMISSIONS, EXECUTABLE_FILE_PATTERN); 
        }
    }

}
