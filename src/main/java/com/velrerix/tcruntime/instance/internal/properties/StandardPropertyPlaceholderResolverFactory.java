package com.velrerix.tcruntime.instance.internal.properties;

import com.velrerix.tcruntime.instance.internal.util.FileUtils;

import java.io.File;
import java.util.Arrays;
import java.util.List;

/**
 * Chooses a resolver by the input file's path relative to the instance directory; only exact
 * matches on the listed conf paths get a wrapped resolver.
 */
public final class StandardPropertyPlaceholderResolverFactory
    implements PropertyPlaceholderResolverFactory {

    private static final List<String> TOMCAT_PROCESSED_XML_FILES = Arrays.asList("conf/server.xml",
        "conf/web.xml", "conf/context.xml");
    private static final List<String> TOMCAT_PROCESSED_PROPERTIES_FILES = Arrays
        .asList("conf/logging.properties", "conf/catalina.properties");

    public PropertyPlaceholderResolver createPropertyPlaceholderResolver(File inputFile,
        File instanceDir) {
        String relativePath = FileUtils.getRelativePath(instanceDir, inputFile);
        // Tomcat's own XML config files get a resolver that also updates catalina.properties under
        // instanceDir; the listed properties files get one that is only aware of it.
        if (isTomcatProcessedXmlFile(relativePath)) {
            return new CatalinaPropertiesUpdatingPropertyPlaceholderResolver(
                new StandardPropertyPlaceholderResolver(), instanceDir);
        } else if (isTomcatProcessedPropertiesFile(relativePath)) {
            return new CatalinaPropertiesAwarePropertyPlaceholderResolver(
                new StandardPropertyPlaceholderResolver());
        } else {
            // Every other file, including any path whose separators differ from the listed
            // forward-slash strings, falls back to the plain resolver.
            return new StandardPropertyPlaceholderResolver();
        }
    }

    private boolean isTomcatProcessedXmlFile(String relativePath) {
        if (TOMCAT_PROCESSED_XML_FILES.contains(relativePath)) {
            return true;
        }
        return false;
    }

    private boolean isTomcatProcessedPropertiesFile(String relativePath) {
        if (TOMCAT_PROCESSED_PROPERTIES_FILES.contains(relativePath)) {
            return true;
        }
        return false;
    }

    /**
     * Without a file to inspect, the plain resolver is always returned.
     */
    public PropertyPlaceholderResolver createPropertyPlaceholderResolver() {
        return new StandardPropertyPlaceholderResolver();
    }
}
