/*
 * Checks a create context against the filesystem, the known templates and the known versions
 * before anything is created. validate runs the checks in a fixed order and stops at the first
 * failure. It throws a ValidationException whose message is one of the format strings above,
 * filled in with the offending value. Optional settings are checked only when the context reports
 * them as present.
 */
package com.velrerix.tcruntime.instance.internal.create;

import com.velrerix.tcruntime.instance.internal.ContextValidator;
import com.velrerix.tcruntime.instance.internal.ValidationException;
import com.velrerix.tcruntime.instance.internal.templates.Templates;
import com.velrerix.tcruntime.instance.internal.versions.Versions;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

final class CreateContextValidator implements ContextValidator<AbstractCreateContext> {

    private static final String INSTANCE_NAME_MESSAGE = "Instance name '%s' is not a valid name.  Instance names must consist only of alphanumeric characters, dash, and underscore and cannot start with an underscore.";

    private static final String INSTANCE_DIRECTORY_MESSAGE = "Instance directory '%s' does not exist";

    private static final String INSTANCE_ALREADY_EXISTS_MESSAGE = "The instance '%s' already exists in directory '%s'. Specify --force to overwrite an existing instance.";

    private static final String JAVA_HOME_MESSAGE = "JAVA_HOME directory '%s' does not exist";

    private static final String LAYOUT_MESSAGE = "'%s' is not a valid layout. Valid layouts are: %s.";

    private static final String PROPERTIES_FILE_MESSAGE = "Properties file '%s' does not exist";

    private static final String TEMPLATES_MESSAGE = "Template '%s' is not a valid template. Please select from the following: %s.";

    private static final String VERSION_MESSAGE = "Version '%s' is not a valid version. Please select from the following: %s.";

    private static final List<String> VALID_LAYOUTS = Arrays.asList("separate", "combined");

    private final Templates templates;

    private final Versions versions;

    CreateContextValidator(Templates templates, Versions versions) {
        this.templates = templates;
        this.versions = versions;
    }

    @Override
    public void validate(AbstractCreateContext context) throws ValidationException {
        validateInstanceName(context);
        validateInstanceDirectory(context);
        validateJavaHome(context);
        validateLayout(context);
        validatePropertiesFile(context);
        validateTemplates(context);
        validateVersion(context);
    }

    private void validateInstanceName(AbstractCreateContext context) throws ValidationException {
        if (!Pattern.matches("^[\\w\\.][\\w-\\.]*$", context.getInstanceName())) {
            String message = String.format(INSTANCE_NAME_MESSAGE, context.getInstanceName());
            throw new ValidationException(message);
        }
    }

    private void validateInstanceDirectory(AbstractCreateContext context) throws ValidationException {
        // An explicit instance directory must already exist; this check does not create it.
        if (context.hasInstanceDirectory()) {
            File instanceDirectory = context.getInstanceDirectory();

            if (!instanceDirectory.exists()) {
                String message = String.format(INSTANCE_DIRECTORY_MESSAGE, instanceDirectory.getAbsolutePath());
                throw new ValidationException(message);
            }
        }

        // The directory the instance would occupy is resolved by CreateUtils whether or not an
        // instance directory was given. If it already exists, the check passes only when --force
        // is set.
        File directoryForInstance = CreateUtils.getDirectoryForInstance(context);
        if (directoryForInstance.exists() && !context.getForce()) {
            String message = String.format(INSTANCE_ALREADY_EXISTS_MESSAGE, context.getInstanceName(),
                directoryForInstance.getAbsoluteFile());
            throw new ValidationException(message);
        }
    }

    private void validateJavaHome(AbstractCreateContext context) throws ValidationException {
        if (context.hasJavaHome()) {
            File javaHome = context.getJavaHome();

            // Only existence is tested, so a path that names a regular file also passes as
            // JAVA_HOME.
            if (!javaHome.exists()) {
                String message = String.format(JAVA_HOME_MESSAGE, javaHome.getAbsolutePath());
                throw new ValidationException(message);
            }
        }
    }

    private void validateLayout(AbstractCreateContext context) throws ValidationException {
        // Matching is exact and case-sensitive, so "Combined" is rejected. The message prints the
        // list through its toString, as "[separate, combined]".
        if (context.hasLayout() && !VALID_LAYOUTS.contains(context.getLayout())) {
            String message = String.format(LAYOUT_MESSAGE, context.getLayout(), VALID_LAYOUTS);
            throw new ValidationException(message);
        }
    }

    private void validatePropertiesFile(AbstractCreateContext context) throws ValidationException {
        if (context.hasPropertiesFile()) {
            File propertiesFile = context.getPropertiesFile();

            // The properties file only has to exist here; it is not read or parsed during
            // validation.
            if (!propertiesFile.exists()) {
                String message = String.format(PROPERTIES_FILE_MESSAGE, propertiesFile.getAbsolutePath());
                throw new ValidationException(message);
            }
        }
    }

    private void validateTemplates(AbstractCreateContext context) throws ValidationException {
        // Each template is checked against the version the instance will use, so a template valid
        // for one version can be rejected for another. The first invalid name throws, and any
        // later names are not checked.
        if (context.hasTemplates()) {
            for (String template : context.getTemplates()) {
                if (!this.templates.isValidTemplate(template, getVersion(context))) {
                    String message = String.format(TEMPLATES_MESSAGE, template,
                        this.templates.getValidTemplates(getVersion(context)));
                    throw new ValidationException(message);
                }
            }
        }
    }

    /**
     * Returns the explicit version when one was given; otherwise it falls back to the latest
     * version known to Versions, matching the default that the version option describes.
     */
    private final String getVersion(AbstractCreateContext context) {
        if (context.hasVersion()) {
            return context.getVersion();
        }
        else {
            return this.versions.getLatestVersion();
        }
    }

    private void validateVersion(AbstractCreateContext context) throws ValidationException {
        // When no version was given there is nothing to check, because the latest known version is
        // used.
        if (context.hasVersion()) {
            String version = context.getVersion();

            if (!this.versions.isValidVersion(version)) {
                String message = String.format(VERSION_MESSAGE, version, this.versions.getValidVersions());
                throw new ValidationException(message);
            }
        }
    }
}
