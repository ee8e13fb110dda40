/*
 * Defines the command-line options accepted by create, added to those the superclass creates. Each
 * option is assembled through Commons CLI's static OptionBuilder. The calls before each create()
 * configure one option, and create() resets the builder, so each group must finish before the next
 * begins. Because the builder is static, its state is shared with any other code using
 * OptionBuilder at the same time.
 */
package com.velrerix.tcruntime.instance.internal.create;

import com.velrerix.tcruntime.instance.internal.AbstractHelpAwareOptionsFactory;

import org.apache.commons.cli.OptionBuilder;
import org.apache.commons.cli.Options;

final class CreateOptionsFactory extends AbstractHelpAwareOptionsFactory {

    /**
     * force has no short constant; it is registered only in its long form, --force.
     */
    static final String FORCE_LONG = "force";

    static final String INSTANCE_DIRECTORY_SHORT = "i";
    static final String INSTANCE_DIRECTORY_LONG = "instance-directory";

    static final String INTERACTIVE_LONG = "interactive";

    static final String JAVA_HOME_LONG = "java-home";

    static final String LAYOUT_LONG = "layout";

    static final String PROPERTIES_FILE_SHORT = "f";

    static final String PROPERTIES_FILE_LONG = "properties-file";

    static final String PROPERTY_LONG = "property";

    static final String PROPERTY_SHORT = "p";

    static final String TEMPLATE_SHORT = "t";

    static final String TEMPLATE_LONG = "template";

    static final String VERSION_SHORT = "v";

    static final String VERSION_LONG = "version";

    public CreateOptionsFactory(String commandName) {
        super(commandName);
    }

    @Override
    public Options create() {
        Options options = super.create();

        // force, interactive, java-home and layout are built with the no-argument create(), so
        // they have no short name and are reachable only through their long form.
        OptionBuilder.withLongOpt(FORCE_LONG);
        OptionBuilder.withDescription("Forces creation of the instance even if it already exists");
        // A flag with no hasArg call takes no value; only its presence on the command line
        // matters.
        options.addOption(OptionBuilder.create());

        OptionBuilder.withLongOpt(INSTANCE_DIRECTORY_LONG);
        OptionBuilder.hasArg();
        OptionBuilder.withArgName("dir");
        OptionBuilder
            .withDescription("Specifies the directory that contains the instance. The default is the current working directory.");
        // create(String) sets the short name, so this option is reachable as either -i dir or
        // --instance-directory dir.
        options.addOption(OptionBuilder.create(INSTANCE_DIRECTORY_SHORT));

        OptionBuilder.withLongOpt(INTERACTIVE_LONG);
        OptionBuilder.withDescription("Creates the instance interactively, prompting the user for configuration");
        options.addOption(OptionBuilder.create());

        OptionBuilder.withLongOpt(JAVA_HOME_LONG);
        OptionBuilder.hasArg();
        OptionBuilder.withArgName("dir");
        OptionBuilder.withDescription("Specifies the JAVA_HOME to be used at runtime by the instance");
        options.addOption(OptionBuilder.create());

        OptionBuilder.withLongOpt(LAYOUT_LONG);
        OptionBuilder.hasArg();
        OptionBuilder.withArgName("layout-type");
        OptionBuilder
            .withDescription("Specifies the layout of the instance's configuration and Tomcat binaries. Must be either separate or combined. Default is separate.");
        options.addOption(OptionBuilder.create());

        OptionBuilder.withLongOpt(PROPERTIES_FILE_LONG);
        OptionBuilder.hasArg();
        OptionBuilder.withArgName("file");
        OptionBuilder
            .withDescription("Specifies the properties file from which configuration will be read. Values specified via --property take precedence.");
        options.addOption(OptionBuilder.create(PROPERTIES_FILE_SHORT));

        OptionBuilder.withLongOpt(PROPERTY_LONG);
        // Two arguments plus the default '=' value separator split "-p key=value" into a key and a
        // value. For example, "-p http.port=8080" yields http.port and 8080.
        OptionBuilder.hasArgs(2);
        OptionBuilder.withValueSeparator();
        OptionBuilder.withArgName("KEY=VALUE");
        OptionBuilder.withDescription("Specifies a configuration property. May be used multiple times.");
        options.addOption(OptionBuilder.create(PROPERTY_SHORT));

        OptionBuilder.withLongOpt(TEMPLATE_LONG);
        // One argument per occurrence, so each repeated -t adds one more template name.
        OptionBuilder.hasArg();
        OptionBuilder.withArgName("name");
        OptionBuilder.withDescription("Specifies a template to use when creating the instance. May be used multiple times.");
        options.addOption(OptionBuilder.create(TEMPLATE_SHORT));

        OptionBuilder.withLongOpt(VERSION_LONG);
        OptionBuilder.hasArg();
        OptionBuilder.withArgName("ver");
        OptionBuilder
            .withDescription("Specifies the version of Tomcat to be used by the instance. Omitting this option causes the instance to use the latest available version.");
        options.addOption(OptionBuilder.create(VERSION_SHORT));

        return options;
    }

}
