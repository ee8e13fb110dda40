/*
 * Creates an origin applier that leaves alone placeholders beginning with any key of the given
 * existing properties.
 */
package com.velrerix.tcruntime.instance.internal.properties;

import java.util.Properties;

public final class StandardPropertyPlaceholderOriginApplierFactory implements PropertyPlaceholderOriginApplierFactory {

    public PropertyPlaceholderOriginApplier createPropertyPlaceholderOriginApplier(Properties existingProperties) {
        return new StandardPropertyPlaceholderOriginApplier(PropertiesUtils.getKeys(existingProperties));
    }

}
