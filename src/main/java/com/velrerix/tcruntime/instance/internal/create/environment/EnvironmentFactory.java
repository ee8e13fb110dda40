package com.velrerix.tcruntime.instance.internal.create.environment;

import com.velrerix.tcruntime.instance.internal.create.VmProperties;

import java.util.List;
import java.util.Properties;

/**
 * Factory for constructing a {@link Environment}.
 */
public interface EnvironmentFactory {

    /**
     * Create the environment.
     * 
     * @param vmProperties
     *            properties of the target JVM
     * @param environmentProperties
     *            properties to get environment settings from
     * @return the environment
     */
    Environment createEnvironment(VmProperties vmProperties, List<Properties> environmentProperties);

}
