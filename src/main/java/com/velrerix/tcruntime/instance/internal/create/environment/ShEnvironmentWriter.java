/*
 * Writes bin/setenv.sh under an instance directory as a shell script that assigns JAVA_HOME,
 * AGENT_PATHS, JAVA_AGENTS, JAVA_LIBRARY_PATH, CLASSPATH and JVM_OPTS from an Environment.
 * writeEnvironment creates bin if needed and copies the sh-header.txt resource. It then emits the
 * assignments in a fixed order, copies sh-footer.txt, and flushes and syncs the file to disk. Each
 * helper writes straight into the shared BufferedWriter, so their call order is the line order of
 * the script. Opening the FileOutputStream truncates any existing setenv.sh.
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

final class ShEnvironmentWriter implements EnvironmentWriter {

    /**
     * Always <instanceDirectory>/bin/setenv.sh, fixed at construction.
     */
    private final File outputFile;

    /**
     * Receives only the progress message, never the script text.
     */
    private final IndentingPrintStream out;

    ShEnvironmentWriter(File instanceDirectory, IndentingPrintStream out) {
        this.outputFile = new File(new File(instanceDirectory, "bin"), "setenv.sh");
        this.out = out;
    }

    public void writeEnvironment(Environment environment) throws IOException {
        this.out.println("Creating bin/setenv.sh");
        // Without this the FileOutputStream below would fail when bin does not exist yet.
        createDirectory(this.outputFile.getParentFile());
        BufferedWriter writer = null;
        try {
            FileOutputStream fileOutputStream = new FileOutputStream(this.outputFile);
            writer = new BufferedWriter(new OutputStreamWriter(fileOutputStream));
            writeFileContents("sh-header.txt", writer);
            // A blank line separates the header resource from the first assignment; %n yields the
            // platform line separator.
            writer.write(String.format("%n"));
            writeJavaHome(writer, environment);
            writeAgentPaths(writer, environment);
            writeJavaAgents(writer, environment);
            writeJavaLibraryPath(writer, environment);
            writeClasspath(writer, environment);
            writeJvmOpts(writer, environment);
            writeFileContents("sh-footer.txt", writer);
            // flush pushes buffered characters into the FileOutputStream first, so the sync that
            // follows forces the complete script to the device before close.
            writer.flush();
            fileOutputStream.getFD().sync();
        } finally {
            // writer stays null if opening the file throws; closing the writer also closes the
            // file stream.
            if (writer != null) {
                writer.close();
            }
        }

    }

    private void writeJavaHome(BufferedWriter out, Environment environment) throws IOException {
        out.write(String.format("JAVA_HOME=\"%s\"%n", environment.getJavaHome().getAbsolutePath()));
    }

    /**
     * Joins entries with single spaces, each prefixed with -agentpath:. For example, [a.so, b.so]
     * gives AGENT_PATHS="-agentpath:a.so -agentpath:b.so", and an empty list still writes
     * AGENT_PATHS="". Values are written as given, without quoting or escaping.
     */
    private void writeAgentPaths(BufferedWriter out, Environment environment) throws IOException {
        out.write("AGENT_PATHS=\"");
        List<String> agentPaths = environment.getAgentPaths();
        Iterator<String> i = agentPaths.iterator();
        while (i.hasNext()) {
            out.write(String.format("-agentpath:%s", i.next()));
            if (i.hasNext()) {
                out.write(" ");
            }
        }
        out.write(String.format("\"%n"));
    }

    /**
     * Same shape as writeAgentPaths, with the -javaagent: prefix and an empty list giving
     * JAVA_AGENTS="".
     */
    private void writeJavaAgents(BufferedWriter out, Environment environment) throws IOException {
        out.write("JAVA_AGENTS=\"");
        List<String> javaAgents = environment.getJavaAgents();
        Iterator<String> i = javaAgents.iterator();
        while (i.hasNext()) {
            out.write(String.format("-javaagent:%s", i.next()));
            if (i.hasNext()) {
                out.write(" ");
            }
        }
        out.write(String.format("\"%n"));
    }

    /**
     * The -Djava.library.path= flag appears only when there is at least one entry, and entries are
     * joined with colons. So [/a, /b] gives JAVA_LIBRARY_PATH="-Djava.library.path=/a:/b", and no
     * entries give JAVA_LIBRARY_PATH="".
     */
    private void writeJavaLibraryPath(BufferedWriter out, Environment environment) throws IOException {
        out.write("JAVA_LIBRARY_PATH=\"");
        List<String> javaLibraryPaths = environment.getJavaLibraryPathEntries();
        if (!javaLibraryPaths.isEmpty()) {
            out.write("-Djava.library.path=");
            Iterator<String> i = javaLibraryPaths.iterator();
            while (i.hasNext()) {
                out.write(i.next());
                if (i.hasNext()) {
                    out.write(":");
                }
            }
        }
        out.write(String.format("\"%n"));
    }

    /**
     * Unlike the other variables, CLASSPATH is left out entirely when there are no entries rather
     * than written empty; entries are colon-joined.
     */
    private void writeClasspath(BufferedWriter out, Environment environment) throws IOException {
        List<String> classPathEntries = environment.getClassPathEntries();
        if (!classPathEntries.isEmpty()) {
            out.write("CLASSPATH=\"");
            Iterator<String> i = classPathEntries.iterator();
            while (i.hasNext()) {
                out.write(i.next());
                if (i.hasNext()) {
                    out.write(":");
                }
            }
            out.write(String.format("\"%n"));
        }
    }

    /**
     * Options are space-joined in list order, so [-server, -Xmx512m] gives JVM_OPTS="-server
     * -Xmx512m"; an empty list gives JVM_OPTS="".
     */
    private void writeJvmOpts(BufferedWriter out, Environment environment) throws IOException {
        out.write("JVM_OPTS=\"");
        List<String> javaOptsEntries = environment.getJavaOpts();
        if (!javaOptsEntries.isEmpty()) {
            Iterator<String> i = javaOptsEntries.iterator();
            while (i.hasNext()) {
                out.write(i.next());
                if (i.hasNext()) {
                    out.write(" ");
                }
            }
        }
        out.write(String.format("\"%n"));
    }

    /**
     * An existing directory is accepted as is; only a failed mkdirs is reported, as an IOException
     * naming the absolute path.
     */
    private void createDirectory(File directory) throws IOException {
        if (!directory.exists()) {
            if (!directory.mkdirs()) {
                throw new IOException(String.format("Unable to create directory '%s'", directory.getAbsolutePath()));
            }
        }
    }

    /**
     * Copies a classpath resource, resolved relative to this class's package, line by line, ending
     * each line with the platform separator. The reader decodes with the platform default charset.
     */
    private void writeFileContents(String filename, BufferedWriter out) throws IOException {
        BufferedReader in = null;
        try {
            in = new BufferedReader(new InputStreamReader(getClass().getResourceAsStream(filename)));
            String line;
            while ((line = in.readLine()) != null) {
                out.write(String.format("%s%n", line));
            }
        } finally {
            if (in != null) {
                in.close();
            }
        }
    }

}
