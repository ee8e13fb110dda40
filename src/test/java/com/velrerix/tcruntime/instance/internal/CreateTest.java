/*
 * Drives the create command end to end through AbstractJobTest.run, then inspects the files it
 * wrote and runs the generated control script. The cases rely on the runtime folder prepared by
 * the build, which offers the templates sample, bio, owner and broken and the versions 6.0.35,
 * 7.0.30 and 7.0.32. Each test creates its instances under the rule's temporary folder, and the
 * interactive test restores System.in afterwards.
 */
package com.velrerix.tcruntime.instance.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;

public final class CreateTest extends AbstractJobTest {

    @Test
    public void createAppliesTheTemplatesWithTheUsersPropertiesAndPinsTheVersion() throws Exception {
        File directory = this.folder.getRoot();
        File properties = this.folder.newFile("instance.properties");
        // The file sets sample.port to 6000, but the -p option below must win, as the later checks
        // expect 7000; sample.greeting and bio.http.port come from the file alone.
        Files.write(properties.toPath(), "sample.port=6000\nsample.greeting=hi\nbio.http.port=9090\n".getBytes());

        // The two -t options apply sample and then bio after the base template, an order the
        // README checks below confirm.
        assertEquals(0, run("create", "-i", directory.getPath(), "-t", "sample", "-t", "bio", "-f",
            properties.getPath(), "-p", "sample.port=7000", "-v", "7.0.30", "instance"));
        // The connector summary shows the file's bio.http.port value of 9090.
        assertTrue(this.output.contains("Port: 9090   Type: Blocking IO   Secure: false"));

        File instance = new File(directory, "instance");
        String serverXml = read(new File(instance, "conf/server.xml"));
        assertTrue(serverXml.contains("<Engine defaultHost=\"localhost\" name=\"Catalina\">"));
        // server.xml keeps placeholders rather than values, which go to catalina.properties; the 4
        // and 8 space indents match levels one and two of XmlPrettyPrinter with an indent size of
        // four.
        assertTrue(serverXml.contains(String.format("%n    <Listener className=\"org.example.SampleListener\" "
            + "port=\"${sample.port}\"/>%n")));
        assertTrue(serverXml.contains(String.format("%n        <Connector connectionTimeout=\"20000\" "
            + "port=\"${bio.http.port}\"")));
        // Reparsing with a default parser proves that the merged, pretty-printed server.xml is
        // well-formed.
        DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(instance, "conf/server.xml"));

        String catalinaProperties = read(new File(instance, "conf/catalina.properties"));
        assertTrue(catalinaProperties.contains("common.loader=${catalina.base}/lib"));
        assertTrue(catalinaProperties.contains("sample.greeting=hi"));
        assertTrue(catalinaProperties.contains("sample.port=7000"));
        assertTrue(catalinaProperties.contains("bio.http.port=9090"));

        String readme = read(new File(instance, "README.txt"));
        // The README starts with the operating system family, so these tests expect a Unix-like
        // host, as does running the .sh control script.
        assertTrue(readme.startsWith("Operating System Family: unix"));
        assertTrue(readme.indexOf("Template: base") < readme.indexOf("Template: sample"));
        assertTrue(readme.indexOf("Template: sample") < readme.indexOf("Template: bio"));

        String setenv = read(new File(instance, "bin/setenv.sh"));
        assertTrue(setenv.contains(String.format("JAVA_HOME=\"%s\"",
            new File(System.getProperty("java.home")).getAbsolutePath())));
        assertTrue(setenv.contains("JVM_OPTS=\"-Xms512m -Xss256k -Djava.awt.headless=true -Dsample.port=7000 -Xmx1024m\""));
        // -v pins the version, so .version holds 7.0.30 plus a line separator, which trim removes.
        assertEquals("7.0.30", read(new File(instance, ".version")).trim());
        assertEquals("separate", read(new File(instance, ".layout")).trim());
        assertTrue(new File(instance, ".instance").isFile());
        // On Unix only the .sh control script is produced.
        assertFalse(new File(instance, "bin/tcruntime-ctl.bat").exists());

