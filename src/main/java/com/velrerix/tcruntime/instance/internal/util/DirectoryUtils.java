/*
 * Resolves fixed installation directories from JVM system properties once, when the class is first
 * used. The runtime directory comes from "runtime.directory", the templates directory sits inside
 * it, and the default instance directory comes from "default.instance.directory".
 */
package com.velrerix.tcruntime.instance.internal.util;

import java.io.File;

public final class DirectoryUtils {
    
    /**
     * A missing property makes getProperty throw during static initialisation, so the class fails
     * to load, surfacing as ExceptionInInitializerError.
     */
    private static final File RUNTIME_DIRECTORY = new File(getProperty("runtime.directory"));
    
    private static final File TEMPLATES_DIRECTORY = new File(RUNTIME_DIRECTORY, "templates");
    
    private static final File DEFAULT_INSTANCE_DIRECTORY = new File(getProperty("default.instance.directory"));

    private DirectoryUtils() {
    }
    
    public static File getRuntimeDirectory() {
        return RUNTIME_DIRECTORY;
    }
    
    public static File getTemplatesDirectory() {
        return TEMPLATES_DIRECTORY;
    }
    
    public static File getDefaultInstanceDirectory() {
        return DEFAULT_INSTANCE_DIRECTORY;
    }

    private static String getProperty(String key) {
        String value =  System.getProperty(key); 
        if(value == null) {
            throw new IllegalArgumentException(String.format("Property '%s' must be set", key));
        } else {
            return value;
        }
    }
}
