/*
 * Regenerates the instance's shell and batch control scripts from the base template: each script
 * that exists under bin in the instance is overwritten with the template's file at the same
 * relative path, after property placeholders in it are resolved. perform builds one
 * PropertiesSource from the default properties and passes it to replaceControlScript for each
 * script in turn. copyFileWithPlaceholdersReplaced reads the template file, gets a resolver from
 * the factory, replaces the placeholders and writes the result over the instance's script. A
 * script the instance lacks is not created, and a failure on the first script ends the step before
 * the second is touched.
 */
package com.velrerix.tcruntime.instance.internal.upgrade;

import com.velrerix.tcruntime.instance.internal.CommandExecutionFailedException;
import com.velrerix.tcruntime.instance.internal.properties.PropertiesSource;
import com.velrerix.tcruntime.instance.internal.properties.PropertiesSourceFactory;
import com.velrerix.tcruntime.instance.internal.properties.PropertiesUtils;
import com.velrerix.tcruntime.instance.internal.properties.PropertyPlaceholderReplacer;
import com.velrerix.tcruntime.instance.internal.properties.PropertyPlaceholderResolutionFailedException;
import com.velrerix.tcruntime.instance.internal.properties.PropertyPlaceholderResolver;
import com.velrerix.tcruntime.instance.internal.properties.PropertyPlaceholderResolverFactory;
import com.velrerix.tcruntime.instance.internal.templates.Template;
import com.velrerix.tcruntime.instance.internal.util.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

/**
 * {@link UpgradeStep} that replaces the instance's control scripts with new ones produced from the base template.
 * 
 */
final class ReplaceControlScriptsUpgradeStep implements UpgradeStep {

    /**
     * Relative to both the instance root and the base template root, so one path picks out the
     * matching file on each side.
     */
    private static final File SH_CONTROL_SCRIPT = new File("bin", "tcruntime-ctl.sh");

    private static final File BAT_CONTROL_SCRIPT = new File("bin", "tcruntime-ctl.bat");

    private final PropertyPlaceholderResolverFactory propertyPlaceholderResolverFactory;

    private final PropertyPlaceholderReplacer propertyPlaceholderReplacer;

    private final PropertiesSourceFactory propertiesSourceFactory;

    private final Template baseTemplate;

    private final File instance;

    ReplaceControlScriptsUpgradeStep(PropertyPlaceholderResolverFactory propertyPlaceholderResolverFactory,
        PropertyPlaceholderReplacer propertyPlaceholderReplacer, PropertiesSourceFactory propertiesSourceFactory,
        Template baseTemplate, File instance) {
        this.propertyPlaceholderResolverFactory = propertyPlaceholderResolverFactory;
        this.propertyPlaceholderReplacer = propertyPlaceholderReplacer;
        this.propertiesSourceFactory = propertiesSourceFactory;
        this.baseTemplate = baseTemplate;
        this.instance = instance;
    }

    public void perform(UpgradeContext context) throws CommandExecutionFailedException {
        // Only the default properties feed the replacement; the context and the instance's own
        // settings play no part.
        PropertiesSource properties = this.propertiesSourceFactory.createPropertiesSource(Arrays
            .asList(PropertiesUtils.getDefaultProperties()));

        // Shell first, then batch; an exception from the first call leaves the batch script as it
        // was.
        replaceControlScript(SH_CONTROL_SCRIPT, properties);
        replaceControlScript(BAT_CONTROL_SCRIPT, properties);
    }

    private void replaceControlScript(File controlScript, PropertiesSource properties)
        throws CommandExecutionFailedException {
        File controlScriptInInstance = new File(this.instance, controlScript.getPath());
        // A script missing from the instance is skipped rather than added, so an instance with
        // only one of the two scripts still has only that one afterwards.
        if (controlScriptInInstance.exists()) {
            File controlScriptInBaseTemplate = new File(this.baseTemplate.getRoot(), controlScript.getPath());
            try {
                copyFileWithPlaceholdersReplaced(controlScriptInBaseTemplate, controlScriptInInstance, properties);
            } catch (IOException ioe) {
                // Both kinds of failure become a CommandExecutionFailedException that carries the
                // script's relative path and the underlying message.
                throw new CommandExecutionFailedException(String.format(
                    "Failed to replace control script '%s': %s", controlScript, ioe.getMessage()));
            } catch (PropertyPlaceholderResolutionFailedException pprfe) {
                throw new CommandExecutionFailedException(String.format(
                    "Failed to replace control script '%s': %s", controlScript, pprfe.getMessage()));
            }
        }
    }

    private void copyFileWithPlaceholdersReplaced(File source, File destination, PropertiesSource properties)
        throws IOException, PropertyPlaceholderResolutionFailedException {

        String contents = FileUtils.readFile(source);

        // A new resolver is made for every file rather than kept in a field.
        PropertyPlaceholderResolver propertyPlaceholderResolver = this.propertyPlaceholderResolverFactory
            .createPropertyPlaceholderResolver();

        String updatedContents = this.propertyPlaceholderReplacer.replacePropertyPlaceholders(contents,
            propertyPlaceholderResolver, properties);

        FileUtils.writeFile(updatedContents, destination, false);
    }
}
