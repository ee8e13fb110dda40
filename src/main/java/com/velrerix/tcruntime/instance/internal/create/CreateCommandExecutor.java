/*
 * Carries out a validated create by building the instance folder step by step. It deletes any
 * earlier folder and gathers default and user properties. It then applies the base templates, then
 * each chosen template, then the environment. Finally it writes the instance and layout
 * identifiers and sets file permissions. Template, environment and I/O failures become a
 * CommandExecutionFailedException carrying the same message.
 */
package com.velrerix.tcruntime.instance.internal.create;

import com.velrerix.tcruntime.instance.internal.CommandExecutionFailedException;
import com.velrerix.tcruntime.instance.internal.CommandExecutor;
import com.velrerix.tcruntime.instance.internal.create.connector.ConnectorDisplayer;
import com.velrerix.tcruntime.instance.internal.create.connector.ConnectorFactory;
import com.velrerix.tcruntime.instance.internal.create.environment.EnvironmentApplicationFailedException;
import com.velrerix.tcruntime.instance.internal.create.environment.EnvironmentApplicator;
import com.velrerix.tcruntime.instance.internal.instances.InstanceUtils;
import com.velrerix.tcruntime.instance.internal.layout.Layout;
import com.velrerix.tcruntime.instance.internal.layout.LayoutUtils;
import com.velrerix.tcruntime.instance.internal.properties.PropertiesUtils;
import com.velrerix.tcruntime.instance.internal.properties.PropertyDisplayer;
import com.velrerix.tcruntime.instance.internal.properties.PropertyPlaceholderOriginApplier;
import com.velrerix.tcruntime.instance.internal.properties.PropertyPlaceholderOriginApplierFactory;
import com.velrerix.tcruntime.instance.internal.templates.Template;
import com.velrerix.tcruntime.instance.internal.templates.Templates;
import com.velrerix.tcruntime.instance.internal.templates.TemplatesFactory;
import com.velrerix.tcruntime.instance.internal.util.DirectoryUtils;
import com.velrerix.tcruntime.instance.internal.util.FilePermissionsChanger;
import com.velrerix.tcruntime.instance.internal.util.FileUtils;
import com.velrerix.tcruntime.instance.internal.util.IndentingPrintStream;
import com.velrerix.tcruntime.instance.internal.versions.VersionPinner;
import com.velrerix.tcruntime.instance.internal.versions.Versions;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

/**
 * Creates one instance: applies the base, chosen and default connector templates and the
 * environment, then gives the instance its Tomcat layout, version and identifiers.
 */
final class CreateCommandExecutor implements CommandExecutor<AbstractCreateContext> {

    /**
     * Name of the template looked up and passed to the applicator alongside the templates to
     * apply.
     */
    private static final String DEFAULT_CONNECTOR_TEMPLATE = "bio";

    /**
     * Resolved by Tomcat itself, so they keep their own name in every template.
     */
    private static final List<String> TOMCAT_PROPERTIES = Arrays.asList("catalina.base", "catalina.home");

    /**
     * Only these two folders of the installed Tomcat are copied into a combined instance.
     */
    private static final List<String> TOMCAT_DIRECTORIES_OF_COMBINED_LAYOUT = Arrays.asList("bin", "lib");

    private final IndentingPrintStream out;

    private final FilePermissionsChanger filePermissionsChanger;

    private final VersionPinner versionPinner;

    private final TemplatesFactory templatesFactory;

    private final TemplateApplicator templateApplicator;

    private final EnvironmentApplicator environmentApplicator;

    private final PropertyPlaceholderOriginApplierFactory propertyPlaceholderOriginApplierFactory;

    private final ConnectorDisplayer connectorDisplayer;

    private final PropertyDisplayer propertyDisplayer;

    private final ConnectorFactory connectorFactory;

    private final VmPropertiesFactory vmPropertiesFactory;

    private final Versions versions;

    CreateCommandExecutor(IndentingPrintStream out, FilePermissionsChanger filePermissionsChanger,
        VersionPinner versionPinner, TemplatesFactory templatesFactory, TemplateApplicator templateApplicator,
        EnvironmentApplicator environmentApplicator,
        PropertyPlaceholderOriginApplierFactory propertyPlaceholderOriginApplierFactory,
        ConnectorDisplayer connectorDisplayer, PropertyDisplayer propertyDisplayer, ConnectorFactory connectorFactory,
        VmPropertiesFactory vmPropertiesFactory, Versions versions) {
        this.out = out;
        this.filePermissionsChanger = filePermissionsChanger;
        this.versionPinner = versionPinner;
        this.templatesFactory = templatesFactory;
        this.templateApplicator = templateApplicator;
        this.environmentApplicator = environmentApplicator;
        this.propertyPlaceholderOriginApplierFactory = propertyPlaceholderOriginApplierFactory;
        this.connectorDisplayer = connectorDisplayer;
        this.propertyDisplayer = propertyDisplayer;
        this.connectorFactory = connectorFactory;
        this.vmPropertiesFactory = vmPropertiesFactory;
        this.versions = versions;
    }

