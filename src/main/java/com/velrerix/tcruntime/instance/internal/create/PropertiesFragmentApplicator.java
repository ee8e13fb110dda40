/*
 * Adds .properties template fragments to the file with the same relative path inside the instance.
 * The fragment text is read, its placeholders are tagged with the template's name, and "add."
 * prefixes at line starts are stripped. The result is then written to the target, preceded by a
 * line break.
 */
package com.velrerix.tcruntime.instance.internal.create;

import com.velrerix.tcruntime.instance.internal.properties.PropertyPlaceholderOriginApplier;
import com.velrerix.tcruntime.instance.internal.templates.Fragment;
import com.velrerix.tcruntime.instance.internal.util.FileUtils;
import com.velrerix.tcruntime.instance.internal.util.IndentingPrintStream;

import java.io.File;
import java.io.IOException;
import java.util.regex.Pattern;

final class PropertiesFragmentApplicator implements FragmentApplicator {

    private static final String PROPERTIES_FILE_SUFFIX = ".properties";

    /**
     * MULTILINE makes ^ match at every line start, so each "add.foo=bar" line becomes "foo=bar",
     * while "add." elsewhere in a line is left alone.
     */
    private static final Pattern KEYWORD_ADD = Pattern.compile("^add\\.", Pattern.MULTILINE);

    private final IndentingPrintStream out;

    public PropertiesFragmentApplicator(IndentingPrintStream out) {
        this.out = out;
    }

    @Override
    public boolean canApply(Fragment fragment) {
        // The choice depends only on the target path's suffix, so the fragment's own file name
        // does not matter.
        return fragment.getTargetPath().endsWith(PROPERTIES_FILE_SUFFIX);
    }

    @Override
    public void applyFragment(Fragment fragment, String templateName, File instanceDirectory,
        PropertyPlaceholderOriginApplier originApplier) throws FragmentApplicationFailedException {
        out.println(String.format("Applying fragment '%s' to '%s'", fragment.getFragment().getName(),
            fragment.getTargetPath()));

        try {
            String fragmentString = FileUtils.readFile(fragment.getFragment());
            fragmentString = originApplier.applyOriginToPlaceholders(fragmentString, templateName);
            fragmentString = KEYWORD_ADD.matcher(fragmentString).replaceAll("");

            // The leading %n, the platform line separator, keeps the fragment's first line from
            // running onto the last line already in the target file.
            FileUtils.writeFile(String.format("%n%s", fragmentString), new File(instanceDirectory,
                fragment.getTargetPath()), true);
        }
        catch (IOException exception) {
            // A read or write failure is wrapped, so callers handle only
            // FragmentApplicationFailedException.
            throw new FragmentApplicationFailedException(exception);
        }
    }

}
