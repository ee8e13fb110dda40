/*
 * Drives the command-line entry point through the inherited run helper, checking the exit status
 * it returns and the text captured in output. No command or an unknown one gives 1 and the command
 * list, help gives 0 and that command's usage, and misuse or a failing command gives 1 with either
 * the usage or the failure message.
 */
package com.velrerix.tcruntime.instance.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;

public final class MainTest extends AbstractJobTest {

    @Test
    public void noCommandOrAnUnknownOneListsTheCommandsAndFails() {
        // The empty argument array and an unrecognised word must take the same path, so one loop
        // checks the identical listing for each.
        for (String[] args : new String[][] { {}, { "bogus" } }) {
            assertEquals(1, run(args));
            assertTrue(this.output.startsWith("tcruntime-instance.sh COMMAND [OPTIONS] [ARGS]"));
            assertTrue(this.output.contains("create          Create a new instance"));
            assertTrue(this.output.contains("modify-version  Modify the version of Tomcat"));
            assertTrue(this.output.contains("upgrade         Upgrade an instance created with a previous version"));
        }
    }

    @Test
    public void helpPrintsTheCommandsUsageAndRunsNothing() throws Exception {
        File directory = this.folder.getRoot();
        // --help sits after -i and before the instance name, yet the create job still never runs,
        // which the missing instance folder below confirms.
        assertEquals(0, run("create", "-i", directory.getPath(), "--help", "instance"));
        assertTrue(this.output.startsWith("usage: tcruntime-instance.sh create [OPTIONS]"));
        assertTrue(this.output.contains("--layout <layout-type>"));
        assertFalse(new File(directory, "instance").exists());

        assertEquals(0, run("upgrade", "-h"));
        assertTrue(this.output.startsWith("usage: tcruntime-instance.sh upgrade [OPTIONS] <instance-dir>"));
    }

    @Test
    public void aUsageErrorPrintsTheUsageAndAFailurePrintsItsMessage() {
        assertEquals(1, run("modify-version", "one", "two"));
        assertTrue(this.output.startsWith("usage: tcruntime-instance.sh modify-version [OPTIONS] <instance-name>"));

        // The temporary root holds no instances, so the list of valid names in the message is
        // empty.
        assertEquals(1, run("modify-version", "-i", this.folder.getRoot().getPath(), "missing"));
        assertEquals(String.format("Instance 'missing' is not a valid instance. Please select from the following: []."
            + "%n"), this.output);
    }
}
