/*
 * Contract for applying templates, plus a default connector template, to an instance directory,
 * with placeholders resolved from the given property sets and interactively when requested.
 */
package com.velrerix.tcruntime.instance.internal.create;

import com.velrerix.tcruntime.instance.internal.properties.PropertyPlaceholderOriginApplier;
import com.velrerix.tcruntime.instance.internal.templates.Template;

import java.io.File;
import java.util.List;
import java.util.Properties;

public interface TemplateApplicator {

	void applyTemplates(List<Template> templatesToApply, Template defaultConnectorTemplate, File instanceDir,
			List<Properties> properties, PropertyPlaceholderOriginApplier placeholderOriginApplier,
			boolean interactive) throws TemplateApplicationFailedException;

}
