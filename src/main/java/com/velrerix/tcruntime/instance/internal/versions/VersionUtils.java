package com.velrerix.tcruntime.instance.internal.versions;

import com.velrerix.tcruntime.instance.internal.util.FileUtils;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;

/**
 * An instance is pinned to a Tomcat version by a version identifier file in its root that holds
 * the version.
 */
public final class VersionUtils {

    private static final String VERSION_IDENTIFIER = ".version";

    private VersionUtils() {
    }

    public static boolean hasVersionIdentifier(File instanceRoot) {
        // isFile, not exists: a directory named .version does not count as a pin.
        return getVersionIdentifier(instanceRoot).isFile();
    }

    /**
     * Null when the instance is not pinned.
     */
    public static String getVersion(File instanceRoot) {
        if (!hasVersionIdentifier(instanceRoot)) {
            return null;
        }
        try {
            // Trimmed to drop the line separator the pinner writes after the version.
            return FileUtils.readFile(getVersionIdentifier(instanceRoot)).trim();
        } catch (IOException e) {
            // Read failures are unchecked, so callers need not declare IOException.
            throw new UncheckedIOException(e);
        }
    }

    /**
     * The number before the first dot, e.g. 7 for 7.0.30.
     */
    public static int getMajorVersion(String version) {
        // A first part that is not a number throws NumberFormatException.
        return Integer.parseInt(version.split("\\.")[0]);
    }

    static File getVersionIdentifier(File instanceRoot) {
        return new File(instanceRoot, VERSION_IDENTIFIER);
    }
}
