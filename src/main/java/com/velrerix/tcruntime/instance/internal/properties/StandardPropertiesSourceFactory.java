/*
 * Builds chains of PropertiesSource from fallback Properties. In each chain, every Properties
 * wraps the source built from the entries before it, so a lookup tries the last list entry first
 * and falls back toward the first. The interactive chain ends in a prompt that reads from the
 * shared reader. The whole chain is wrapped so that every lookup result is reported to the
 * UsedPropertyLogger.
 */
package com.velrerix.tcruntime.instance.internal.properties;

import com.velrerix.tcruntime.instance.internal.templates.Template;
import com.velrerix.tcruntime.instance.internal.util.IndentingPrintStream;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public final class StandardPropertiesSourceFactory implements PropertiesSourceFactory {

    private final IndentingPrintStream out;

    private final BufferedReader in;

    private final UsedPropertyLogger usedPropertyLogger;

    public StandardPropertiesSourceFactory(IndentingPrintStream out, InputStream in, UsedPropertyLogger usedPropertyLogger) {
        this.out = out;
        // One reader for every prompt of every source, so input it buffers beyond a line is kept
        // for the next prompt.
        this.in = in == null ? null : new BufferedReader(new InputStreamReader(in));
        this.usedPropertyLogger = usedPropertyLogger;
    }

    public PropertiesSource createPropertiesSource(List<Properties> fallbackProperties) {
        PropertiesSource source = null;
        for (Properties properties : fallbackProperties) {
            if (source == null) {
                source = new StandardPropertiesSource(properties);
            }
            // With [a, b] the result is Delegating(b, Delegating(a, Standard(a))). An empty list
            // returns null.
            source = new DelegatingPropertiesSource(properties, source);
        }
        return source;
    }

    public PropertiesSource createInteractivePropertiesSource(List<Properties> fallbackProperties,
        Map<String, Template> templates) {
        PropertiesSource source = new InteractivePropertiesSource(this.in, this.out, new OriginAwareResourceBundlePromptResolver(
            templates));

        // The prompt is innermost, so it runs only when no Properties in the list has the name.
        for (Properties properties : fallbackProperties) {
            source = new DelegatingPropertiesSource(properties, source);
        }

        return new UsedPropertyLoggingPropertiesSource(this.usedPropertyLogger, source);
    }

    private static final class UsedPropertyLoggingPropertiesSource implements PropertiesSource {

        private final UsedPropertyLogger usedPropertyLogger;

        private final PropertiesSource delegate;

        private UsedPropertyLoggingPropertiesSource(UsedPropertyLogger usedPropertyLogger, PropertiesSource delegate) {
            this.usedPropertyLogger = usedPropertyLogger;
            this.delegate = delegate;
        }

        public String getProperty(String name, String defaultValue) {
            String property = this.delegate.getProperty(name, defaultValue);
            // Logs the final value for every lookup, including cached and defaulted ones; the
            // value may be null.
            this.usedPropertyLogger.put(name, property);
            return property;
        }

    }

}
