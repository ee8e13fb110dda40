package com.velrerix.tcruntime.instance.internal.process;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

/**
 * Runs a process, handing what it writes on standard out and standard error to the matching
 * {@link OutputWriter} while it runs. A null writer drops that stream's output.
 */
public final class StandardProcessRunner implements ProcessRunner {

    private final OutputWriter standardOut;

    private final OutputWriter standardError;

    public StandardProcessRunner(OutputWriter standardOut, OutputWriter standardError) {
        this.standardOut = standardOut;
        this.standardError = standardError;
    }

    /**
     * A command given as one string is split on white space into the program and its arguments.
     */
    public int run(String... command) throws IOException, InterruptedException {
        // No quoting: "java -jar x.jar" becomes three elements. When several strings are given,
        // they are used as they are.
        String[] commandLine = command.length == 1 ? command[0].trim().split("\\s+") : command;
        Process process = new ProcessBuilder(commandLine).start();
        // Closed so a process that reads its input sees the end at once instead of waiting.
        process.getOutputStream().close();

        // Standard error is read on its own thread while standard out is read here, so neither
        // pipe can fill and stall the process.
        Thread errorPump = new Thread(new StreamPump(process.getErrorStream(), this.standardError));
        errorPump.start();
        new StreamPump(process.getInputStream(), this.standardOut).run();
        // Joined before waitFor so all error output has been handed on by the time run returns.
        errorPump.join();

        return process.waitFor();
    }

    private static final class StreamPump implements Runnable {

        private final InputStream in;

        private final OutputWriter writer;

        private StreamPump(InputStream in, OutputWriter writer) {
            this.in = in;
            this.writer = writer;
        }

        public void run() {
            // Writers get chunks of up to 1024 chars, not whole lines.
            char[] buffer = new char[1024];
            // Decoded with the platform's default charset.
            try (Reader reader = new InputStreamReader(this.in)) {
                int length;
                while ((length = reader.read(buffer)) != -1) {
                    // With no writer the stream is still read to the end.
                    if (this.writer != null) {
                        this.writer.write(new String(buffer, 0, length));
                    }
                }
            } catch (IOException e) {
                // The process has gone; what it wrote so far has been handed on
            }
        }
    }
}
