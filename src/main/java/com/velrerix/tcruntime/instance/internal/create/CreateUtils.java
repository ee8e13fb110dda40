package com.velrerix.tcruntime.instance.internal.create;

import com.velrerix.tcruntime.instance.internal.util.DirectoryUtils;

import java.io.File;

final class CreateUtils {

    private CreateUtils() {
    }

    /**
     * The instance's folder, named after the instance, in the given instance directory or else in
     * the default one.
     */
    static File getDirectoryForInstance(AbstractCreateContext context) {
        // e.g. instance directory "/srv/instances" and name "web" give "/srv/instances/web"; the
        // name is used as a path element as given.
        File instanceDirectory = context.hasInstanceDirectory() ? context.getInstanceDirectory()
            : DirectoryUtils.getDefaultInstanceDirectory();
        return new File(instanceDirectory, context.getInstanceName());
    }
}
