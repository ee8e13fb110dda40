/*
 * Builds an instance directory from templates. Each template in order has its files copied,
 * placeholders replaced in eligible copies, its fragments merged through the first
 * FragmentApplicator that accepts each one, and its readme appended to README.txt under a header
 * naming OS family, VM architecture and VM name. If no connector is detected afterwards, the
 * default connector template goes through the same steps and joins the list. Finally placeholders
 * are replaced in every fragment target with one properties source covering all applied templates.
 * Checked failures surface as TemplateApplicationFailedException.
 */
package com.velrerix.tcruntime.instance.internal.create;

import com.velrerix.tcruntime.instance.internal.create.connector.ConnectorDetector;
import com.velrerix.tcruntime.instance.internal.properties.NoPropertyValueProvidedException;
import com.velrerix.tcruntime.instance.internal.properties.PropertiesSource;
import com.velrerix.tcruntime.instance.internal.properties.PropertiesSourceFactory;
import com.velrerix.tcruntime.instance.internal.properties.PropertyPlaceholderOriginApplier;
import com.velrerix.tcruntime.instance.internal.properties.PropertyPlaceholderReplacer;
import com.velrerix.tcruntime.instance.internal.properties.PropertyPlaceholderResolutionFailedException;
import com.velrerix.tcruntime.instance.internal.properties.PropertyPlaceholderResolver;
import com.velrerix.tcruntime.instance.internal.properties.PropertyPlaceholderResolverFactory;
import com.velrerix.tcruntime.instance.internal.templates.Fragment;
import com.velrerix.tcruntime.instance.internal.templates.Template;
import com.velrerix.tcruntime.instance.internal.util.FileUtils;
import com.velrerix.tcruntime.instance.internal.util.IndentingPrintStream;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

final class StandardTemplateApplicator implements TemplateApplicator {

	/**
	 * Copied files whose relative path ends with one of these get placeholder replacement while
	 * copying; it is a plain suffix match, so "conf/catalina.properties" qualifies and
	 * "conf/server.xml" does not.
	 */
	private static final List<String> ELIGIBLE_FOR_PROPERTY_PLACEHOLDER_REPLACEMENT_SUFFIXES = Arrays.asList(
			".properties", "init.d.sh", "tcruntime-ctl.bat", "tcruntime-ctl.sh");

	/**
	 * Filled with the os.family, vm.arch and vm.name values; String.format prints a null value as
	 * "null".
	 */
	private static final String README_HEADER_FORMAT = "Operating System Family: %s%n" +
	                                                   "Virtual Machine Architecture: %s%n" +
	                                                   "Virtual Machine Name: %s%n";

	private static final String README_TXT = "README.txt";

	private final ReadmeConcatenator readmeConcatenator;

	private final IndentingPrintStream out;

	private final Set<FragmentApplicator> fragmentApplicators;

	private final PropertyPlaceholderReplacer propertyPlaceholderReplacer;

	private final PropertyPlaceholderResolverFactory propertyPlaceholderResolverFactory;

	private final PropertiesSourceFactory propertiesSourceFactory;

	private final ConnectorDetector connectorDetector;

	public StandardTemplateApplicator(IndentingPrintStream out, ReadmeConcatenator readmeConcatenator,
			Set<FragmentApplicator> fragmentApplicators, PropertyPlaceholderReplacer propertyPlaceholderReplacer,
			PropertyPlaceholderResolverFactory propertyPlaceholderResolverFactory,
			PropertiesSourceFactory propertiesSourceFactory, ConnectorDetector connectorDetector) {
		this.out = out;
		this.readmeConcatenator = readmeConcatenator;
		this.fragmentApplicators = fragmentApplicators;
		this.propertyPlaceholderReplacer = propertyPlaceholderReplacer;
		this.propertyPlaceholderResolverFactory = propertyPlaceholderResolverFactory;
		this.propertiesSourceFactory = propertiesSourceFactory;
		this.connectorDetector = connectorDetector;
	}

