/*
 * Checks that the versions read from a runtime directory come only from its tomcat-<number>
 * folders, sorted by number, with the last reported as latest.
 */
package com.velrerix.tcruntime.instance.internal.versions;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public final class StandardVersionsFactoryTest {

    @Rule
    public final TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void installedVersionsAreTheTomcatFoldersOrderedByTheirNumbers() throws Exception {
        this.folder.newFolder("tomcat-7.0.30");
        this.folder.newFolder("tomcat-7.0.9");
        this.folder.newFolder("tomcat-6.0.35");
        this.folder.newFolder("tomcat-latest");
        this.folder.newFolder("templates");
        // A plain file, a non-numeric suffix and an unrelated folder are all skipped; 7.0.9 sorts
        // before 7.0.30 because parts compare as numbers.
        this.folder.newFile("tomcat-7.0.99");

        Versions versions = new StandardVersionsFactory().create(this.folder.getRoot());

        assertEquals(Arrays.asList("6.0.35", "7.0.9", "7.0.30"), versions.getValidVersions());
        assertEquals("7.0.30", versions.getLatestVersion());
    }
}
