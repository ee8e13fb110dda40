/*
 * Builds an Environment from the resolved template property sets. For each of five name prefixes
 * it collects the values of matching numerically suffixed properties for the current OS family, VM
 * architecture and VM name. It then removes conflicting heap, stack and permgen size options from
 * the java.opt values. Values are gathered across all property sets in list order with duplicates
 * dropped, and the VM home comes directly from VmProperties.
 */
package com.velrerix.tcruntime.instance.internal.create.environment;

import com.velrerix.tcruntime.instance.internal.create.VmProperties;
import com.velrerix.tcruntime.instance.internal.util.OsFamily;
import com.velrerix.tcruntime.instance.internal.util.VmArchitecture;
import com.velrerix.tcruntime.instance.internal.util.VmName;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.SortedSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Default implementation of {@link EnvironmentFactory}.
 */
public final class StandardEnvironmentFactory implements EnvironmentFactory {

    /**
     * Multipliers for the k/K and m/M suffixes captured by FILTERED_JAVA_OPTS.
     */
    private static final Long KIBI = 1024L;

    private static final Long MEBI = KIBI * 1024L;

    /**
     * Each pattern is applied with find, so it can match anywhere inside an option. Only k, K, m
     * or M suffixes match, so an option such as -Xmx1g is never grouped and stays in the list.
     */
    private static final List<Pattern> FILTERED_JAVA_OPTS = Arrays.asList(Pattern.compile("-Xmx([0-9]*)([kKmM])"),
            Pattern.compile("-Xms([0-9]*)([kKmM])"), Pattern.compile("-Xss([0-9]*)([kKmM])"),
            Pattern.compile("-XX:MaxPermSize=([0-9]*)([kKmM])"));

    /**
     * Property name prefixes passed to PropertiesUtils, which selects the numerically suffixed
     * names that match each one.
     */
    static final String PREFIX_CLASS_PATH = "class.path";

    static final String PREFIX_JAVA_LIBRARY_PATH = "java.library.path";

    static final String PREFIX_JAVA_AGENT = "java.agent";

    static final String PREFIX_AGENT_PATH = "agent.path";

    static final String PREFIX_JAVA_OPT = "java.opt";

    public Environment createEnvironment(VmProperties vmProperties, List<Properties> environmentProperties) {
        VmArchitecture vmArchitecture = vmProperties.getArch();
        VmName vmName = vmProperties.getName();

        List<String> javaAgents = getPropertyValues(PREFIX_JAVA_AGENT, environmentProperties, vmArchitecture, vmName);
        List<String> agentPaths = getPropertyValues(PREFIX_AGENT_PATH, environmentProperties, vmArchitecture, vmName);
        List<String> classPathEntries = getPropertyValues(PREFIX_CLASS_PATH, environmentProperties, vmArchitecture,
                vmName);
        List<String> javaLibraryPathEntries = getPropertyValues(PREFIX_JAVA_LIBRARY_PATH, environmentProperties,
                vmArchitecture, vmName);
        List<String> javaOpts = filterJavaOpts(getPropertyValues(PREFIX_JAVA_OPT, environmentProperties, vmArchitecture,
                vmName));

        return new Environment(vmProperties.getHome(), javaAgents, agentPaths, classPathEntries,
                javaLibraryPathEntries, javaOpts);
    }

    private List<String> getPropertyValues(String prefix, List<Properties> propertiesList,
            VmArchitecture vmArchitecture, VmName vmName) {
        List<String> values = new ArrayList<String>();

        // Sets are visited in list order and, within a set, in the sorted order of the matching
        // names. A value already seen in this or an earlier set is skipped, so its first
        // occurrence fixes its position.
        for (Properties properties : propertiesList) {
            SortedSet<String> propertyNames = PropertiesUtils.getMatchingNumericallySuffixedPropertyNames(prefix,
                    OsFamily.current(), vmArchitecture, vmName, properties);
            for (String propertyName : propertyNames) {
                String propertyValue = properties.getProperty(propertyName);
                if (!values.contains(propertyValue)) {
                    values.add(propertyValue);
                }
            }
        }

        return values;
    }

    /**
     * For each pattern, matching options are grouped by size in bytes, and every match but one is
     * removed. Example: [-Xmx512m, -Xmx1024k, -Xmx1m, -server] gives sizes 536870912, 1048576 and
     * 1048576, so only -Xmx512m survives, alongside -server. Among several options sharing the
     * largest size, the earliest in the list is kept. The given list is modified in place and
     * returned.
     */
    private List<String> filterJavaOpts(List<String> javaOpts) {
        for (Pattern filteredJavaOpt : FILTERED_JAVA_OPTS) {
            Map<Long, List<String>> matches = new HashMap<Long, List<String>>();
            for (String javaOpt : javaOpts) {
                Matcher matcher = filteredJavaOpt.matcher(javaOpt);
                if (matcher.find()) {
                    Long size = getSize(matcher);
                    List<String> javaOptsForSize = matches.get(size);
                    if (javaOptsForSize == null) {
                        javaOptsForSize = new ArrayList<String>();
                        matches.put(size, javaOptsForSize);
                    }
                    javaOptsForSize.add(javaOpt);
                }
            }
            if (!matches.isEmpty()) {
                // Keep the first option with the largest size and drop all other matches
                List<String> largestSize = matches.get(Collections.max(matches.keySet()));
                largestSize.remove(0);
                for (List<String> matchList : matches.values()) {
                    for (String match : matchList) {
                        // remove drops the first equal string; getPropertyValues already removed
                        // duplicates, so each match occurs once.
                        javaOpts.remove(match);
                    }
                }
            }
        }

        return javaOpts;
    }

    /**
     * Converts the captured digits to bytes: 512 with m gives 512 * 1048576 = 536870912, and 64
     * with k gives 65536.
     */
    private Long getSize(Matcher matcher) {
        long size = Long.parseLong(matcher.group(1));
        String suffix = matcher.group(2);

        if ("K".equalsIgnoreCase(suffix)) {
            size *= KIBI;
        } else if ("M".equalsIgnoreCase(suffix)) {
            size *= MEBI;
        }

        return size;
    }

}
