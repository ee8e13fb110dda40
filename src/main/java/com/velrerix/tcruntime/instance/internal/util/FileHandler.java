package com.velrerix.tcruntime.instance.internal.util;

import java.io.File;

/**
 * Handles each file that a {@link FileSystemScanner} visits.
 */
public interface FileHandler {

    /**
     * Called for each file the scanner visits, one file per call.
     */
    void handleFile(File file);
}
