/*
 * Describes one template directory. On construction it records which conf fragments exist, scans
 * the tree for the template's files, and notes where the setenv properties and readme would sit.
 * Fragment files, the readme, setenv.properties and prompt bundles are held apart from the scanned
 * contents. Files built for the other operating system family are dropped by suffix or by path
 * text. Prompts are read on demand from a configuration-prompts resource bundle loaded from the
 * template root.
 */
package com.velrerix.tcruntime.instance.internal.templates;

import com.velrerix.tcruntime.instance.internal.util.FileHandler;
import com.velrerix.tcruntime.instance.internal.util.FileSystemScanner;
import com.velrerix.tcruntime.instance.internal.util.FileUtils;
import com.velrerix.tcruntime.instance.internal.util.OsFamily;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.security.AccessController;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Set;

public final class Template {

    private static final String SERVER_XML_FRAGMENT = "conf/server-fragment.xml";
    private static final String SERVER_XML = "conf/server.xml";
    private static final String WEB_XML_FRAGMENT = "conf/web-fragment.xml";
    private static final String WEB_XML = "conf/web.xml";
    private static final String CONTEXT_XML_FRAGMENT = "conf/context-fragment.xml";
    private static final String CONTEXT_XML = "conf/context.xml";
    private static final String TOMCAT_USERS_XML_FRAGMENT = "conf/tomcat-users-fragment.xml";
    private static final String TOMCAT_USERS_XML = "conf/tomcat-users.xml";
    private static final String LOGGING_PROPERTIES_FRAGMENT = "conf/logging-fragment.properties";
    private static final String LOGGING_PROPERTIES = "conf/logging.properties";
    private static final String CATALINA_PROPERTIES_FRAGMENT = "conf/catalina-fragment.properties";
    private static final String CATALINA_PROPERTIES = "conf/catalina.properties";
    private static final String SETENV_PROPERTIES = "bin/setenv.properties";
    private static final String README_TXT = "README.txt";

    /**
     * Paths excluded from the contents on every OS; the fragments are offered through getFragments
     * instead, and the readme and setenv file through their own getters.
     */
    private static final List<String> EXCLUDED_PATHS = Arrays
        .asList(SERVER_XML_FRAGMENT, WEB_XML_FRAGMENT, CONTEXT_XML_FRAGMENT,
            TOMCAT_USERS_XML_FRAGMENT, LOGGING_PROPERTIES_FRAGMENT, CATALINA_PROPERTIES_FRAGMENT,
            README_TXT, SETENV_PROPERTIES);

    /**
     * On Windows, Unix scripts and shared libraries are left out; on other systems the Unix lists
     * below drop Windows batch files, DLLs and executables.
     */
    private static final List<String> WINDOWS_EXCLUDED_SUFFIXES = Arrays
        .asList(".sh", ".so");

    private static final List<String> UNIX_EXCLUDED_SUFFIXES = Arrays
        .asList(".bat", ".dll", ".exe");

    /**
     * Substrings naming native-library directories of the other OS family; any relative path
     * containing one is skipped, e.g. a path with "x86-winnt" in it on a Unix system.
     */
    private static final List<String> WINDOWS_EXCLUDED_PATH_CONTENTS = Arrays
        .asList("amd64-linux", "x86-linux");

    private static final List<String> UNIX_EXCLUDED_PATH_CONTENTS = Arrays
        .asList("amd64-winnt", "x86-winnt", "win32", "winx86_64");

    private final String name;

    private final File root;

    private final List<Fragment> fragments;

    private final Set<String> relativePathsOfContents;
    
    /**
     * Built from the path alone, so the file may not exist; unlike fragments, it is not checked
     * here.
     */
    private final File environmentProperties;
    
    private final File readme;

    public Template(String name, File root) {
        this.name = name;
        this.root = root;
        // Both scans happen once here, so files added to the template directory later are not seen
        // by this object.
        this.fragments = createFragments(root);
        this.relativePathsOfContents = determineRelativePathsOfContents(root);
        this.environmentProperties = new File(root, SETENV_PROPERTIES);
        this.readme = new File(root, README_TXT);
    }

    public String getName() {
        return this.name;
    }

    public File getRoot() {
        return this.root;
    }