	@Override
	public void applyTemplates(List<Template> templatesToApply, Template defaultConnectorTemplate, File instanceDir,
			List<Properties> properties, PropertyPlaceholderOriginApplier placeholderOriginApplier, boolean interactive)
			throws TemplateApplicationFailedException {
		// Gathers the target of every fragment across all templates; as a set, a file touched by
		// several templates is processed once at the end.
		Set<String> allFragmentTargetPaths = new HashSet<String>();
		try {
			// Written before any template, so each readme section the concatenator appends comes
			// after this header.
			writeReadmeHeader(instanceDir, properties);
			for (Template template : templatesToApply) {
				Set<String> templatesFragmentTargets = applyTemplate(template, instanceDir, placeholderOriginApplier,
						properties, interactive);

				allFragmentTargetPaths.addAll(templatesFragmentTargets);
			}
			// Checked only after all requested templates, so a connector supplied by any of them
			// suppresses the default one.
			if (!connectorDetector.hasConnector(instanceDir)) {
				Set<String> templatesFragmentTargets = applyTemplate(defaultConnectorTemplate, instanceDir,
                        placeholderOriginApplier, properties, interactive);
				// Adding to the caller's list lets the interactive properties source below include
				// the default connector template too, so the list passed in must accept additions.
				templatesToApply.add(defaultConnectorTemplate);
				allFragmentTargetPaths.addAll(templatesFragmentTargets);
			}
			// Fragment targets are resolved only here, after every template, because fragments
			// from several templates may land in the same file.
			performPropertyPlaceholderReplacementInFragmentTargets(templatesToApply, instanceDir, properties,
					interactive, allFragmentTargetPaths);
		} catch (NoPropertyValueProvidedException npvpe) {
			// For a missing property "x" the message tells the user to pass --property x=<value>.
			throw new TemplateApplicationFailedException("A value for the property '" + npvpe.getPropertyName() +
					"' is required but was not provided. A value can be provided using --property " +
					npvpe.getPropertyName() + "=<value>");
		} catch (PropertyPlaceholderResolutionFailedException e) {
			throw new TemplateApplicationFailedException(e);
		} catch (IOException e) {
			throw new TemplateApplicationFailedException(e);
		}
	}

	private void writeReadmeHeader(File outputDir, List<Properties> properties) throws IOException {
		PropertiesSource propertiesSource = propertiesSourceFactory.createPropertiesSource(properties);

		String osFamily = propertiesSource.getProperty("os.family", null);
		String vmArch = propertiesSource.getProperty("vm.arch", null);
		String vmName = propertiesSource.getProperty("vm.name", null);

		FileUtils.writeFile(String.format(README_HEADER_FORMAT, osFamily, vmArch, vmName),
				new File(outputDir, README_TXT), false);
	}

	private void performPropertyPlaceholderReplacementInFragmentTargets(List<Template> templatesToApply,
			File instanceDir, List<Properties> properties, boolean interactive, Set<String> allFragmentTargetPaths)
			throws IOException, PropertyPlaceholderResolutionFailedException {
		PropertiesSource fragmentApplicationPropertiesSource;
		// The interactive source is keyed by the names of all applied templates, including a
		// default connector added above.
		if (interactive) {
			Map<String, Template> templatesByName = new HashMap<String, Template>();
			for (Template template : templatesToApply) {
				templatesByName.put(template.getName(), template);
			}
			fragmentApplicationPropertiesSource =
					propertiesSourceFactory.createInteractivePropertiesSource(properties, templatesByName);
		} else {
			fragmentApplicationPropertiesSource = propertiesSourceFactory.createPropertiesSource(properties);
		}

		performPropertyPlaceholderReplacement(fragmentApplicationPropertiesSource, instanceDir,
				allFragmentTargetPaths);
	}

	private boolean isEligibleForPropertySubstitution(String relativePath) {
		for (String eligible : ELIGIBLE_FOR_PROPERTY_PLACEHOLDER_REPLACEMENT_SUFFIXES) {
			if (relativePath.endsWith(eligible)) {
				return true;
			}
		}
		return false;
	}

