/*
 * Writes the service wrapper configuration for a Windows instance. conf/wrapper.conf gets the Java
 * home, numbered JVM parameters, library path and classpath entries between header and footer
 * resources. conf/wrapper.arch names the architecture directory. wrapper.conf must be written
 * first, because only that step creates the conf directory that wrapper.arch also goes into. Fixed
 * entries contain %CATALINA_BASE% and %CATALINA_HOME% references, written literally and not
 * expanded here.
 */
package com.velrerix.tcruntime.instance.internal.create.environment;

import com.velrerix.tcruntime.instance.internal.util.IndentingPrintStream;
import com.velrerix.tcruntime.instance.internal.util.VmArchitecture;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.Arrays;
import java.util.List;

final class WrapperEnvironmentWriter implements EnvironmentWriter {

    private final File wrapperConf;

    private final File wrapperArch;

    private final IndentingPrintStream out;

    /**
     * Only X64 selects winx86_64; every other value maps to win32.
     */
    private final VmArchitecture vmArchitecture;

    WrapperEnvironmentWriter(File instanceDirectory, IndentingPrintStream out, VmArchitecture vmArchitecture) {
        this.wrapperConf = new File(new File(instanceDirectory, "conf"), "wrapper.conf");
        this.wrapperArch = new File(new File(instanceDirectory, "conf"), "wrapper.arch");
        this.out = out;
        this.vmArchitecture = vmArchitecture;
    }

    public void writeEnvironment(Environment environment) throws IOException {
        writeWrapperConf(environment);
        writeWrapperArch();
    }

    private void writeWrapperConf(Environment environment) throws IOException {
        // The backslash in the message matches the Windows-style paths written into the file.
        this.out.println("Creating conf\\wrapper.conf");
        createDirectory(this.wrapperConf.getParentFile());
        BufferedWriter writer = null;
        try {
            FileOutputStream fileOutputStream = new FileOutputStream(this.wrapperConf);
            writer = new BufferedWriter(new OutputStreamWriter(fileOutputStream));
            writeFileContents("wrapper-header.txt", writer);
            writeJavaHome(writer, environment);
            writer.write(String.format("%n"));
            writeAdditionalParameters(writer, environment);
            writer.write(String.format("%n"));
            writeJavaLibraryPath(writer, environment);
            writer.write(String.format("%n"));
            writeClasspath(writer, environment);
            writeFileContents("wrapper-footer.txt", writer);
            writer.flush();
            // Flush then sync forces the whole configuration to the device before the writer
            // closes the file.
            fileOutputStream.getFD().sync();
        } finally {
            if (writer != null) {
                writer.close();
            }
        }
    }

    /**
     * Relies on conf already existing from writeWrapperConf. X64 writes winx86_64 followed by a
     * line separator; any other architecture writes win32 without one. An existing file is
     * truncated.
     */
    private void writeWrapperArch() throws IOException {
        BufferedWriter writer = null;
        try {
            FileOutputStream fileOutputStream = new FileOutputStream(this.wrapperArch);
            writer = new BufferedWriter(new OutputStreamWriter(fileOutputStream));
            if (this.vmArchitecture == VmArchitecture.X64) {
                writer.write(String.format("winx86_64%n"));
            } else {
                writer.write("win32");
            }
            writer.flush();
            fileOutputStream.getFD().sync();
        } finally {
            if (writer != null) {
                writer.close();
            }
        }
    }

    /**
     * Begins with a blank line after the header resource; the Java home path is written unquoted.
     */
    private void writeJavaHome(BufferedWriter out, Environment environment) throws IOException {
        out.write(String.format("%n"));
        out.write(String.format("# Java Home%n"));
        out.write(String.format("set.JAVA_HOME=%s%n", environment.getJavaHome().getAbsolutePath()));
    }

    private void createDirectory(File directory) throws IOException {
        if (!directory.exists()) {
            if (!directory.mkdirs()) {
                throw new IOException(String.format("Unable to create directory '%s'", directory.getAbsolutePath()));
            }
        }
    }

