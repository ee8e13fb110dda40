package com.velrerix.tcruntime.instance.internal.util;

import java.io.File;

/**
 * Sets the permissions of a file tree.
 */
public interface FilePermissionsChanger {

    /**
     * root is the top of the tree whose permissions are set.
     */
    void setPermissions(File root);
}
