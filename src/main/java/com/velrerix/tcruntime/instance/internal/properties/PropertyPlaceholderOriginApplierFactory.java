package com.velrerix.tcruntime.instance.internal.properties;

import java.util.Properties;

/**
 * Creates {@link PropertyPlaceholderOriginApplier}s that leave the names of existing properties
 * as they are.
 */
public interface PropertyPlaceholderOriginApplierFactory {

    /**
     * Names found in existingProperties are the ones the applier leaves unchanged.
     */
    PropertyPlaceholderOriginApplier createPropertyPlaceholderOriginApplier(Properties existingProperties);
}
