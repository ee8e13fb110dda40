/*
 * Contract for merging a template fragment into one file of a new instance. canApply tells whether
 * an implementation handles the fragment, and applyFragment writes it under the instance
 * directory, reporting failure as FragmentApplicationFailedException.
 */
package com.velrerix.tcruntime.instance.internal.create;

import com.velrerix.tcruntime.instance.internal.properties.PropertyPlaceholderOriginApplier;
import com.velrerix.tcruntime.instance.internal.templates.Fragment;

import java.io.File;

public interface FragmentApplicator {

    boolean canApply(Fragment fragment);

    void applyFragment(Fragment fragment, String templateName, File instanceDirectory,
        PropertyPlaceholderOriginApplier originApplier) throws FragmentApplicationFailedException;
}
