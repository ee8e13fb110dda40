/*
 * Static file helpers for reading, writing, deleting and copying files and trees, plus
 * temporary-directory creation. The tree operations recurse over listFiles and skip directories
 * that cannot be listed. Writing and copying create any missing parent directories first, and a
 * directory that cannot be created raises IOException. Errors from closing streams are swallowed,
 * so only the main operation's failures reach the caller.
 */
package com.velrerix.tcruntime.instance.internal.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;

public class FileUtils {

    /**
     * Returns the text of the file with its lines joined by the platform line separator and no
     * trailing separator. For example, "a\nb\n" reads back as "a" + separator + "b", and an empty
     * file gives "".
     */
    public static String readFile(File file) throws IOException {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(file));

            StringWriter resultWriter = new StringWriter();
            PrintWriter writer = new PrintWriter(resultWriter);

            String line = reader.readLine();
            while (line != null) {
                writer.print(line);

                line = reader.readLine();
                // The separator is written only when another line follows, which avoids a trailing
                // newline.
                if (line != null) {
                    writer.println();
                }
            }

            return resultWriter.toString();
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException e) {
                // Just ignore this
            }
        }
    }

    /**
     * When append is true, the contents are added to the end of an existing file; otherwise the
     * file is overwritten.
     */
    public static void writeFile(String fileContents, File file, boolean append) throws IOException {
        FileWriter writer = null;
        File parentDir = file.getParentFile();
        if (!parentDir.exists()) {
            if (parentDir.mkdirs() == false) {
                throw new IOException("Failed to create directory '" + parentDir.getAbsolutePath() + "'");
            }
        }

        try {
            writer = new FileWriter(file, append);
            writer.append(fileContents);
            writer.flush();
        } finally {
            try {
                if (writer != null) {
                    writer.close();
                }
            } catch (IOException e) {
                // Just ignore this
            }
        }
    }

    /**
     * Deletes children before their directory, because a directory must be empty to be deleted. A
     * path that does not exist is silently ignored, and any entry that still exists but cannot be
     * removed raises IOException.
     */
    public static void deepDelete(File file) throws IOException {
        if (file.isDirectory()) {
            File[] filesInDir = file.listFiles();
            if (filesInDir != null) {
                for (File fileInDir : filesInDir) {
                    deepDelete(fileInDir);
                }
            }
        }
        if (file.exists() && file.delete() == false) {
            throw new IOException("Failed to delete file '" + file.getAbsolutePath() + "'");
        }

    }

    /**
     * Copies the bytes in buffer-sized chunks and overwrites any existing target. The sync forces
     * the data onto the storage device before the method returns.
     */
    public static void copy(File source, File target) throws IOException {
        File parentDir = target.getParentFile();
        if (!parentDir.exists()) {
            if (parentDir.mkdirs() == false) {
                throw new IOException("Failed to create directory '" + parentDir.getAbsolutePath() + "'");
            }
        }

        FileInputStream input = null;
        FileOutputStream output = null;
        try {
            input = new FileInputStream(source);
            output = new FileOutputStream(target);

            byte[] buffer = new byte[8129];
            int length;
            while ((length = input.read(buffer)) != -1) {
                output.write(buffer, 0, length);
            }

            output.getFD().sync();
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    // Just ignore this.
                }
            }
            if (output != null) {
                try {
                    output.close();
                } catch (IOException e) {
                    // Just ignore this.
                }
            }
        }
    }

    /**
     * Mirrors the tree under root into target, recreating each subdirectory and copying each file
     * to the same relative path. The root directory itself is not created. The target root appears
     * only as a parent created when the first file is copied, so an empty source tree creates
     * nothing.
     */
    public static void recursiveCopy(File root, File target) throws IOException {
        doRecursiveCopy(root, root, target);
    }

    private static void doRecursiveCopy(File sourceRoot, File current, File targetRoot) throws IOException {

        if (current.isDirectory()) {
            if (!current.equals(sourceRoot)) {
                File target = getTarget(sourceRoot, current, targetRoot);
                if (!target.exists()) {
                    if (target.mkdirs() == false) {
                        throw new IOException("Failed to create directory '" + target.getAbsolutePath() + "'");
                    }
                }
            }
            File[] filesInCurrent = current.listFiles();
            if (filesInCurrent != null) {
                for (File file : filesInCurrent) {
                    doRecursiveCopy(sourceRoot, file, targetRoot);
                }
            }
        } else {
            File target = getTarget(sourceRoot, current, targetRoot);
            copy(current, target);
        }
    }

    private static File getTarget(File sourceRoot, File current, File targetRoot) {
        String relativePath = getRelativePath(sourceRoot, current);
        return new File(targetRoot, relativePath);
    }

    /**
     * Strips the root's absolute path plus one separator character, then normalises backslashes to
     * '/'. For example, root /a/b and file /a/b/c/d.txt give "c/d.txt". The file must lie strictly
     * below the root.
     */
    public static String getRelativePath(File root, File file) {
        String rootPath = root.getAbsolutePath();
        String filePath = file.getAbsolutePath();
        String relativePath = filePath.substring(rootPath.length() + 1);
        return relativePath.replace('\\', '/');
    }
    
    /**
     * Uses createTempFile to reserve a unique name in the system temporary directory, then deletes
     * that file and creates a directory with the same path. The nanoTime suffix adds further
     * variation to the name.
     */
    public static File createTemporaryLocation() throws IOException {
        File temporaryLocation = File.createTempFile("instance-migration", Long.toString(System.nanoTime()));
        if(!temporaryLocation.delete()) {
            throw new IOException(String.format("Failed to delete '%s' when creating temporary directory", temporaryLocation));
        }
        if(!temporaryLocation.mkdirs()) {
            throw new IOException(String.format("Failed to create directory '%s'", temporaryLocation));
        }
        
        return temporaryLocation;
    }
}
