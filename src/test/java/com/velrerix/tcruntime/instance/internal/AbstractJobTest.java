package com.velrerix.tcruntime.instance.internal;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

/**
 * Runs the tool's jobs as its start does, in the installation-shaped folder that the build
 * prepares (system property runtime.directory), capturing what they print.
 */
public abstract class AbstractJobTest {

    /**
     * Each test gets a fresh temporary folder that is deleted afterwards.
     */
    @Rule
    public final TemporaryFolder folder = new TemporaryFolder();

    /**
     * Set after every run, even when Main.run throws.
     */
    protected String output;

    /**
     * Runs the program with the arguments and returns its exit status; what it printed is in
     * {@link #output}.
     */
    protected int run(String... args) {
        PrintStream standardOut = System.out;
        ByteArrayOutputStream captured = new ByteArrayOutputStream();
        // Autoflush makes each println reach the buffer before it is read.
        System.setOut(new PrintStream(captured, true));
        try {
            // The exit status comes straight from Main.run so tests can assert on it.
            return Main.run(args);
        } finally {
            // Restored in finally so a throwing run cannot leave System.out captured for later
            // tests.
            System.setOut(standardOut);
            // ByteArrayOutputStream.toString decodes with the platform charset.
            this.output = captured.toString();
        }
    }

    protected static String read(File file) throws IOException {
        // Decoded as UTF-8 whatever the platform default is.
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    /**
     * Runs an instance's control script as a user would and returns what the Tomcat stand-in
     * printed.
     */
    protected static String control(File instance, String argument) throws Exception {
        // The script is run directly, so it must be executable; stderr is merged into the returned
        // text.
        Process process = new ProcessBuilder(new File(instance, "bin/tcruntime-ctl.sh").getPath(), argument)
            .redirectErrorStream(true).start();
        // Reads to end of stream before waitFor so that a full pipe cannot stall the process.
        String printed = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        // The exit status is ignored; only the printed text is checked.
        process.waitFor();
        return printed;
    }
}
