/*
 * Static helpers for properties: a default set that describes the current platform, loading a file
 * into Properties, and copying the keys. getDefaultProperties always sets os.family to windows or
 * unix and runtime.directory to an absolute path. The overload adds vm.arch and vm.name from the
 * given values' toString.
 */
package com.velrerix.tcruntime.instance.internal.properties;

import com.velrerix.tcruntime.instance.internal.util.DirectoryUtils;
import com.velrerix.tcruntime.instance.internal.util.OsFamily;
import com.velrerix.tcruntime.instance.internal.util.VmArchitecture;
import com.velrerix.tcruntime.instance.internal.util.VmName;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;

public final class PropertiesUtils {

    private PropertiesUtils() {

    }

    public static Properties getDefaultProperties(VmArchitecture vmArchitecture, VmName vmName) {
        Properties properties = getDefaultProperties();
        properties.put("vm.arch", vmArchitecture.toString());
        properties.put("vm.name", vmName.toString());
        return properties;
    }

    public static Properties getDefaultProperties() {
        Properties properties = new Properties();
        if (OsFamily.current() == OsFamily.WINDOWS) {
            properties.put("os.family", "windows");
        } else {
            properties.put("os.family", "unix");
        }

        properties.put("runtime.directory", DirectoryUtils.getRuntimeDirectory().getAbsolutePath());
        return properties;
    }

    public static Properties loadProperties(File propertiesFile) throws IOException {
        Properties properties = new Properties();
        // A null file, a missing file or a directory gives empty Properties rather than an error.
        // A failure while reading still throws.
        if (propertiesFile != null && propertiesFile.isFile()) {
            FileInputStream in = null;

            try {
                in = new FileInputStream(propertiesFile);
                properties.load(in);
            } finally {
                if (in != null) {
                    // A failure while closing is swallowed, so it cannot replace an exception
                    // thrown by load.
                    try {
                        in.close();
                    } catch (IOException e) {
                        // Ignored
                    }
                }
            }
        }
        return properties;
    }

    public static Set<String> getKeys(Properties properties) {
        Set<String> keys = new HashSet<String>();
        for (Object key : properties.keySet()) {
            // Assumes every key is a String; a non-String key added through put would throw
            // ClassCastException.
            keys.add((String) key);
        }
        return keys;
    }

}
