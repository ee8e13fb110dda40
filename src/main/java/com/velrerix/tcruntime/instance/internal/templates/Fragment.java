package com.velrerix.tcruntime.instance.internal.templates;

import java.io.File;

/**
 * A template's fragment file and the path, relative to the instance, of the file it merges into.
 */
public final class Fragment {

    private final File fragment;

    private final String targetPath;

    /**
     * targetPath is relative to the instance root, not to the fragment file's folder.
     */
    public Fragment(File fragment, String targetPath) {
        this.fragment = fragment;
        this.targetPath = targetPath;
    }

    public File getFragment() {
        return this.fragment;
    }

    public String getTargetPath() {
        return this.targetPath;
    }
}
