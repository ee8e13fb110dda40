/*
 * Walks a directory tree depth-first and passes every entry below the root to a FileHandler.
 * Children are always handled before their parent directory, and the root itself is never handed
 * over.
 */
package com.velrerix.tcruntime.instance.internal.util;

import java.io.File;

public final class FileSystemScanner {

    private final File root;

    public FileSystemScanner(File root) {
        this.root = root;
    }

    public void scanFileSystem(FileHandler fileHandler) {
        doScanFileSystem(root, fileHandler);
    }

    private void doScanFileSystem(File file, FileHandler fileHandler) {
        if (file.isDirectory()) {
            File[] filesInDir = file.listFiles();
            // listFiles returns null for a directory that cannot be read, and such a directory's
            // contents are skipped.
            if (filesInDir != null) {
                for (File fileInDir : filesInDir) {
                    doScanFileSystem(fileInDir, fileHandler);
                }
            }
        }
        // Handling comes after recursion, so a handler can delete entries: a directory's contents
        // are gone before the directory itself is reached.
        if (!file.equals(root)) {
            fileHandler.handleFile(file);
        }
    }
}
