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
        return this.delegate.resolvePropertyPlaceholder(propertyPlaceholder, propertiesSource);
    }

}
