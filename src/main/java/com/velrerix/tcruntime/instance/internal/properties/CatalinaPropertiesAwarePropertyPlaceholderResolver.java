package com.velrerix.tcruntime.instance.internal.properties;

/**
 * Adds the catalina.base/home pass-through in front of any other resolver.
 */
class CatalinaPropertiesAwarePropertyPlaceholderResolver extends AbstractCatalinaPropertiesPropertyPlaceholderResolver {

    private final PropertyPlaceholderResolver delegate;

    public CatalinaPropertiesAwarePropertyPlaceholderResolver(PropertyPlaceholderResolver delegate) {
        this.delegate = delegate;
    }

    @Override
    protected Property doResolvePropertyPlaceholder(String propertyPlaceholder, PropertiesSource propertiesSource)
        throws PropertyPlaceholderResolutionFailedException {
        Property property = this.delegate.resolvePropertyPlaceholder(propertyPlaceholder, propertiesSource);
        // The value is written into a properties file, so backslashes and line breaks are escaped
        // for Properties.load to read it back as it was.
        return new Property(property.getName(),
            property.getValue().replace("\\", "\\\\").replace("\n", "\\n").replace("\r", "\\r"));
    }

}
