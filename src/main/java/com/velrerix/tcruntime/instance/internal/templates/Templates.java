/*
 * Indexes templates by name and answers which ones apply to a given Tomcat version. The
 * constructor puts each template either into a common map or, for names containing -tomcat-6 or
 * -tomcat-7, into a per-version map keyed by the stem before that suffix. Lookups combine the
 * common map with the map for the major version parsed from a version string. As a result, a
 * version-specific template is reached under the same name as a common one with that stem.
 */
package com.velrerix.tcruntime.instance.internal.templates;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class Templates {

    private static final String BASE_TEMPLATE = "base";
    /**
     * Applied with find, so e.g. "bio-tomcat-7" gives stem "bio" and version "7"; only a single
     * digit is captured as the version.
     */
    private static final Pattern TOMCAT_SPECIFIC_TEMPLATE_PATTERN = Pattern
        .compile("(.*)-tomcat-([\\d])");
    /**
     * Captures a digit followed by a dot, e.g. "7.0.23" gives "7"; if the string has no digit
     * followed by a dot, nothing matches and only common templates apply.
     */
    private static final Pattern TOMCAT_MAJOR_VERSION_PATTERN = Pattern.compile("([0-9])\\..*");

    private final Map<String, Template> commonTemplates = new HashMap<String, Template>();
    private final Map<String, Template> tomcat6Templates = new HashMap<String, Template>();
    private final Map<String, Template> tomcat7Templates = new HashMap<String, Template>();

    public Templates(Map<String, Template> templates) {
        // split the given templates into common ones and tomcat-specific ones

        for (Map.Entry<String, Template> entry : templates.entrySet()) {
            String key = entry.getKey();
            Matcher m = TOMCAT_SPECIFIC_TEMPLATE_PATTERN.matcher(key);
            if (m.find()) {
                // extract the template name stem
                String templateNameStem = m.group(1);
                // extract the associated tomcat version
                String tomcatVersion = m.group(2);
                // Any other digit, e.g. "nio-tomcat-5", makes the whole constructor fail instead
                // of skipping that template.
                if ("6".equals(tomcatVersion)) {
                    // add the given template to the associated map (of tomcat-6 only templates)
                    this.tomcat6Templates.put(templateNameStem, entry.getValue());
                } else if ("7".equals(tomcatVersion)) {
                    // add the given template to the associated map (of tomcat-7 only templates)
                    this.tomcat7Templates.put(templateNameStem, entry.getValue());
                } else {
                    // whoops, we have a version we don't know about, lets blow up!
                    throw new IllegalArgumentException(String.format(
                        "Cannot handle a template for tomcat version %s", tomcatVersion));
                }
            } else {
                // add the non-tomcat-specific template to the map of common templates
                this.commonTemplates.put(key, entry.getValue());
            }
        }
    }

    public boolean isValidTemplate(String request, String tomcatVersion) {
        return getValidTemplates(tomcatVersion).contains(request);
    }

    /**
     * Returns names only, so a stem present both as a common and a version-specific template
     * appears once; the result is a new read-only set.
     */
    public Set<String> getValidTemplates(String tomcatVersion) {
        Set<String> validTemplates = new HashSet<String>();
        // add all common templates
        validTemplates.addAll(this.commonTemplates.keySet());
        Matcher m = TOMCAT_MAJOR_VERSION_PATTERN.matcher(tomcatVersion);
        if (m.find()) {
            String majorVersion = m.group(1);
            if ("6".equals(majorVersion)) {
                validTemplates.addAll(this.tomcat6Templates.keySet());
            } else if ("7".equals(majorVersion)) {
                validTemplates.addAll(this.tomcat7Templates.keySet());
            } else {
                throw new IllegalArgumentException(String.format(
                    "Cannot handle a template requests for tomcat version %s", tomcatVersion));
            }
        }
        return Collections.unmodifiableSet(validTemplates);
    }

    public String getValidTemplatesString(String tomcatVersion) {
        StringBuilder templateNameListBuilder = new StringBuilder();
        // TreeSet sorts the names and base is dropped from the listing, e.g. valid names base, jmx
        // and bio print as "bio, jmx".
        Set<String> templateNames = new TreeSet<String>(getValidTemplates(tomcatVersion));
        templateNames.remove(BASE_TEMPLATE);
        for (Iterator<String> it = templateNames.iterator(); it.hasNext();) {
            String template = it.next();
            templateNameListBuilder.append(template);
            if (it.hasNext()) {
                templateNameListBuilder.append(", ");
            }
        }
        return templateNameListBuilder.toString();
    }

    /**
     * Looks only in the common map and ignores version-specific templates.
     */
    public Template getTemplate(String name) {
        return this.commonTemplates.get(name);
    }

    /**
     * The common template comes first and the version-specific one of the same name second; an
     * unknown name gives an empty list, while a parsed major version other than 6 or 7 throws.
     */
    public List<Template> getTemplates(String name, String tomcatVersion) {
        List<Template> templates = new ArrayList<Template>();
        // get the common template with the given name
        addTemplateIfNotNull(this.commonTemplates.get(name), templates);
        // get any tomcat-specific template with the given name
        Matcher m = TOMCAT_MAJOR_VERSION_PATTERN.matcher(tomcatVersion);
        if (m.find()) {
            String majorVersion = m.group(1);
            if ("6".equals(majorVersion)) {
                addTemplateIfNotNull(this.tomcat6Templates.get(name), templates);
            } else if ("7".equals(majorVersion)) {
                addTemplateIfNotNull(this.tomcat7Templates.get(name), templates);
            } else {
                throw new IllegalArgumentException(String.format(
                    "Cannot handle a template requests for tomcat version %s", tomcatVersion));
            }
        }
        return templates;
    }

    private void addTemplateIfNotNull(Template template, List<Template> templates) {
        if (template != null) {
            templates.add(template);
        }
    }

    public Template getBaseTemplate() {
        return this.commonTemplates.get(BASE_TEMPLATE);
    }

    /**
     * Same as getTemplates for "base"; getBaseTemplate above returns only the common one.
     */
    public List<Template> getBaseTemplates(String tomcatVersion) {
        return getTemplates(BASE_TEMPLATE, tomcatVersion);
    }
}
