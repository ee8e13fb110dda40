/*
 * FilePermissionsChanger that leaves every file untouched; the standard factory returns it on
 * Windows.
 */
package com.velrerix.tcruntime.instance.internal.util;

import java.io.File;

final class NoOpFilePermissionsChanger implements FilePermissionsChanger {
    
    @Override
    public void setPermissions(File root) {
    }
}
