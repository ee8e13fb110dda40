package com.velrerix.tcruntime.instance.internal.create.environment;

import com.velrerix.tcruntime.instance.internal.create.VmProperties;
import com.velrerix.tcruntime.instance.internal.properties.PropertyPlaceholderOriginApplier;
import com.velrerix.tcruntime.instance.internal.templates.Template;

import java.io.File;
import java.util.List;
import java.util.Properties;

/**
 * Applies the environment to a template.
 */
public interface EnvironmentApplicator {

    /**
     * Apply the environment to the space.
     * 
     * @param space
     *            the space to apply the environment to
     * @param vmProperties
     * @param controlInstallations
     * @param templateProperties
     * @param forcedProperties
     * @param propertyPlaceholderOriginApplier
     * @param keepUnresolveablePropertyPlaceholders
     * @throws EnvironmentApplicationFailedException
     */
    void applyEnvironment(File space, VmProperties vmProperties, List<Template> controlInstallations, Properties templateProperties, Properties forcedProperties, PropertyPlaceholderOriginApplier propertyPlaceholderOriginApplier, boolean keepUnresolveablePropertyPlaceholders) throws EnvironmentApplicationFailedException;

}
