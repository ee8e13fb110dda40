/*
 * Wires the upgrade command together from standard implementations: the option set, a context
 * factory and validator, and a step factory with its collaborators, all handed to UpgradeCommand.
 * A single IndentingPrintStream over System.out is shared by the version pinner and the step
 * factory, so warnings and pinning output go to the same stream. The runtime and default instance
 * directories are read from DirectoryUtils each time create is called.
 */
package com.velrerix.tcruntime.instance.internal.upgrade;

import com.velrerix.tcruntime.instance.internal.Command;
import com.velrerix.tcruntime.instance.internal.ContextFactory;
import com.velrerix.tcruntime.instance.internal.properties.PropertiesSourceFactory;
import com.velrerix.tcruntime.instance.internal.properties.PropertyPlaceholderReplacer;
import com.velrerix.tcruntime.instance.internal.properties.PropertyPlaceholderResolverFactory;
import com.velrerix.tcruntime.instance.internal.properties.StandardPropertiesSourceFactory;
import com.velrerix.tcruntime.instance.internal.properties.StandardPropertyPlaceholderReplacer;
import com.velrerix.tcruntime.instance.internal.properties.StandardPropertyPlaceholderResolverFactory;
import com.velrerix.tcruntime.instance.internal.templates.StandardTemplatesFactory;
import com.velrerix.tcruntime.instance.internal.templates.TemplatesFactory;
import com.velrerix.tcruntime.instance.internal.util.DirectoryUtils;
import com.velrerix.tcruntime.instance.internal.util.IndentingPrintStream;
import com.velrerix.tcruntime.instance.internal.util.StandardFilePermissionsChangerFactory;
import com.velrerix.tcruntime.instance.internal.versions.StandardVersionPinner;
import com.velrerix.tcruntime.instance.internal.versions.StandardVersionsFactory;
import com.velrerix.tcruntime.instance.internal.versions.VersionPinner;
import com.velrerix.tcruntime.instance.internal.versions.Versions;

import java.io.File;

import org.apache.commons.cli.Options;

/**
 * Factory for our {@link UpgradeCommand}
 * 
 */
public final class UpgradeCommandFactory {

    /**
     * Names the command and also builds the option set, so the options used for parsing match the
     * ones UpgradeCommand builds from the same name for its usage text.
     */
    private static final String COMMAND_NAME = "upgrade";

    /**
     * Create a new instance of the {@link UpgradeCommand}
     * 
     * @return the new command
     */
    public Command create() {
        IndentingPrintStream out = new IndentingPrintStream(System.out);
        // This is the option set the context factory parses with.
        Options options = new UpgradeOptionsFactory(COMMAND_NAME).create();
        ContextFactory<UpgradeContext> contextFactory = new UpgradeContextFactory(options);
        TemplatesFactory templatesFactory = new StandardTemplatesFactory();
        PropertyPlaceholderReplacer propertyPlaceholderReplacer = new StandardPropertyPlaceholderReplacer();
        PropertyPlaceholderResolverFactory propertyPlaceholderResolverFactory = new StandardPropertyPlaceholderResolverFactory();
        PropertiesSourceFactory propertiesSourceFactory = new StandardPropertiesSourceFactory(null, null, null);

        File runtimeDirectory = DirectoryUtils.getRuntimeDirectory();
        // Versions are read once from the runtime directory and are used only by the validator.
        Versions versions = new StandardVersionsFactory().create(runtimeDirectory);
        UpgradeContextValidator contextValidator = new UpgradeContextValidator(versions);

        VersionPinner versionPinner = new StandardVersionPinner(out);
        // The file permissions changer is built once here through its standard factory and goes to
        // the step factory with the other collaborators.
        UpgradeCommandExecutor commandExecutor = new UpgradeCommandExecutor(new StandardUpgradeStepsFactory(out,
            DirectoryUtils.getDefaultInstanceDirectory(), versionPinner, templatesFactory,
            propertyPlaceholderResolverFactory, propertyPlaceholderReplacer, propertiesSourceFactory, new StandardFilePermissionsChangerFactory().create()));

        return new UpgradeCommand(COMMAND_NAME, contextFactory, contextValidator, commandExecutor);
    }
}
