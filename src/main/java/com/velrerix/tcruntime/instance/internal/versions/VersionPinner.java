package com.velrerix.tcruntime.instance.internal.versions;

import com.velrerix.tcruntime.instance.internal.CommandExecutionFailedException;

import java.io.File;

/**
 * Pins an instance to a Tomcat version, or unpins it so that it uses the latest installed one.
 */
public interface VersionPinner {

    /**
     * Records version for the instance at instanceRoot; instanceName identifies it in what is
     * reported.
     */
    void pin(String instanceName, File instanceRoot, String version) throws CommandExecutionFailedException;

    /**
     * Pins an instance whose folder name is not its name, such as an upgrade's working copy.
     */
    void pin(File instanceRoot, String version) throws CommandExecutionFailedException;

    /**
     * StandardVersionPinner treats an instance that is already unpinned as success.
     */
    void unpin(String instanceName, File instanceRoot) throws CommandExecutionFailedException;
}
