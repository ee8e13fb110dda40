package com.velrerix.tcruntime.instance.internal.properties;

/**
 * Signals that a {@link PropertyPlaceholderResolver} was unable to resolve a property placeholder because no value had been
 * provided. There was no default value and the user was not prompted for one.
 */
public final class NoPropertyValueProvidedException extends PropertyPlaceholderResolutionFailedException {

    private static final long serialVersionUID = 2220723969925102795L;

    private final String propertyName;

    /**
     * Creates a new NoPropertyValueProvidedException for the given {@code propertyName}.
     * 
     * @param propertyName the name of the property for which no value was provided
     */
    public NoPropertyValueProvidedException(String propertyName) {
        // The message matches the resolver's case where neither source nor placeholder gave a
        // value.
        super("No configured value was provided for the property '" + propertyName
            + "' and a default value was not specified");
        this.propertyName = propertyName;
    }

    /**
     * Returns the name of the property for which no value was provided.
     * 
     * @return the property name
     */
    public String getPropertyName() {
        return this.propertyName;
    }

}
