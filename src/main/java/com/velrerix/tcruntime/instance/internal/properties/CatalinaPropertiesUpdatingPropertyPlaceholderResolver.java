/*
 * Records each newly resolved property as a name=value line appended to the instance's
 * conf/catalina.properties, and hands back a ${name} reference instead of the value. The parent
 * chain first resolves and escapes the value. This class then compares it, under a monitor, with
 * the values already seen by this instance, so one name cannot take two different values. A repeat
 * with the same value appends nothing.
 */
package com.velrerix.tcruntime.instance.internal.properties;

import com.velrerix.tcruntime.instance.internal.util.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

final class CatalinaPropertiesUpdatingPropertyPlaceholderResolver extends CatalinaPropertiesAwarePropertyPlaceholderResolver {

    private final File catalinaProperties;

    private final Map<String, String> seenProperties = new HashMap<String, String>();

    private final Object monitor = new Object();

    public CatalinaPropertiesUpdatingPropertyPlaceholderResolver(PropertyPlaceholderResolver delegate, File instanceDir) {
        super(delegate);
        this.catalinaProperties = new File(instanceDir, "conf/catalina.properties");
    }

    /**
     * Placeholders naming catalina.base or catalina.home never reach this method, because the
     * final superclass method returns them first.
     */
    @Override
    protected Property doResolvePropertyPlaceholder(String propertyPlaceholder, PropertiesSource propertiesSource)
        throws PropertyPlaceholderResolutionFailedException {
        Property property = super.doResolvePropertyPlaceholder(propertyPlaceholder, propertiesSource);
        String propertyName = property.getName();
        String propertyValue = property.getValue();

        synchronized (this.monitor) {
            if (this.seenProperties.containsKey(propertyName)) {
                if (!this.seenProperties.get(propertyName).equals(propertyValue)) {
                    String message = String.format("Cannot reset property '%s' from value '%s' to value '%s'", propertyName,
                        this.seenProperties.get(propertyName), propertyValue);
                    throw new PropertyPlaceholderResolutionFailedException(message);
                }
            } else {
                this.seenProperties.put(propertyName, propertyValue);

                // Leading line separator keeps the new entry off the last line of an existing file
                // that may lack a trailing newline; the superclass has escaped the value.
                String nameValuePair = String.format("%n%s=%s", propertyName, propertyValue);
                try {
                    FileUtils.writeFile(nameValuePair, this.catalinaProperties, true);
                } catch (IOException e) {
                    throw new PropertyPlaceholderResolutionFailedException(e);
                }
            }
        }

        // Returns a reference such as ${a.port} rather than the value 8080, so text built from it
        // points at the entry in catalina.properties.
        return new Property(propertyName, String.format("${%s}", propertyName));
    }

}