        String started = control(instance, "start");
        assertTrue(started.startsWith("Tomcat stand-in 7.0.30"));
        assertTrue(started.contains("CATALINA_BASE: " + instance.getCanonicalPath()));
        assertTrue(started.contains("JAVA_OPTS: -Xms512m -Xss256k -Djava.awt.headless=true -Dsample.port=7000"));
        assertTrue(started.contains("Arguments: start"));
    }

    @Test
    public void aDescriptorFileCreatesACombinedInstanceThatHoldsTomcat() throws Exception {
        File directory = this.folder.getRoot();
        File descriptor = this.folder.newFile("descriptor.properties");
        // The descriptor carries the name, directory, layout, version and numbered property.N
        // entries in name=value form; backslashes become slashes because loading Properties treats
        // backslashes as escapes.
        Files.write(descriptor.toPath(), String.format("name=combined%ninstance-directory=%s%nlayout=combined%n"
            + "version=6.0.35%nproperty.1=bio.http.port=9191%n", directory.getPath().replace("\\", "/")).getBytes());

        assertEquals(0, run("create", descriptor.getPath()));
        assertTrue(this.output.contains("Port: 9191"));

        File instance = new File(directory, "combined");
        // In the combined layout Tomcat lives inside the instance, so lib/catalina.jar exists and
        // no .version pin is written although 6.0.35 was requested, and the script runs with
        // CATALINA_HOME set to the instance.
        assertTrue(new File(instance, "lib/catalina.jar").isFile());
        assertEquals("combined", read(new File(instance, ".layout")).trim());
        assertFalse(new File(instance, ".version").exists());
        String started = control(instance, "run");
        assertTrue(started.startsWith("Tomcat stand-in 6.0.35"));
        assertTrue(started.contains("CATALINA_HOME: " + instance.getCanonicalPath()));
    }

    /**
     * The timeout stops the test if a prompt waits for input that never comes.
     */
    @Test(timeout = 60000)
    public void interactiveCreatePromptsForEachValueAndSummarisesThem() throws Exception {
        File directory = this.folder.getRoot();
        String javaHome = System.getProperty("java.home");
        InputStream standardIn = System.in;
        // The two lines answer the prompts in order: sample.greeting gets hey and bio.http.port
        // gets 9292, while sample.port is not answered and ends up as 6969.
        System.setIn(new ByteArrayInputStream("hey\n9292\n".getBytes()));
        try {
            assertEquals(0, run("create", "-i", directory.getPath(), "--interactive", "--java-home", javaHome,
                "-t", "sample", "instance"));
            assertTrue(this.output.contains("Please enter the port that the HTTP connector should listen on. Default '8080':"));
            assertTrue(this.output.contains("Port: 9292"));
            assertTrue(this.output.contains("Property summary"));
            assertTrue(this.output.contains("Name: bio.http.port       Value: 9292"));

            // Empty input leaves no answer for owner.name, which must then fail the run with exit
            // status 1.
            System.setIn(new ByteArrayInputStream(new byte[0]));
            assertEquals(1, run("create", "-i", directory.getPath(), "--interactive", "-t", "owner", "unanswered"));
            assertTrue(this.output.contains("A value for the property 'owner.name' is required but was not provided."));
        } finally {
            System.setIn(standardIn);
        }
        File instance = new File(directory, "instance");
        String catalinaProperties = read(new File(instance, "conf/catalina.properties"));
        assertTrue(catalinaProperties.contains("sample.greeting=hey"));
        assertTrue(catalinaProperties.contains("bio.http.port=9292"));
        assertTrue(catalinaProperties.contains("sample.port=6969"));
        assertTrue(read(new File(instance, "bin/setenv.sh")).contains(
            String.format("JAVA_HOME=\"%s\"", new File(javaHome).getAbsolutePath())));
    }

    @Test
    public void aValueNamingAnotherPropertyTwiceResolvesAndKeepsItsBackslashes() throws Exception {
        File directory = this.folder.getRoot();
        // owner.name refers to dir twice and dir holds backslashes, so both references must be
        // substituted without the backslashes being read as escapes.
        assertEquals(0, run("create", "-i", directory.getPath(), "-t", "owner", "-p", "owner.name=${dir}|${dir}",
            "-p", "dir=C:\\tomcat\\new", "instance"));
        Properties catalinaProperties = new Properties();
        // Loading the file as Properties undoes its escaping, so the assertion compares the real
        // value rather than its written form.
        try (InputStream in = new FileInputStream(new File(directory, "instance/conf/catalina.properties"))) {
            catalinaProperties.load(in);
        }
        assertEquals("C:\\tomcat\\new|C:\\tomcat\\new", catalinaProperties.getProperty("owner.name"));
        // server.xml still refers to ${owner.name}, so the value is resolved only in
        // catalina.properties.
        assertTrue(read(new File(directory, "instance/conf/server.xml")).contains("owner=\"${owner.name}\""));
    }

    @Test
    public void createRefusesWhatTheValidatorOrATemplateCannotAccept() throws Exception {
        String directory = this.folder.getRoot().getPath();
        this.folder.newFolder("existing");
        // Each row pairs the arguments that follow create -i directory with text the refusal must
        // print; the last row shows a StandardXmlTransformer merge failure reaching the user.
        Object[][] refusals = {
            { new String[] { "existing" }, "The instance 'existing' already exists in directory" },
            { new String[] { "_bad name" }, "Instance name '_bad name' is not a valid name." },
            { new String[] { "--layout", "sideways", "instance" },
                "'sideways' is not a valid layout. Valid layouts are: [separate, combined]." },
            { new String[] { "-t", "none", "instance" }, "Template 'none' is not a valid template." },
            { new String[] { "-v", "9.0.1", "instance" },
                "Version '9.0.1' is not a valid version. Please select from the following: [6.0.35, 7.0.30, 7.0.32]." },
            { new String[] { "-t", "broken", "instance" },
                "Cannot find element 'Service' with attributes {name=Missing} in 'Server'" } };
        for (Object[] refusal : refusals) {
            String[] arguments = (String[]) refusal[0];
            // The three extra slots hold create, -i and the directory, which every case shares.
            String[] args = new String[arguments.length + 3];
            args[0] = "create";
            args[1] = "-i";
            args[2] = directory;
            System.arraycopy(arguments, 0, args, 3, arguments.length);
            assertEquals(1, run(args));
            // Passing the output as the assertion message shows what was printed when the expected
            // text is missing.
            assertTrue(this.output, this.output.contains((String) refusal[1]));
        }
    }
}
