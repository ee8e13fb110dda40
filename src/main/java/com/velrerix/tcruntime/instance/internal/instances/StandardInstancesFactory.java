/*
 * Scans a single directory level. Each sub-folder carrying the instance marker becomes an entry
 * keyed by its folder name.
 */
package com.velrerix.tcruntime.instance.internal.instances;

import java.io.File;
import java.util.Map;
import java.util.TreeMap;

/**
 * The instances of a directory are its sub-folders that carry an instance identifier.
 */
public final class StandardInstancesFactory implements InstancesFactory {

    public Instances create(File instanceDirectory) {
        Map<String, File> instanceRoots = new TreeMap<String, File>();
        File[] files = instanceDirectory.listFiles();
        // listFiles returns null when the path is not a directory or cannot be read. That case
        // yields an empty Instances rather than an error.
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory() && InstanceUtils.isInstance(file)) {
                    instanceRoots.put(file.getName(), file);
                }
            }
        }
        return new Instances(instanceRoots);
    }
}
