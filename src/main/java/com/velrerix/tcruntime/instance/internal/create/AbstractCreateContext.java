/*
 * Holds the settings of one create for the validator and executor to read. Every field is final
 * and set once in the constructor. Each optional value pairs a has-method, which tests for null,
 * with its getter, so callers can check before reading.
 */
package com.velrerix.tcruntime.instance.internal.create;

import java.io.File;
import java.util.List;
import java.util.Properties;

/**
 * The settings of one create: a value that was not given is null, or false for a flag.
 */
abstract class AbstractCreateContext {

    private final String instanceName;

    private final boolean force;

    private final File instanceDirectory;

    private final boolean interactive;

    private final File javaHome;

    private final String layout;

    private final File propertiesFile;

    private final Properties properties;

    private final List<String> templates;

    private final String version;

    /**
     * Subclasses decide where each value comes from. The argument order must match the fields
     * exactly, because several share a type: three File values and three String values could be
     * swapped without a compile error.
     */
    AbstractCreateContext(String instanceName, boolean force, File instanceDirectory, boolean interactive,
        File javaHome, String layout, File propertiesFile, Properties properties, List<String> templates,
        String version) {
        this.instanceName = instanceName;
        this.force = force;
        this.instanceDirectory = instanceDirectory;
        this.interactive = interactive;
        this.javaHome = javaHome;
        this.layout = layout;
        this.propertiesFile = propertiesFile;
        this.properties = properties;
        this.templates = templates;
        this.version = version;
    }

    public String getInstanceName() {
        return this.instanceName;
    }

    public boolean getForce() {
        return this.force;
    }

    public boolean hasInstanceDirectory() {
        return this.instanceDirectory != null;
    }

    public File getInstanceDirectory() {
        return this.instanceDirectory;
    }

    public boolean getInteractive() {
        return this.interactive;
    }

    public boolean hasJavaHome() {
        return this.javaHome != null;
    }

    public File getJavaHome() {
        return this.javaHome;
    }

    public boolean hasLayout() {
        return this.layout != null;
    }

    public String getLayout() {
        return this.layout;
    }

    public boolean hasPropertiesFile() {
        return this.propertiesFile != null;
    }

    public File getPropertiesFile() {
        return this.propertiesFile;
    }

    /**
     * Has no has-method. The executor merges this straight into the user properties with putAll,
     * with no null check.
     */
    public Properties getProperties() {
        return this.properties;
    }

    /**
     * An empty list counts the same as no templates, so a subclass may pass either null or an
     * empty list when none were given.
     */
    public boolean hasTemplates() {
        return this.templates != null && !this.templates.isEmpty();
    }

    /**
     * The templates in the order they were given.
     */
    public List<String> getTemplates() {
        return this.templates;
    }

    public boolean hasVersion() {
        return this.version != null;
    }

    public String getVersion() {
        return this.version;
    }
}
