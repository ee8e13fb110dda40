/*
 * Applies chmod-style permissions to a file tree by running the external chmod command once for
 * each file and directory. Each entry gets a mode based on its kind: directories get the directory
 * mode, files whose names match the executable pattern get the executable mode, and all other
 * files get the plain file mode. The walk recurses depth-first and sets a directory's own mode
 * before visiting its children.
 */
package com.velrerix.tcruntime.instance.internal.util;

import com.velrerix.tcruntime.instance.internal.process.LineCollectingOutputWriter;
import com.velrerix.tcruntime.instance.internal.process.StandardProcessRunner;

import java.io.File;
import java.io.IOException;
import java.util.List;

final class ChmodFilePermissionsChanger implements FilePermissionsChanger {
    
    /**
     * The first placeholder takes the mode string and the second takes the absolute path of the
     * entry.
     */
    private static final String COMMAND = "chmod %s %s";
    
    private final String directoryPermissions;
    
    private final String filePermissions;
    
    private final String executableFilePermissions;

    private final String executableFilePattern;
    
    ChmodFilePermissionsChanger(String directoryPermissions, String filePermissions, String executableFilePermissions, String executableFilePattern) {
        this.directoryPermissions = directoryPermissions;
        this.filePermissions = filePermissions;
        this.executableFilePermissions = executableFilePermissions;
        this.executableFilePattern = executableFilePattern;
    }
    
    @Override
    public void setPermissions(File root) {
        boolean isDirectory = root.isDirectory();
        
        String permissions;
        if(isDirectory) {
            permissions = directoryPermissions;
        } else if(root.getName().matches(executableFilePattern)){
            permissions = executableFilePermissions;
        } else {
            permissions = filePermissions;
        }
        
        LineCollectingOutputWriter standardOutWriter = new LineCollectingOutputWriter();
        LineCollectingOutputWriter standardErrorWriter = new LineCollectingOutputWriter();
        try {
            new StandardProcessRunner(standardOutWriter, standardErrorWriter).run(String.format(COMMAND, permissions, root.getAbsolutePath()));            
        } catch (IOException | InterruptedException e) {
            // The collected chmod output is echoed only when running the process throws. On a
            // normal run, the lines are collected and then dropped.
            write(standardOutWriter.getLines(), standardErrorWriter.getLines());
        }

        // The directory's mode is applied before its children are listed, so the directory must be
        // readable and listable by then.
        if (isDirectory) {
            for (File file : root.listFiles()) {
                setPermissions(file);
            }
        }
    }
    
    private void write(List<String> standardOut, List<String> standardError) {
        for (String line : standardOut) {
            System.out.println(line);
        }
        
        for (String line : standardError) {
            System.err.println(line);
        }
    }
    
}
