/*
 * Builds a create context from a descriptor properties file instead of from command-line options.
 * Each setting is read from a fixed key: "name" is required, "force" and "interactive" default to
 * false, and the file and text settings are null when absent. Numbered keys such as template.1 and
 * property.1 carry repeatable values, ordered by their number. Every helper is static because it
 * runs inside the super(...) call, before the instance exists.
 */
package com.velrerix.tcruntime.instance.internal.create;

import com.velrerix.tcruntime.instance.internal.UsageException;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class PropertiesCreateContext extends AbstractCreateContext {

    private static final char PROPERTY_SEPARATOR = '=';

    private static final String PROPERTY_INSTANCE_NAME = "name";

    private static final String PROPERTY_FORCE = "force";

    private static final String PROPERTY_INSTANCE_DIRECTORY = "instance-directory";

    private static final String PROPERTY_INTERACTIVE = "interactive";

    private static final String PROPERTY_JAVA_HOME = "java-home";

    private static final String PROPERTY_LAYOUT = "layout";

    private static final String PROPERTY_VERSION = "version";

    private static final String PROPERTY_PROPERTIES_FILE = "properties-file";

    /**
     * The index must start with a digit from 1 to 9, so keys such as template.0 or template.01 do
     * not match and are ignored.
     */
    private static final Pattern PROPERTY_PATTERN_TEMPLATE = Pattern.compile("template\\.([1-9][0-9]*)");

    private static final Pattern PROPERTY_PATTERN_PROPERTY = Pattern.compile("property\\.([1-9][0-9]*)");

    public PropertiesCreateContext(Properties properties) throws UsageException {
        super(getInstanceName(properties), getForce(properties), getInstanceDirectory(properties),
            getInteractive(properties), getJavaHome(properties), getLayout(properties),
            getPropertiesFile(properties), getProperties(properties), getTemplates(properties),
            getVersion(properties));
    }

    private static String getInstanceName(Properties properties) throws UsageException {
        // A descriptor without a "name" key fails construction with a UsageException.
        return getRequiredProperty(properties, PROPERTY_INSTANCE_NAME);
    }

    private static boolean getForce(Properties properties) {
        // Boolean.valueOf yields true only for "true", ignoring case; values such as "yes" or "1"
        // give false.
        return Boolean.valueOf(properties.getProperty(PROPERTY_FORCE, Boolean.toString(false)));
    }

    private static File getInstanceDirectory(Properties properties) {
        return getFileProperty(properties, PROPERTY_INSTANCE_DIRECTORY);
    }

    private static boolean getInteractive(Properties properties) {
        return Boolean.valueOf(properties.getProperty(PROPERTY_INTERACTIVE, Boolean.toString(false)));
    }

    private static File getJavaHome(Properties properties) {
        return getFileProperty(properties, PROPERTY_JAVA_HOME);
    }

    private static String getLayout(Properties properties) {
        return properties.getProperty(PROPERTY_LAYOUT);
    }

    private static File getPropertiesFile(Properties properties) {
        return getFileProperty(properties, PROPERTY_PROPERTIES_FILE);
    }

    private static Properties getProperties(Properties properties) throws UsageException {
        List<String> propertyProperties = getMatchingProperties(properties, PROPERTY_PATTERN_PROPERTY);
        Properties configurationProperties = new Properties();

        for (String propertyProperty : propertyProperties) {
            int index = propertyProperty.indexOf(PROPERTY_SEPARATOR);

            // Each entry needs a non-empty key before its first '='. "a=b=c" gives key a and value
            // "b=c", while "=x" or "abc" is a usage error.
            if (index <= 0) {
                throw new UsageException();
            }

            // When two entries have the same key, the entry with the higher number is applied last
            // and wins.
            configurationProperties.setProperty(propertyProperty.substring(0, index),
                propertyProperty.substring(index + 1));
        }

        return configurationProperties;
    }

    private static List<String> getTemplates(Properties properties) {
        return getMatchingProperties(properties, PROPERTY_PATTERN_TEMPLATE);
    }

    private static String getVersion(Properties properties) {
        return properties.getProperty(PROPERTY_VERSION);
    }

    private static File getFileProperty(Properties properties, String propertyName) {
        String fileProperty = properties.getProperty(propertyName);

        if (fileProperty != null) {
            return new File(fileProperty);
        }

        return null;
    }

    private static String getRequiredProperty(Properties properties, String propertyName) throws UsageException {
        String property = properties.getProperty(propertyName);

        if (property == null) {
            throw new UsageException();
        }

        return property;
    }

    /**
     * Collects the values of keys that match the pattern and orders them by numeric index through
     * the TreeMap, instead of by the unordered key set. For example, template.10, template.2 and
     * template.5 yield their values in the order 2, 5, 10. Gaps in the numbering are allowed.
     */
    private static List<String> getMatchingProperties(Properties properties, Pattern pattern) {
        Set<Object> keySet = properties.keySet();
        Map<Integer, String> orderedProperties = new TreeMap<Integer, String>();

        for (Object keyObject : keySet) {
            String key = (String) keyObject;
            Matcher matcher = pattern.matcher(key);

            if (matcher.matches()) {
                // An index beyond the int range still matches the pattern, but makes
                // Integer.valueOf throw a NumberFormatException.
                Integer keyInt = Integer.valueOf(matcher.group(1));
                orderedProperties.put(keyInt, properties.getProperty(key));
            }
        }

        return new ArrayList<String>(orderedProperties.values());
    }

}
