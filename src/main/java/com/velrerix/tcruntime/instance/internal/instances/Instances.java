/*
 * Lookup of instance root folders by name, filled once from a scan of an instance directory.
 */
package com.velrerix.tcruntime.instance.internal.instances;

import java.io.File;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * The instances of an instance directory, by name.
 */
public final class Instances {

    private final SortedMap<String, File> instanceRoots;

    Instances(Map<String, File> instanceRoots) {
        // Copying into a TreeMap keeps the names sorted and detaches this map from the one passed
        // in.
        this.instanceRoots = new TreeMap<String, File>(instanceRoots);
    }

    public boolean isValidInstance(String name) {
        return this.instanceRoots.containsKey(name);
    }

    /**
     * The names of the instances, sorted.
     */
    public Set<String> getValidInstances() {
        return this.instanceRoots.keySet();
    }

    /**
     * Returns null for a name that is not an instance.
     */
    public File getInstanceRoot(String name) {
        return this.instanceRoots.get(name);
    }
}
