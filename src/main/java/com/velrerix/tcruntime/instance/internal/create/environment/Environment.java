/*
 * Holds the settings an instance's environment script is written from: a Java home plus five
 * string lists. The constructor and getters are package-private, so only code in this package can
 * build or read one, and the lists are stored and returned as passed.
 */
package com.velrerix.tcruntime.instance.internal.create.environment;

import java.io.File;
import java.util.List;

/**
 * Represents the environment information of an instance.
 */
public final class Environment {

    private final File javaHome;

    private final List<String> javaAgents;

    private final List<String> agentPaths;

    private final List<String> classPathEntries;

    private final List<String> javaLibraryPathEntries;

    private final List<String> javaOpts;

    /**
     * The lists must be non-null, since BatEnvironmentWriter calls isEmpty or iterator on each of
     * them; empty lists are allowed.
     */
    Environment(File javaHome, List<String> javaAgents, List<String> agentPaths, List<String> classPathEntries,
            List<String> javaLibraryPathEntries, List<String> javaOpts) {
        this.javaHome = javaHome;
        this.javaAgents = javaAgents;
        this.agentPaths = agentPaths;
        this.classPathEntries = classPathEntries;
        this.javaLibraryPathEntries = javaLibraryPathEntries;
        this.javaOpts = javaOpts;
    }

    File getJavaHome() {
        return javaHome;
    }

    List<String> getJavaAgents() {
        return javaAgents;
    }

    List<String> getAgentPaths() {
    	return agentPaths;
	}

    List<String> getClassPathEntries() {
        return classPathEntries;
    }

    List<String> getJavaLibraryPathEntries() {
        return javaLibraryPathEntries;
    }

    List<String> getJavaOpts() {
        return javaOpts;
    }
}
