/*
 * Drives environment creation. Each template's environment properties have their placeholders
 * resolved against the default and user-provided properties, and the resulting property sets go to
 * the EnvironmentFactory. The built Environment is then handed to a writer chosen for the output
 * directory and VM architecture. I/O and placeholder failures are both rethrown wrapped in
 * EnvironmentApplicationFailedException, so callers handle a single checked exception type.
 */
package com.velrerix.tcruntime.instance.internal.create.environment;

import com.velrerix.tcruntime.instance.internal.create.VmProperties;
import com.velrerix.tcruntime.instance.internal.properties.PropertyPlaceholderOriginApplier;
import com.velrerix.tcruntime.instance.internal.properties.PropertyPlaceholderResolutionFailedException;
import com.velrerix.tcruntime.instance.internal.templates.Template;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public final class StandardEnvironmentApplicator implements EnvironmentApplicator {

    private final EnvironmentWriterFactory environmentWriterFactory;

    private final EnvironmentFactory environmentFactory;

    private final EnvironmentPropertiesPlaceholderHandler propertiesPlaceholderHandler;

    public StandardEnvironmentApplicator(EnvironmentWriterFactory environmentWriterFactory,
            EnvironmentFactory environmentFactory,
            EnvironmentPropertiesPlaceholderHandler propertiesPlaceholderHandler) {
        this.environmentWriterFactory = environmentWriterFactory;
        this.environmentFactory = environmentFactory;
        this.propertiesPlaceholderHandler = propertiesPlaceholderHandler;
    }

    public void applyEnvironment(File outputDir, VmProperties vmProperties, List<Template> templatesToApply,
            Properties defaultProperties, Properties userProvidedProperties,
            PropertyPlaceholderOriginApplier propertyPlaceholderOriginApplier, boolean interactive)
            throws EnvironmentApplicationFailedException {
        try {
            // One entry per template, in templatesToApply order. StandardEnvironmentFactory keeps
            // the first occurrence of a duplicate value, so values from earlier templates keep the
            // earlier positions.
            List<Properties> environmentProperties = new ArrayList<Properties>();
            for (Template template : templatesToApply) {
                Properties placeholdersResolvedAndReplaced = this.propertiesPlaceholderHandler
                        .resolveAndReplacePropertiesPlaceholders(template, defaultProperties, userProvidedProperties,
                                propertyPlaceholderOriginApplier, interactive);
                environmentProperties.add(placeholdersResolvedAndReplaced);
            }

            // An empty template list still reaches this point with no property sets, so a writer
            // is still created and run.
            Environment environment = this.environmentFactory.createEnvironment(vmProperties, environmentProperties);

            // The architecture only selects the writer; the Environment already carries the VM
            // home taken from vmProperties.
            this.environmentWriterFactory.createEnvironmentWriter(outputDir, vmProperties.getArch()).writeEnvironment(
                    environment);
        } catch (IOException e) {
            throw new EnvironmentApplicationFailedException(e);
        } catch (PropertyPlaceholderResolutionFailedException e) {
            throw new EnvironmentApplicationFailedException(e);
        }
    }
}
