package com.velrerix.tcruntime.instance.internal.create.environment;

import com.velrerix.tcruntime.instance.internal.properties.PropertyPlaceholderOriginApplier;
import com.velrerix.tcruntime.instance.internal.util.FileUtils;
import com.velrerix.tcruntime.instance.internal.util.OsFamily;
import com.velrerix.tcruntime.instance.internal.util.VmArchitecture;
import com.velrerix.tcruntime.instance.internal.util.VmName;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.Comparator;
import java.util.Properties;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Utility for working with Properties.
 */
public final class PropertiesUtils {

    private static final class NumericallySuffixedPropertyNameComparator implements Comparator<String>, Serializable {

		/**
		 * The {@code serialVersionUID}
		 */
		private static final long serialVersionUID = -6481284648994219468L;

		public int compare(String o1, String o2) {
            // Orders by the number after the last dot, then by the text before it, so "a.2" sorts
            // before "a.10". A key with no numeric tail makes parseInt throw. The subtraction is
            // fine for small suffixes but can overflow for values of opposite sign and large
            // magnitude.
            int comparison = extractNumericSuffix(o1) - extractNumericSuffix(o2);
            if (comparison == 0) {
                comparison = extractPropertyName(o1).compareTo(extractPropertyName(o2));
            }
            return comparison;
        }

        private int extractNumericSuffix(final String string) {

            int index = string.lastIndexOf('.') + 1;
            return Integer.parseInt(string.substring(index));
        }

        private String extractPropertyName(final String string) {

            int index = string.lastIndexOf('.') + 1;
            // Keeps the trailing dot, for example "a.b.3" gives "a.b.". Equal suffix plus equal
            // prefix counts as a duplicate in the TreeSet.
            return string.substring(0, index);
        }
    }

    /**
     * Group 1 captures everything between the prefix and the final ".digits" that ends the key.
     * The prefix is inserted as a regex, so dots in it match any character.
     */
    private static final String PROPERTY_FORMAT = "%s(.*)\\.[\\d]+$";

    // Don't allow instantiation
    private PropertiesUtils() {
    }

    /**
     * Load properties from a file. If the properties file does not exists, an
     * empty set of {@link Properties} is returned.
     * 
     * @param propertiesFile
     *            file to load properties from
     * @param propertyPlaceholderOriginApplier
     * @param origin
     * @return properties, never {@code null}
     * @throws IOException
     *             If anything goes wrong reading the properties.
     */
	public static Properties loadProperties(File propertiesFile, PropertyPlaceholderOriginApplier propertyPlaceholderOriginApplier, String origin) throws IOException {
        Properties properties = new Properties();
        if (propertiesFile != null && propertiesFile.isFile()) {
            // The file is read and origin-tagged before parsing. A null or non-file path skips
            // this and returns empty properties.
            String contentsWithOrigin = propertyPlaceholderOriginApplier.applyOriginToPlaceholders(FileUtils.readFile(propertiesFile), origin);
            InputStream in = null;
            try {
                in = new ByteArrayInputStream(contentsWithOrigin.getBytes("UTF-8"));
                properties.load(in);
            } finally {
                if (in != null) {
                    in.close();
                }
            }
        }
        return properties;
    }

    static SortedSet<String> getMatchingNumericallySuffixedPropertyNames(String propertyNamePrefix, OsFamily osFamily,
        VmArchitecture vmArchitecture, VmName vmName, Properties properties) {

        SortedSet<String> propertyNames = new TreeSet<String>(new NumericallySuffixedPropertyNameComparator());

        // Create a Pattern that matches any key containing the specified prefix followed by a numeric suffix
        Pattern pattern = Pattern.compile(String.format(PROPERTY_FORMAT, propertyNamePrefix));

        Set<Object> keys = properties.keySet();

        for (Object key : keys) {
            Matcher matcher = pattern.matcher((String) key);
            // find() rather than matches(), so the prefix may occur anywhere in the key, not only
            // at its start.
            if (matcher.find() && isValidOsArchitectureAndName(matcher, osFamily, vmArchitecture, vmName)) {
                propertyNames.add((String) key);
            }
        }

        return propertyNames;
    }

    private static boolean isValidOsArchitectureAndName(Matcher matcher, OsFamily osFamily,
        VmArchitecture vmArchitecture, VmName vmName) {

        String[] tokens = matcher.group(1).split("\\.");
        // A key naming any OS family must name the current one. A key naming none of them applies
        // to all. The same rule repeats for architecture and VM name. Tokens are compared with
        // each enum's toString, exactly and case-sensitively.
        if (isSpecific(tokens, OsFamily.values()) && !contains(osFamily.toString(), tokens)) {
            return false;
        }
        if (isSpecific(tokens, VmArchitecture.values()) && !contains(vmArchitecture.toString(), tokens)) {
            return false;
        }
        if (isSpecific(tokens, VmName.values()) && !contains(vmName.toString(), tokens)) {
            return false;
        }
        return true;
    }

    private static boolean isSpecific(String[] tokens, Enum<?>[] candidates) {
        for (Enum<?> candidate : candidates) {
            if (contains(candidate.toString(), tokens)) {
                return true;
            }
        }
        return false;
    }

    private static boolean contains(String value, String[] candidates) {
        for (String candidate : candidates) {
            if (value.equals(candidate)) {
                return true;
            }
        }
        return false;
    }
}
