/*
 * Tests the upgrade command on instances built by hand to look like those of an earlier release.
 * An in-place upgrade of a separate-layout instance must add .instance and .layout, leave it
 * unpinned, rewrite both control scripts to point at the runtime directory, keep conf content and
 * restrict file permissions. Upgrading into another directory with -v copies and pins the instance
 * while the source stays as it was. The third test checks each refusal message and that no refusal
 * marks the instance as upgraded.
 */
package com.velrerix.tcruntime.instance.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermissions;

import org.junit.Test;

public final class UpgradeTest extends AbstractJobTest {

    /**
     * An instance as an earlier release made it: no instance, layout or version identifier.
     */
    private File createOldInstance(String name, boolean combined) throws Exception {
        // newFolder with two names creates old/name under the temporary root, so every such
        // instance has old as its parent directory.
        File instance = this.folder.newFolder("old", name);
        Files.createDirectories(new File(instance, "conf").toPath());
        Files.createDirectories(new File(instance, "bin").toPath());
        Files.write(new File(instance, "conf/server.xml").toPath(), "<Server/>".getBytes());
        Files.write(new File(instance, "bin/tcruntime-ctl.sh").toPath(), "echo old control script".getBytes());
        // The combined instance also carries lib/catalina.jar; the second test expects upgrade to
        // record such an instance as combined.
        if (combined) {
            Files.createDirectories(new File(instance, "lib").toPath());
            Files.createFile(new File(instance, "lib/catalina.jar").toPath());
        }
        return instance;
    }

    @Test
    public void upgradeInPlaceAddsTheIdentifiersAndReplacesTheControlScript() throws Exception {
        File instance = createOldInstance("instance", false);
        Files.write(new File(instance, "bin/tcruntime-ctl.bat").toPath(), "echo old control script".getBytes());

        // Passing the instance's own parent as -i makes the upgrade happen in place; with no -v
        // the instance stays unpinned, hence the warning.
        assertEquals(0, run("upgrade", "-i", instance.getParent(), instance.getPath()));
        assertTrue(this.output.startsWith("WARNING: Unpinned instance 'instance' may now require manual configuration"));

        assertTrue(new File(instance, ".instance").isFile());
        assertEquals("separate", read(new File(instance, ".layout")).trim());
        assertFalse(new File(instance, ".version").exists());
        // The runtime.directory system property has to be set for these tests, since new File
        // throws NullPointerException on null; its absolute path is what both rewritten scripts
        // must embed.
        String runtimeDirectory = new File(System.getProperty("runtime.directory")).getAbsolutePath();
        String controlScript = read(new File(instance, "bin/tcruntime-ctl.sh"));
        assertTrue(controlScript.contains(String.format("RUNTIME_DIRECTORY=\"%s\"", runtimeDirectory)));
        String batControlScript = read(new File(instance, "bin/tcruntime-ctl.bat"));
        assertTrue(batControlScript.contains(String.format("set \"RUNTIME_DIRECTORY=%s\"", runtimeDirectory)));
        assertTrue(batControlScript.contains("call \"%CATALINA_HOME%\\bin\\catalina.bat\" %*"));
        assertEquals("<Server/>", read(new File(instance, "conf/server.xml")));
        // Owner-only access is expected: rwx------ on the script and rw------- on conf files;
        // getPosixFilePermissions throws UnsupportedOperationException on a file system without
        // POSIX attributes.
        assertEquals("rwx------", PosixFilePermissions.toString(Files.getPosixFilePermissions(
            new File(instance, "bin/tcruntime-ctl.sh").toPath())));
        assertEquals("rw-------", PosixFilePermissions.toString(Files.getPosixFilePermissions(
            new File(instance, "conf/server.xml").toPath())));
        assertTrue(control(instance, "start").startsWith("Tomcat stand-in 7.0.32"));
    }

    @Test
    public void upgradeIntoAnotherDirectoryPinsTheCopyAndLeavesTheOriginal() throws Exception {
        File instance = createOldInstance("instance", true);
        File directory = this.folder.newFolder("upgraded");

        // -i names a different directory, so the instance is copied there under its own name, and
        // -v 6.0.35 pins the copy.
        assertEquals(0, run("upgrade", "-i", directory.getPath(), "-v", "6.0.35", instance.getPath()));
        assertTrue(this.output.contains("The instance now uses Tomcat version 6.0.35"));

        File upgraded = new File(directory, "instance");
        assertEquals("combined", read(new File(upgraded, ".layout")).trim());
        assertEquals("6.0.35", read(new File(upgraded, ".version")).trim());
        // The source keeps no .instance marker and its original script text, showing that only the
        // copy was changed.
        assertFalse(new File(instance, ".instance").exists());
        assertEquals("echo old control script", read(new File(instance, "bin/tcruntime-ctl.sh")));
    }

    @Test
    public void upgradeRefusesAMissingInstanceAndVersionsItCannotUse() throws Exception {
        File instance = createOldInstance("instance", false);
        // Recording 6.0.35 pins the old instance to a 6.x release, which the third refusal turns
        // down when asked for 7.0.30.
        Files.write(new File(instance, ".version").toPath(), "6.0.35".getBytes());
        String missing = new File(this.folder.getRoot(), "missing").getAbsolutePath();

        // Each row holds the requested version, the instance path and the exact message: a
        // directory that does not exist, a version not installed, and a move across major
        // versions.
        String[][] refusals = {
            { "7.0.30", missing, String.format("Instance to upgrade '%s' does not exist", missing) },
            { "9.9", instance.getPath(), "The instance's version, '9.9', is not available in this installation. "
                + "Please re-run the upgrade and specify a version from the following: [6.0.35, 7.0.30, 7.0.32]" },
            { "7.0.30", instance.getPath(), "It is not safe to upgrade an instance whose version is '6.0.35', "
                + "to use version'7.0.30'" } };
        for (String[] refusal : refusals) {
            assertEquals(1, run("upgrade", "-i", instance.getParent(), "-v", refusal[0], refusal[1]));
            assertEquals(String.format("%s%n", refusal[2]), this.output);
        }
        assertFalse(new File(instance, ".instance").exists());
    }
}