	private Set<String> applyTemplate(Template template, File outputDir,
			PropertyPlaceholderOriginApplier propertyPlaceholderOriginApplier, List<Properties> properties,
			boolean interactive) throws TemplateApplicationFailedException {
		// Each template's output is indented one level; the matching outdent closes the method.
		out.println(String.format("Applying template '%s'", template.getName()));
		out.indent();

		Set<String> relativePathsOfContents = template.getRelativePathsOfContents();

		// Built per template; in interactive mode it is given only this template.
		PropertiesSource propertiesSource;
		if (interactive) {
			Map<String, Template> templates = new HashMap<String, Template>(1);
			templates.put(template.getName(), template);
			propertiesSource =
					propertiesSourceFactory.createInteractivePropertiesSource(properties, templates);
		} else {
			propertiesSource = propertiesSourceFactory.createPropertiesSource(properties);
		}

		try {
			out.println("Copying template's contents");
			out.indent();
			for (String relativePath : relativePathsOfContents) {
				File source = new File(template.getRoot(), relativePath);
				File target = new File(outputDir, relativePath);

				// Directories are created rather than copied, and an existing one is left as it
				// is.
				if (source.isDirectory()) {
					if (!target.exists() && !target.mkdirs()) {
						throw new IOException("Failed to create directory '"
								+ target.getAbsolutePath() + "'");
					}
				} else {
					// A file already present, for example from an earlier template, is replaced
					// after a warning.
					if (target.exists()) {
						out.println(String.format("Warning: overwriting '%s'. Previous changes will be lost",
								relativePath));
					}
					FileUtils.copy(source, target);
				}

				// Works on the copy in outputDir, not the template's own file, and passes the
				// template name as the origin.
				if (isEligibleForPropertySubstitution(relativePath)) {
					performPropertyPlaceholderReplacement(propertiesSource, outputDir, relativePath,
							template.getName(), propertyPlaceholderOriginApplier);
				}
			}
			out.outdent();
		} catch (IOException ioe) {
			throw new TemplateApplicationFailedException(ioe);
		} catch (PropertyPlaceholderResolutionFailedException e) {
			throw new TemplateApplicationFailedException(e);
		}

		// Fragments run after this template's files are copied, so a fragment can target a file
		// the same template supplies.
		Set<String> fragmentTargetPaths =
				applyFragments(template, outputDir, propertyPlaceholderOriginApplier);

		try {
			// The concatenator writes this template's header even when its readme file is missing.
			File source = template.getReadme();
			readmeConcatenator.concatenate(template.getName(), source, new File(outputDir, README_TXT));
		} catch (IOException ioe) {
			throw new TemplateApplicationFailedException(ioe);
		}

		out.outdent();

		return fragmentTargetPaths;
	}

	private Set<String> applyFragments(Template template, File outputDir,
			PropertyPlaceholderOriginApplier propertyPlaceholderOriginApplier)
			throws TemplateApplicationFailedException {
		Set<String> fragmentTargetPaths = new HashSet<String>();

		for (Fragment fragment : template.getFragments()) {
			try {
				// Each fragment is merged straight into its target in outputDir; the first failure
				// stops the whole template.
				getFragmentApplicator(fragment).applyFragment(fragment, template.getName(), outputDir,
						propertyPlaceholderOriginApplier);
			} catch (FragmentApplicationFailedException e) {
				throw new TemplateApplicationFailedException(e);
			}

			// Only the target path is kept here; its placeholders are replaced later in
			// applyTemplates.
			fragmentTargetPaths.add(fragment.getTargetPath());
		}

		return fragmentTargetPaths;
	}

	private FragmentApplicator getFragmentApplicator(Fragment fragment) throws TemplateApplicationFailedException {
		// Returns the first applicator in the set's iteration order that accepts the fragment, so
		// if several accept, the winner depends on that order.
		for (FragmentApplicator fragmentApplicator : fragmentApplicators) {
			if (fragmentApplicator.canApply(fragment)) {
				return fragmentApplicator;
			}
		}

		throw new TemplateApplicationFailedException(String.format("Unable to find FragmentApplicator for file '%s'",
				fragment.getFragment().getAbsolutePath()));
	}

	/**
	 * Passes no origin, so these files are only resolved; origins were added when the fragments
	 * were applied, as XmlFragmentApplicator does.
	 */
	private void performPropertyPlaceholderReplacement(PropertiesSource properties, File instanceDir,
			Set<String> relativePaths) throws IOException, PropertyPlaceholderResolutionFailedException {
		for (String relativePath : relativePaths) {
			performPropertyPlaceholderReplacement(properties, instanceDir, relativePath, null, null);
		}
	}

	private void performPropertyPlaceholderReplacement(PropertiesSource properties, File instanceDir,
			String relativePath, String propertyOrigin, PropertyPlaceholderOriginApplier originApplier)
			throws IOException, PropertyPlaceholderResolutionFailedException {
		File input = new File(instanceDir, relativePath);
		// A resolver is created per file, from that file and the instance directory.
		PropertyPlaceholderResolver propertyPlaceholderResolver =
				propertyPlaceholderResolverFactory.createPropertyPlaceholderResolver(input, instanceDir);

		String contents = FileUtils.readFile(input);

		// The origin is applied only when both an applier and an origin are given, which is the
		// case for files copied in applyTemplate.
		if (originApplier != null && propertyOrigin != null) {
			contents = originApplier.applyOriginToPlaceholders(contents, propertyOrigin);
		}

		String updatedContents = propertyPlaceholderReplacer.replacePropertyPlaceholders(contents,
				propertyPlaceholderResolver, properties);

		// The replaced text is written back to the same file it was read from.
		FileUtils.writeFile(updatedContents, input, false);
	}

}
