package com.velrerix.tcruntime.instance.internal.properties;

import java.io.File;

/**
 * Factory interface for creating {@link PropertyPlaceholderResolver}s.
 */
public interface PropertyPlaceholderResolverFactory {

    /**
     * Creates a {@link PropertyPlaceholderResolver} that will update the <code>conf/catalina.properties</code> file in the
     * instance when a new property is resolved.
     * 
     * @param inputFile the file whose placeholders are to be resolved
     * @param instanceDir the instance directory
     * @return the {@code PropertyPlaceholderResolver}
     */
    PropertyPlaceholderResolver createPropertyPlaceholderResolver(File inputFile, File instanceDir);

    /**
     * Creates a {@link PropertyPlaceholderResolver} that will <b>not</b> update the <code>conf/catalina.properties</code>
     * file in the instance when a new property is resolved.
     * 
     * @return the {@code PropertyPlaceholderResolver}
     */
    PropertyPlaceholderResolver createPropertyPlaceholderResolver();

}
