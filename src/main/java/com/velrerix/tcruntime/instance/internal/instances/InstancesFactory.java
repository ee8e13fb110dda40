package com.velrerix.tcruntime.instance.internal.instances;

import java.io.File;

/**
 * Creates the {@link Instances} of an instance directory.
 */
public interface InstancesFactory {

    Instances create(File instanceDirectory);
}
