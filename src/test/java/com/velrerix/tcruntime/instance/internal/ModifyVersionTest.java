/*
 * Exercises the modify-version command against instances made by create in a temporary directory.
 * The first test pins a separate-layout instance to 7.0.32, back to 7.0.30, then unpins it,
 * checking the .version file and the version the control script starts each time. The second
 * checks the exact message for each refusal and that a refused change leaves the existing pin
 * untouched.
 */
package com.velrerix.tcruntime.instance.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;

public final class ModifyVersionTest extends AbstractJobTest {

    @Test
    public void modifyVersionPinsAnInstanceToAnotherVersionOrUnpinsIt() throws Exception {
        String directory = this.folder.getRoot().getPath();
        File instance = new File(directory, "instance");
        // The instance is created with a separate layout so it can be repinned, and it is pinned
        // to 7.0.30 from the start.
        assertEquals(0, run("create", "-i", directory, "-v", "7.0.30", "--layout", "separate", "instance"));

        assertEquals(0, run("modify-version", "-i", directory, "-v", "7.0.32", "instance"));
        assertEquals(String.format("Instance 'instance' now uses Tomcat version 7.0.32%n"), this.output);
        assertEquals("7.0.32", read(new File(instance, ".version")).trim());
        assertTrue(control(instance, "start").startsWith("Tomcat stand-in 7.0.32"));

        assertEquals(0, run("modify-version", "-i", directory, "-v", "7.0.30", "instance"));
        assertTrue(control(instance, "start").startsWith("Tomcat stand-in 7.0.30"));

        // Without -v the .version file is removed, and start then picks 7.0.32, the highest of the
        // installed 6.0.35, 7.0.30 and 7.0.32.
        assertEquals(0, run("modify-version", "-i", directory, "instance"));
        assertEquals(String.format("Instance 'instance' now uses the latest installed version of Tomcat%n"), this.output);
        assertFalse(new File(instance, ".version").exists());
        assertTrue(control(instance, "start").startsWith("Tomcat stand-in 7.0.32"));
    }

    @Test
    public void modifyVersionRefusesWhatCannotBeRepinned() throws Exception {
        String directory = this.folder.getRoot().getPath();
        assertEquals(0, run("create", "-i", directory, "-v", "7.0.30", "pinned"));
        assertEquals(0, run("create", "-i", directory, "--layout", "combined", "combined"));
        assertEquals(0, run("create", "-i", directory, "unlaid"));
        // Deleting .layout leaves an instance that exists but has no layout record, which is its
        // own refusal case.
        assertTrue(new File(directory, "unlaid/.layout").delete());

        // Each row holds the requested version, the instance name and the exact expected message;
        // the missing-instance list shows the three created instances sorted by name.
        String[][] refusals = {
            { "9.9", "pinned", "Version '9.9' is not a valid version. Please select from the following: "
                + "[6.0.35, 7.0.30, 7.0.32]." },
            { "6.0.35", "pinned", "An instance cannot be modified to use a different major version of Tomcat, "
                + "instead create a new instance." },
            { "7.0.30", "combined", "Instance 'combined' uses a combined layout and therefore cannot have its "
                + "version modified" },
            { "7.0.30", "unlaid", "Instance 'unlaid' does not have a .layout file and therefore cannot have its "
                + "version modified" },
            { "7.0.30", "missing", "Instance 'missing' is not a valid instance. Please select from the following: "
                + "[combined, pinned, unlaid]." } };
        for (String[] refusal : refusals) {
            assertEquals(1, run("modify-version", "-i", directory, "-v", refusal[0], refusal[1]));
            assertEquals(String.format("%s%n", refusal[2]), this.output);
        }
        // None of the refusals, including the change from major version 7 to 6, may rewrite the
        // pin set at creation.
        assertEquals("7.0.30", read(new File(directory, "pinned/.version")).trim());
    }
}