    public ResourceBundle getResourceBundle(final Locale locale) {
        try {
            // The class loader's only URL is the template root, so
            // configuration-prompts.properties and its locale variants are looked up in that
            // directory.
            ClassLoader classLoader = AccessController
                .doPrivileged(new PrivilegedExceptionAction<ClassLoader>() {
                    public ClassLoader run() throws MalformedURLException {
                        return new URLClassLoader(new URL[] { Template.this.root.toURI().toURL() });
                    }
                });

            // Locale fallback is left to ResourceBundle, e.g. a de_DE request can fall back to
            // configuration-prompts_de or to the plain file.
            return ResourceBundle.getBundle("configuration-prompts", locale, classLoader);
        } catch (PrivilegedActionException e) {
            return null;
        } catch (MissingResourceException e) {
            return null;
        }
    }

    public List<Fragment> getFragments() {
        return this.fragments;
    }

    public File getReadme() {
        return this.readme;
    }

    public Set<String> getRelativePathsOfContents() {
        return this.relativePathsOfContents;
    }

    public File getEnvironmentProperties() {
        return this.environmentProperties;
    }

    /**
     * The order of these calls fixes the order of the returned list: context, server, web,
     * tomcat-users, logging, catalina; each entry pairs an existing fragment file with the conf
     * path it targets.
     */
    private static List<Fragment> createFragments(File templateRoot) {
        List<Fragment> fragments = new ArrayList<Fragment>();
        addFragmentIfExists(CONTEXT_XML_FRAGMENT, CONTEXT_XML, fragments, templateRoot);
        addFragmentIfExists(SERVER_XML_FRAGMENT, SERVER_XML, fragments, templateRoot);
        addFragmentIfExists(WEB_XML_FRAGMENT, WEB_XML, fragments, templateRoot);
        addFragmentIfExists(TOMCAT_USERS_XML_FRAGMENT, TOMCAT_USERS_XML, fragments, templateRoot);
        addFragmentIfExists(LOGGING_PROPERTIES_FRAGMENT, LOGGING_PROPERTIES, fragments,
            templateRoot);
        addFragmentIfExists(CATALINA_PROPERTIES_FRAGMENT, CATALINA_PROPERTIES, fragments,
            templateRoot);
        return fragments;
    }

    private static void addFragmentIfExists(String fragmentPath, String targetPath,
        Collection<Fragment> fragments, File templateRoot) {
        File fragment = new File(templateRoot, fragmentPath);

        if (fragment.exists()) {
            fragments.add(new Fragment(fragment, targetPath));
        }
    }

    /**
     * Walks every file under the root and keeps its root-relative path unless isExcludedContents
     * rejects it, so the set lists the template's files minus fragments, metadata and files for
     * the other OS family.
     */
    private static Set<String> determineRelativePathsOfContents(final File root) {
        FileSystemScanner scanner = new FileSystemScanner(root);
        final Set<String> relativePaths = new HashSet<String>();

        FileHandler handler = new FileHandler() {

            public void handleFile(File file) {
                String relativePath = FileUtils.getRelativePath(root, file);

                if (!isExcludedContents(relativePath)) {
                    relativePaths.add(relativePath);
                }
            }
        };

        scanner.scanFileSystem(handler);

        return relativePaths;
    }

    /**
     * Checks the fixed paths first, then the current OS family's suffixes and path substrings;
     * e.g. on Windows "bin/catalina.sh" is excluded by its .sh suffix.
     */
    private static boolean isExcludedContents(String relativeContentPath) {
        boolean excluded = EXCLUDED_PATHS.contains(relativeContentPath);

        if (!excluded) {
            List<String> excludedSuffixes;
            List<String> excludedPathContents;

            if (OsFamily.current() == OsFamily.WINDOWS) {
                excludedSuffixes = WINDOWS_EXCLUDED_SUFFIXES;
                excludedPathContents = WINDOWS_EXCLUDED_PATH_CONTENTS;
            } else {
                excludedSuffixes = UNIX_EXCLUDED_SUFFIXES;
                excludedPathContents = UNIX_EXCLUDED_PATH_CONTENTS;
            }

            for (String excludedSuffix : excludedSuffixes) {
                if (relativeContentPath.endsWith(excludedSuffix)) {
                    excluded = true;
                    break;
                }
            }

            for (String excludedPathContent : excludedPathContents) {
                if (relativeContentPath.contains(excludedPathContent)) {
                    excluded = true;
                    break;
                }
            }
        }
        
        // Applied regardless of the checks above and in any directory:
        // "configuration-prompts_fr.properties" matches, while
        // "configuration-prompts_en_US.properties" does not, because the suffix allows letters
        // only.
        if (new File(relativeContentPath).getName().matches("configuration-prompts(_([A-Za-z])+)?.properties")) {
            excluded = true;
        }

        return excluded;
    }
}
