/*
 * Writes bin/setenv.bat under an instance directory, creating bin when absent and replacing any
 * existing file. The content is a header resource, a blank line, then set lines for JAVA_HOME,
 * AGENT_PATHS, JAVA_AGENTS, JAVA_LIBRARY_PATH, CLASSPATH (only when it has entries) and JVM_OPTS,
 * and finally a footer resource. Each set line is built from the matching Environment field and
 * ends with the platform line separator from %n.
 */
package com.velrerix.tcruntime.instance.internal.create.environment;

import com.velrerix.tcruntime.instance.internal.util.IndentingPrintStream;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.Iterator;
import java.util.List;

/**
 * A {@link EnvironmentWriter} that writes a Windows bat file containing the
 * environment's settings.
 */
final class BatEnvironmentWriter implements EnvironmentWriter {

    private final File outputFile;

    private final IndentingPrintStream out;

    /**
     * Creates a new BatEnvironmentWriter that will write to a file named
     * {@code setenv.bat} in the {@code bin} directory of the provided
     * {@code instanceDirectory}.
     * 
     * @param instanceDirectory
     *            directory of the instance being configured
     * @param indentingPrintStream
     */
    BatEnvironmentWriter(File instanceDirectory, IndentingPrintStream indentingPrintStream) {
        this.outputFile = new File(new File(instanceDirectory, "bin"), "setenv.bat");
        this.out = indentingPrintStream;
    }

    public void writeEnvironment(Environment environment) throws IOException {
        out.println("Creating bin\\setenv.bat");

        // The parent must exist before FileOutputStream opens the file, or opening fails with
        // FileNotFoundException.
        createDirectory(this.outputFile.getParentFile());

        BufferedWriter writer = null;
        try {
            // Opening truncates any existing setenv.bat, and the OutputStreamWriter encodes with
            // the platform default charset.
            FileOutputStream fileOutputStream = new FileOutputStream(this.outputFile);
            writer = new BufferedWriter(new OutputStreamWriter(fileOutputStream));

            writeFileContents("bat-header.txt", writer);
            writer.write(String.format("%n"));

            // The call order here is the order of the set lines in the file.
            writeJavaHome(writer, environment);
            writeAgentPaths(writer, environment);
            writeJavaAgents(writer, environment);
            writeJavaLibraryPath(writer, environment);
            writeClasspath(writer, environment);
            writeJvmOpts(writer, environment);

            writeFileContents("bat-footer.txt", writer);

            // Flushes the BufferedWriter, then the OS buffers to disk before close.
            writer.flush();
            fileOutputStream.getFD().sync();
        } finally {
            if (writer != null) {
                // Closing the BufferedWriter also closes the wrapped stream, and in the finally
                // block it runs even when a write throws.
                writer.close();
            }
        }
    }

    private void writeJavaHome(BufferedWriter out, Environment environment) throws IOException {
        out.write(String.format("set JAVA_HOME=%s%n", environment.getJavaHome().getAbsolutePath()));
    }

    private void writeAgentPaths(BufferedWriter out, Environment environment) throws IOException {

    	out.write("set AGENT_PATHS=");
        List<String> agentPaths = environment.getAgentPaths();
        Iterator<String> i = agentPaths.iterator();
        while (i.hasNext()) {
            // Each path is quoted and prefixed, e.g. paths a and b give set
            // AGENT_PATHS=-agentpath:"a" -agentpath:"b"; an empty list leaves only "set
            // AGENT_PATHS=".
            out.write(String.format("-agentpath:\"%s\"", i.next()));
            if (i.hasNext()) {
                out.write(" ");
            }
        }
        out.write(String.format("%n"));
	}

    private void writeJavaAgents(BufferedWriter out, Environment environment) throws IOException {
        out.write("set JAVA_AGENTS=");
        List<String> javaAgents = environment.getJavaAgents();
        Iterator<String> i = javaAgents.iterator();
        while (i.hasNext()) {
            // Same joining as agent paths, with -javaagent: as the prefix.
            out.write(String.format("-javaagent:\"%s\"", i.next()));
            if (i.hasNext()) {
                out.write(" ");
            }
        }
        out.write(String.format("%n"));
    }

    private void writeJavaLibraryPath(BufferedWriter out, Environment environment) throws IOException {
        out.write("set JAVA_LIBRARY_PATH=");
        List<String> javaLibraryPaths = environment.getJavaLibraryPathEntries();
        // Entries are joined with ";" inside one quoted option, e.g. lib and bin give
        // -Djava.library.path="lib;bin"; with no entries the variable is set empty.
        if (!javaLibraryPaths.isEmpty()) {
            out.write("-Djava.library.path=\"");
            Iterator<String> i = javaLibraryPaths.iterator();
            while (i.hasNext()) {
                out.write(i.next());
                if (i.hasNext()) {
                    out.write(";");
                }
            }
            out.write("\"");
        }
        out.write(String.format("%n"));
    }

    private void writeClasspath(BufferedWriter out, Environment environment) throws IOException {
        List<String> classPathEntries = environment.getClassPathEntries();
        // Unlike the other variables, no line at all is written when the list is empty, so the
        // file does not assign CLASSPATH; entries are written without quotes.
        if (!classPathEntries.isEmpty()) {
            out.write("set CLASSPATH=");
            Iterator<String> i = classPathEntries.iterator();
            while (i.hasNext()) {
                out.write(i.next());
                if (i.hasNext()) {
                    out.write(";");
                }
            }
        } else {
            return;
        }
        out.write(String.format("%n"));
    }

    private void writeJvmOpts(BufferedWriter out, Environment environment) throws IOException {
        out.write("set JVM_OPTS=");
        List<String> javaOptsEntries = environment.getJavaOpts();
        // Options are joined with single spaces and written as given, without quotes; an empty
        // list leaves "set JVM_OPTS=".
        if(!javaOptsEntries.isEmpty()){
            Iterator<String> i = javaOptsEntries.iterator();
            while (i.hasNext()) {
                out.write(i.next());
                if (i.hasNext()) {
                    out.write(" ");
                }
            }
        }
        out.write(String.format("%n"));
    }

    private void createDirectory(File directory) throws IOException {
        // An existing directory is accepted as is; otherwise mkdirs creates it with any missing
        // ancestors, and a false return becomes an IOException naming the path.
        if (!directory.exists() && !directory.mkdirs()) {
            throw new IOException(String.format("Unable to create directory '%s'", directory.getAbsolutePath()));
        }
    }

    private void writeFileContents(String filename, BufferedWriter out) throws IOException {

        BufferedReader in = null;
        try {
            in = new BufferedReader(new InputStreamReader(getClass().getResourceAsStream(filename)));
            String line;
            while ((line = in.readLine()) != null) {
                // Each line is re-terminated with %n, so the copied text takes the platform line
                // separator whatever endings the resource had.
                out.write(String.format("%s%n", line));
            }
        } finally {
            if (in != null) {
                in.close();
            }
        }
    }
}
