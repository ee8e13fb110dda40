/*
 * Builds the "create" command by constructing every collaborator it needs and wiring them together
 * by hand. One IndentingPrintStream over System.out is shared by every component that prints
 * progress. One properties source factory, placeholder replacer and used-property logger are
 * shared by the template applicator, the environment applicator and the executor. The templates
 * and versions are loaded from disk when create() runs. Both feed the validator, and versions also
 * goes to the executor. The returned command is handed the context factory, the validator and the
 * executor, which turn the arguments into a context, check it and then act on it.
 */
package com.velrerix.tcruntime.instance.internal.create;

import com.velrerix.tcruntime.instance.internal.Command;
import com.velrerix.tcruntime.instance.internal.CommandExecutor;
import com.velrerix.tcruntime.instance.internal.ContextFactory;
import com.velrerix.tcruntime.instance.internal.ContextValidator;
import com.velrerix.tcruntime.instance.internal.create.connector.CatalinaPropertiesAwareConnectorFactory;
import com.velrerix.tcruntime.instance.internal.create.connector.StandardConnectorDetector;
import com.velrerix.tcruntime.instance.internal.create.connector.StandardConnectorDisplayer;
import com.velrerix.tcruntime.instance.internal.create.environment.EnvironmentApplicator;
import com.velrerix.tcruntime.instance.internal.create.environment.EnvironmentWriterFactory;
import com.velrerix.tcruntime.instance.internal.create.environment.StandardEnvironmentApplicator;
import com.velrerix.tcruntime.instance.internal.create.environment.StandardEnvironmentFactory;
import com.velrerix.tcruntime.instance.internal.create.environment.StandardEnvironmentPropertiesPlaceholderHandler;
import com.velrerix.tcruntime.instance.internal.create.environment.StandardEnvironmentWriterFactory;
import com.velrerix.tcruntime.instance.internal.properties.PropertiesSourceFactory;
import com.velrerix.tcruntime.instance.internal.properties.StandardPropertiesSourceFactory;
import com.velrerix.tcruntime.instance.internal.properties.StandardPropertyPlaceholderOriginApplierFactory;
import com.velrerix.tcruntime.instance.internal.properties.StandardPropertyPlaceholderReplacer;
import com.velrerix.tcruntime.instance.internal.properties.StandardPropertyPlaceholderResolverFactory;
import com.velrerix.tcruntime.instance.internal.properties.StandardUsedPropertyLogger;
import com.velrerix.tcruntime.instance.internal.templates.StandardTemplatesFactory;
import com.velrerix.tcruntime.instance.internal.templates.Templates;
import com.velrerix.tcruntime.instance.internal.templates.TemplatesFactory;
import com.velrerix.tcruntime.instance.internal.util.DirectoryUtils;
import com.velrerix.tcruntime.instance.internal.util.FilePermissionsChanger;
import com.velrerix.tcruntime.instance.internal.util.IndentingPrintStream;
import com.velrerix.tcruntime.instance.internal.util.Sets;
import com.velrerix.tcruntime.instance.internal.util.StandardFilePermissionsChangerFactory;
import com.velrerix.tcruntime.instance.internal.versions.StandardVersionPinner;
import com.velrerix.tcruntime.instance.internal.versions.StandardVersionsFactory;
import com.velrerix.tcruntime.instance.internal.versions.VersionPinner;
import com.velrerix.tcruntime.instance.internal.versions.Versions;
import com.velrerix.tcruntime.instance.internal.xml.StandardXmlTransformer;

import java.io.File;

import org.apache.commons.cli.Options;

public final class CreateCommandFactory {

    private static final String COMMAND_NAME = "create";

    /**
     * Each call builds a new, independent object graph and caches nothing, so the runtime and
     * templates directories are read again on every call.
     */
    public Command create() {
        IndentingPrintStream out = new IndentingPrintStream(System.out);

        Options options = new CreateOptionsFactory(COMMAND_NAME).create();

        ContextFactory<AbstractCreateContext> contextFactory = new CreateContextFactory(options);

        File runtimeDirectory = DirectoryUtils.getRuntimeDirectory();
        // The Templates loaded here hold what the templates directory contained at this moment,
        // and the validator checks template names only against them.
        Templates templates = new StandardTemplatesFactory().create(DirectoryUtils.getTemplatesDirectory());
        Versions versions = new StandardVersionsFactory().create(runtimeDirectory);

        ContextValidator<AbstractCreateContext> contextValidator = new CreateContextValidator(templates, versions);

        FilePermissionsChanger filePermissionsChanger = new StandardFilePermissionsChangerFactory().create();
        VersionPinner versionPinner = new StandardVersionPinner(out);
        EnvironmentWriterFactory environmentWriterFactory = new StandardEnvironmentWriterFactory(out);
        // This factory is a separate instance from the one used above to load the validator's
        // templates; the executor gets its own.
        TemplatesFactory templatesFactory = new StandardTemplatesFactory();
        FragmentApplicator xmlFragmentApplicator = new XmlFragmentApplicator(out, new StandardXmlTransformer());
        FragmentApplicator propertiesFragmentApplicator = new PropertiesFragmentApplicator(out);
        StandardPropertyPlaceholderResolverFactory propertyPlaceholderResolverFactory = new StandardPropertyPlaceholderResolverFactory();
        StandardPropertyPlaceholderReplacer propertyPlaceholderReplacer = new StandardPropertyPlaceholderReplacer();
        StandardUsedPropertyLogger usedPropertyLogger = new StandardUsedPropertyLogger(out);
        // The same properties source factory goes to both the template applicator and the
        // environment placeholder handler below.
        PropertiesSourceFactory propertiesSourceFactory = new StandardPropertiesSourceFactory(out, System.in,
            usedPropertyLogger);
        // The set holds both fragment applicators, and each one reports through canApply whether
        // it handles a given fragment.
        TemplateApplicator templateApplicator = new StandardTemplateApplicator(out, new StandardReadmeConcatenator(),
            Sets.asSet(xmlFragmentApplicator, propertiesFragmentApplicator),
            propertyPlaceholderReplacer, propertyPlaceholderResolverFactory, propertiesSourceFactory,
            new StandardConnectorDetector());
        // The environment placeholder handler receives a single resolver created now, while the
        // template applicator above receives the resolver factory itself.
        EnvironmentApplicator environmentApplicator = new StandardEnvironmentApplicator(environmentWriterFactory,
            new StandardEnvironmentFactory(), new StandardEnvironmentPropertiesPlaceholderHandler(
                propertiesSourceFactory, propertyPlaceholderReplacer,
                propertyPlaceholderResolverFactory.createPropertyPlaceholderResolver()));

        // usedPropertyLogger is the same instance given to the properties source factory above,
        // and versions is the same object the validator uses.
        CommandExecutor<AbstractCreateContext> commandExecutor = new CreateCommandExecutor(out,
            filePermissionsChanger, versionPinner, templatesFactory, templateApplicator, environmentApplicator,
            new StandardPropertyPlaceholderOriginApplierFactory(), new StandardConnectorDisplayer(out),
            usedPropertyLogger, new CatalinaPropertiesAwareConnectorFactory(), new StandardVmPropertiesFactory(),
            versions);

        return new CreateCommand(COMMAND_NAME, contextFactory, contextValidator, commandExecutor);
    }

}
