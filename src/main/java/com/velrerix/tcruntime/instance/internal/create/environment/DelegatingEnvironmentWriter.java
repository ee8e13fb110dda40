package com.velrerix.tcruntime.instance.internal.create.environment;

import java.io.IOException;

/**
 * An {@link EnvironmentWriter} that delegates to one or more other
 * {@link EnvironmentWriter EnvironmentWriters}.
 * <p>
 * The sole responsibility of this class is to iterate the provided {@code delegates} and call
 * the {@link EnvironmentWriter#writeEnvironment(Environment)}.
 */
final class DelegatingEnvironmentWriter implements EnvironmentWriter {

    private final EnvironmentWriter[] delegates;

    public DelegatingEnvironmentWriter(EnvironmentWriter... delegates) {
        this.delegates = delegates;
    }

    public void writeEnvironment(Environment environment) throws IOException {
        // Delegates run in the order given. The first IOException stops the loop, so later writers
        // are skipped while earlier output remains on disk.
        for (EnvironmentWriter delegate : delegates) {
            delegate.writeEnvironment(environment);
        }
    }
}
