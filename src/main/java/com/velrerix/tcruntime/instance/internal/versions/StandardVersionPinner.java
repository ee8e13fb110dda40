/*
 * Pins an instance by writing the chosen version, followed by a platform line separator, into the
 * version identifier file in the instance root, and unpins it by deleting that file. Each
 * operation then reports its outcome on the indenting output stream. Both pin overloads share the
 * same write and differ only in the message, since one has no instance name to show. Write and
 * delete failures surface as CommandExecutionFailedException, carrying the file's absolute path.
 */
package com.velrerix.tcruntime.instance.internal.versions;

import com.velrerix.tcruntime.instance.internal.CommandExecutionFailedException;
import com.velrerix.tcruntime.instance.internal.util.FileUtils;
import com.velrerix.tcruntime.instance.internal.util.IndentingPrintStream;

import java.io.File;
import java.io.IOException;

public final class StandardVersionPinner implements VersionPinner {

    private final IndentingPrintStream out;

    public StandardVersionPinner(IndentingPrintStream out) {
        this.out = out;
    }

    public void pin(String instanceName, File instanceRoot, String version) throws CommandExecutionFailedException {
        writeVersionIdentifier(instanceRoot, version);
        this.out.println(String.format("Instance '%s' now uses Tomcat version %s", instanceName, version));
    }

    public void pin(File instanceRoot, String version) throws CommandExecutionFailedException {
        writeVersionIdentifier(instanceRoot, version);
        this.out.println(String.format("The instance now uses Tomcat version %s", version));
    }

    public void unpin(String instanceName, File instanceRoot) throws CommandExecutionFailedException {
        File versionIdentifier = VersionUtils.getVersionIdentifier(instanceRoot);
        // Unpinning an instance that has no identifier is not an error: the delete is attempted
        // only when the file exists, so the success message still prints.
        if (versionIdentifier.exists() && !versionIdentifier.delete()) {
            throw new CommandExecutionFailedException(String.format("Failed to delete '%s'",
                versionIdentifier.getAbsolutePath()));
        }
        this.out.println(String.format("Instance '%s' now uses the latest installed version of Tomcat", instanceName));
    }

    private void writeVersionIdentifier(File instanceRoot, String version) throws CommandExecutionFailedException {
        File versionIdentifier = VersionUtils.getVersionIdentifier(instanceRoot);
        try {
            // The trailing %n is removed again when VersionUtils.getVersion trims the content it
            // reads back.
            FileUtils.writeFile(String.format("%s%n", version), versionIdentifier, false);
        } catch (IOException e) {
            throw new CommandExecutionFailedException(String.format("Failed to write '%s': %s",
                versionIdentifier.getAbsolutePath(), e.getMessage()));
        }
    }
}
