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
     * Apply the environment to the instance directory.
     * 
     * @param outputDir
     *            the instance directory to apply the environment to
     * @param vmProperties
     * @param templatesToApply
     * @param defaultProperties
     * @param userProvidedProperties
     * @param propertyPlaceholderOriginApplier
     * @param interactive
     * @throws EnvironmentApplicationFailedException
     */
    void applyEnvironment(File outputDir, VmProperties vmProperties, List<Template> templatesToApply, Properties defaultProperties, Properties userProvidedProperties, PropertyPlaceholderOriginApplier propertyPlaceholderOriginApplier, boolean interactive) throws EnvironmentApplicationFailedException;

}