    /**
     * One counter runs across all four groups, so numbering is continuous: the seven fixed options
     * take 1 to 7 and the environment's options start at 8. Example: one JVM option, one agent
     * path and one Java agent become entries 8, 9 and 10. Every value is wrapped in double quotes.
     */
    private void writeAdditionalParameters(BufferedWriter out, Environment environment) throws IOException {
        int count = 1;

        out.write(String.format("# Java Additional Parameters%n"));
        for (String entry : getFixedAdditionalProperties()) {
            out.write(String.format("wrapper.java.additional.%d=\"%s\"%n", count++, entry));
        }
        for (String entry : environment.getJavaOpts()) {
            out.write(String.format("wrapper.java.additional.%d=\"%s\"%n", count++, entry));
        }
        for (String entry : environment.getAgentPaths()) {
            out.write(String.format("wrapper.java.additional.%d=\"-agentpath:%s\"%n", count++, entry));
        }
        for (String entry : environment.getJavaAgents()) {
            out.write(String.format("wrapper.java.additional.%d=\"-javaagent:%s\"%n", count++, entry));
        }
    }

    /**
     * The counter restarts at 1 for this section. The architecture's bin subdirectory is entry 1,
     * and environment entries follow from 2, unquoted.
     */
    private void writeJavaLibraryPath(BufferedWriter out, Environment environment) throws IOException {
        int count = 1;

        out.write(String.format("# Java Library Path%n"));
        for (String entry : getFixedJavaLibraryPaths()) {
            out.write(String.format("wrapper.java.library.path.%d=%s%n", count++, entry));
        }
        for (String entry : environment.getJavaLibraryPathEntries()) {
            out.write(String.format("wrapper.java.library.path.%d=%s%n", count++, entry));
        }
    }

    private List<String> getFixedAdditionalProperties() {
        // These strings reach String.format only as %s arguments, so their single % signs are
        // written unchanged.
        return Arrays.asList("-Djava.endorsed.dirs=%CATALINA_HOME%\\common\\endorsed", "-Dcatalina.base=%CATALINA_BASE%",
                "-Dcatalina.home=%CATALINA_HOME%", "-Djava.io.tmpdir=%CATALINA_BASE%\\temp",
                "-Djava.util.logging.manager=com.velrerix.tcserver.serviceability.logging.TcServerLogManager",
                "-Djava.util.logging.config.file=%CATALINA_BASE%\\conf\\logging.properties", "-Dwrapper.dump.port=-1");
    }

    private List<String> getFixedJavaLibraryPaths() {
        // %% is the format escape for a literal %, giving %CATALINA_BASE%\bin\winx86_64 or
        // %CATALINA_BASE%\bin\win32.
        return Arrays.asList(String.format("%%CATALINA_BASE%%\\bin\\%s", getArchitecture()));
    }

    /**
     * The order sets the final classpath: the two wrapper jars are entries 1 and 2, and the
     * environment's entries follow from 3. The two fixed jars come last; with two environment
     * entries they would be 5 and 6.
     */
    private void writeClasspath(BufferedWriter out, Environment environment) throws IOException {
        int count = 1;

        out.write(String.format("# Java Classpath%n"));
        for (String entry : getWrapperClassPathEntries()) {
            out.write(String.format("wrapper.java.classpath.%d=%s%n", count++, entry));
        }
        for (String entry : environment.getClassPathEntries()) {
            out.write(String.format("wrapper.java.classpath.%d=%s%n", count++, entry));
        }
        for (String entry : getFixedClassPaths()) {
            out.write(String.format("wrapper.java.classpath.%d=%s%n", count++, entry));
        }
    }

    /**
     * Appended after every environment entry by writeClasspath.
     */
    private List<String> getFixedClassPaths() {
        return Arrays.asList("%CATALINA_HOME%\\bin\\bootstrap.jar", "%CATALINA_HOME%\\bin\\tomcat-juli.jar");
    }

    private List<String> getWrapperClassPathEntries() {
        return Arrays.asList(String.format("%%CATALINA_BASE%%\\bin\\%s\\wrapper.jar", getArchitecture()),
                String.format("%%CATALINA_BASE%%\\bin\\%s\\threaddumpwrapper.jar", getArchitecture()));
    }

    /**
     * Copies a classpath resource resolved relative to this class's package. It decodes with the
     * platform default charset and ends each line with the platform separator.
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

    /**
     * Shared by the library path and classpath entries, so both name the same directory that
     * wrapper.arch records.
     */
    private String getArchitecture() {
        if (this.vmArchitecture == VmArchitecture.X64) {
            return "winx86_64";
        } else {
            return "win32";
        }
    }

}
