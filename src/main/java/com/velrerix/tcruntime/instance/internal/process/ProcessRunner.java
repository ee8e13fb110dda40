package com.velrerix.tcruntime.instance.internal.process;

import java.io.IOException;

/**
 * A class that can run a {@link Process}.
 */
public interface ProcessRunner {

    /**
     * Runs the given command and returns its exit status; may block until the process ends.
     */
    int run(String... command) throws IOException, InterruptedException;

}