    public void execute(AbstractCreateContext context) throws CommandExecutionFailedException {
        // Resolved before anything is printed or deleted. For example, instance "foo" with no
        // instance directory lands in a "foo" folder of the default instance directory.
        File instanceRoot = CreateUtils.getDirectoryForInstance(context);
        // With no version given, the latest one chooses the templates and any combined copy, but
        // the instance is not pinned below.
        String version = context.hasVersion() ? context.getVersion() : this.versions.getLatestVersion();
        // An unknown label would escape as an IllegalArgumentException, which is not caught here.
        // This relies on the context holding a valid label or none.
        Layout layout = context.hasLayout() ? Layout.parse(context.getLayout()) : Layout.SEPARATE;

        this.out.println(String.format("Creating instance '%s' ...", context.getInstanceName()));
        this.out.indent();
        try {
            // The validator lets an existing instance through only with --force
            FileUtils.deepDelete(instanceRoot);

            // A null Java home leaves the choice of VM to the factory. The VM's architecture and
            // name then select the default properties.
            VmProperties vmProperties = this.vmPropertiesFactory.create(context.hasJavaHome() ? context.getJavaHome()
                : null);
            Properties defaultProperties = PropertiesUtils.getDefaultProperties(vmProperties.getArch(),
                vmProperties.getName());
            // The --property values take precedence over those of the properties file
            Properties userProperties = PropertiesUtils.loadProperties(context.getPropertiesFile());
            // For example, a file setting a property to 8080 and a --property giving 9090 leave
            // 9090.
            userProperties.putAll(context.getProperties());

            // The applier gets the merged properties with the two Tomcat properties blanked, not
            // the raw sources.
            PropertyPlaceholderOriginApplier originApplier = this.propertyPlaceholderOriginApplierFactory
                .createPropertyPlaceholderOriginApplier(getPropertiesKeepingTheirName(defaultProperties,
                    userProperties));

            Templates templates = this.templatesFactory.create(DirectoryUtils.getTemplatesDirectory());
            // The base templates come first. They are copied into a new list so the chosen ones
            // can be appended without changing the list Templates returned.
            List<Template> templatesToApply = new ArrayList<Template>(templates.getBaseTemplates(version));
            if (context.hasTemplates()) {
                // Chosen templates follow in the order they were given. Each name may add several
                // templates for the version, and the whole list is applied in this order.
                for (String template : context.getTemplates()) {
                    templatesToApply.addAll(templates.getTemplates(template, version));
                }
            }

            // The default and user properties go in a list with the defaults first.
            this.templateApplicator.applyTemplates(templatesToApply, templates.getTemplate(DEFAULT_CONNECTOR_TEMPLATE),
                instanceRoot, Arrays.asList(defaultProperties, userProperties), originApplier,
                context.getInteractive());
            // Runs only after every template has been applied. It gets the same template list,
            // properties, origin applier and interactive flag.
            this.environmentApplicator.applyEnvironment(instanceRoot, vmProperties, templatesToApply,
                defaultProperties, userProperties, originApplier, context.getInteractive());

            // A combined instance gets its own Tomcat copy and is never pinned. A separate
            // instance is pinned only when a version was given explicitly.
            if (layout == Layout.COMBINED) {
                copyTomcat(version, instanceRoot);
            } else if (context.hasVersion()) {
                this.versionPinner.pin(context.getInstanceName(), instanceRoot, version);
            }
            // The identifiers are written after the content. A create that fails earlier leaves a
            // folder that isInstance does not report as an instance.
            InstanceUtils.createInstanceIdentifier(instanceRoot);
            LayoutUtils.createLayoutIdentifier(instanceRoot, layout);

            // Permissions are set last, once every file, identifiers included, exists.
            this.filePermissionsChanger.setPermissions(instanceRoot);
        } catch (TemplateApplicationFailedException e) {
            throw new CommandExecutionFailedException(e.getMessage());
        } catch (EnvironmentApplicationFailedException e) {
            throw new CommandExecutionFailedException(e.getMessage());
        } catch (IOException e) {
            throw new CommandExecutionFailedException(e.getMessage());
        }
        // Reached only on success, so the summary lines below print at the outer indent.
        this.out.outdent();

        this.out.println(String.format("Instance created in '%s'", instanceRoot.getAbsolutePath()));
        // Connectors are read back from the created folder rather than taken from the template
        // inputs.
        this.connectorDisplayer.display(this.connectorFactory.getConnectors(instanceRoot));
        if (context.getInteractive()) {
            this.propertyDisplayer.display();
        }
    }

    /**
     * Defaults are merged first and user values second, so user values win. Then catalina.base and
     * catalina.home are set to empty strings whatever either source held; for example, a user
     * value for catalina.home still ends up empty.
     */
    private Properties getPropertiesKeepingTheirName(Properties defaultProperties, Properties userProperties) {
        Properties properties = new Properties();
        properties.putAll(defaultProperties);
        properties.putAll(userProperties);
        for (String tomcatProperty : TOMCAT_PROPERTIES) {
            properties.setProperty(tomcatProperty, "");
        }
        return properties;
    }

    /**
     * A combined instance holds Tomcat itself: the bin and lib folders of the installed version.
     */
    private void copyTomcat(String version, File instanceRoot) throws IOException {
        // The source is the runtime directory's "tomcat-<version>" folder; its bin and lib go to
        // folders of the same names in the instance root.
        File tomcat = new File(DirectoryUtils.getRuntimeDirectory(), String.format("tomcat-%s", version));
        this.out.println(String.format("Copying Tomcat %s into the instance", version));
        for (String directory : TOMCAT_DIRECTORIES_OF_COMBINED_LAYOUT) {
            FileUtils.recursiveCopy(new File(tomcat, directory), new File(instanceRoot, directory));
        }
    }
}
