/*
 * Tests how a fragment document is merged into a target DOM. Fragment elements without the add:
 * prefix select a target element by tag name and attribute values, while an add:-prefixed element
 * is deep-copied into the selected element with the prefix dropped and fragment text is ignored.
 * Further tests cover merging into an empty document, the element named in failure messages, and a
 * stable pretty-printed layout after repeated merges.
 */
package com.velrerix.tcruntime.instance.internal.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

public final class StandardXmlTransformerTest {

    /**
     * Two Service elements share a tag, so matching has to use the name attribute; the Catalina
     * one also has an extra attribute, so a fragment that lists only name still selects it.
     */
    private static final String SERVER = "<Server port=\"8005\">"
            + "<Service name=\"Other\"/>"
            + "<Service name=\"Catalina\" extra=\"x\"><Engine name=\"Catalina\"/></Service>"
            + "</Server>";

    private final XmlTransformer transformer = new StandardXmlTransformer();

    @Test
    public void addAppendsRenamedDeepCopyToElementMatchedByAttributes() throws Exception {
        Document target = parse(SERVER);
        // The Connector's attributes, its comment and its nested element must all appear in the
        // copy.
        this.transformer.applyFragment(parse("<Server><Service name=\"Catalina\">ignored text"
                + "<add:Connector port=\"${http.port:8080}\" protocol=\"HTTP/1.1\">"
                + "<!-- note --><Param>value</Param></add:Connector></Service></Server>"), target);

        Element other = (Element) target.getElementsByTagName("Service").item(0);
        Element catalina = (Element) target.getElementsByTagName("Service").item(1);
        // Other has no children afterwards, so the name attribute kept it from being selected.
        assertFalse(other.hasChildNodes());
        // Catalina ends with its original Engine plus the new Connector, so the fragment's text
        // node was not copied.
        assertEquals(2, catalina.getChildNodes().getLength());
        Element connector = (Element) catalina.getLastChild();
        assertEquals("Connector", connector.getTagName());
        // The ${...} placeholder is copied as literal text, not resolved.
        assertEquals("${http.port:8080}", connector.getAttribute("port"));
        assertEquals("HTTP/1.1", connector.getAttribute("protocol"));
        // The comment node survives the copy; getNodeValue returns only the text between the
        // comment markers.
        assertEquals("<!-- note -->", "<!--" + connector.getFirstChild().getNodeValue() + "-->");
        assertEquals("value", ((Element) connector.getLastChild()).getTextContent());
        assertFalse(catalina.getTextContent().contains("ignored"));
    }

    @Test
    public void mergeIntoEmptyDocumentCreatesRootWithAttributes() throws Exception {
        // An empty target has no root, so the fragment's root element is created with its
        // attributes instead of being matched.
        Document target = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        this.transformer.applyFragment(
                parse("<tomcat-users version=\"1.0\"><add:role rolename=\"manager\"/></tomcat-users>"), target);

        Element root = target.getDocumentElement();
        assertEquals("tomcat-users", root.getTagName());
        assertEquals("1.0", root.getAttribute("version"));
        assertEquals("role", root.getFirstChild().getNodeName());
        assertEquals("manager", ((Element) root.getFirstChild()).getAttribute("rolename"));
    }

    @Test
    public void failuresNameTheElement() throws Exception {
        // Each case fails differently: a root tag other than Server, a Service whose name matches
        // nothing, and a Host without add: that the Catalina Service lacks. Each message must name
        // the element involved.
        assertFailure("<Context><add:Valve/></Context>", "Context");
        assertFailure("<Server><Service name=\"Missing\"><add:Connector/></Service></Server>", "'Service'");
        assertFailure("<Server><Service name=\"Catalina\"><Host/></Service></Server>", "'Host'");
    }

    @Test
    public void prettyPrintedOutputIsStableAcrossRepeatedMerges() throws Exception {
        Document target = parse("<Server>\n  <!-- keep me -->\n  <Service name=\"Catalina\">\n"
                + "    <Engine name=\"Catalina\">a &amp; b</Engine>\n  </Service>\n</Server>\n");
        // The expected lines below are indented in steps of four spaces, matching the argument 4.
        XmlPrettyPrinter printer = new XmlPrettyPrinter(4);
        this.transformer.applyFragment(
                parse("<Server><Service name=\"Catalina\"><add:Connector port=\"8080\"/></Service></Server>"),
                target);
        // Printing and reparsing before the second merge checks that the whitespace the printer
        // adds does not build up on the next round.
        Document reparsed = parse(printer.prettyPrint(target));
        this.transformer.applyFragment(
                parse("<Server><Service name=\"Catalina\"><add:Connector port=\"8443\"/></Service></Server>"),
                reparsed);
        String output = printer.prettyPrint(reparsed);

        // \R splits on any line break, so the check does not depend on the platform's separator.
        String[] lines = output.split("\\R");
        // The first line is the XML declaration; the rest must match exactly, so the comment, the
        // escaped &amp; and the self-closing empty elements are all kept.
        assertTrue(lines[0].startsWith("<?xml"));
        String[] expected = { "<Server>", "    <!-- keep me -->", "    <Service name=\"Catalina\">",
                "        <Engine name=\"Catalina\">a &amp; b</Engine>", "        <Connector port=\"8080\"/>",
                "        <Connector port=\"8443\"/>", "    </Service>", "</Server>" };
        // The line count rules out extra blank lines, such as ones left over from the whitespace
        // in the original text.
        assertEquals(expected.length + 1, lines.length);
        for (int i = 0; i < expected.length; i++) {
            assertEquals(expected[i], lines[i + 1]);
        }
    }

    private void assertFailure(String fragment, String expectedInMessage) throws Exception {
        try {
            // A fresh target is parsed for each call, so earlier cases cannot change later ones.
            this.transformer.applyFragment(parse(fragment), parse(SERVER));
            fail("Expected failure for " + fragment);
        } catch (XmlTransformationFailedException e) {
            assertTrue(e.getMessage(), e.getMessage().contains(expectedInMessage));
        }
    }

    private static Document parse(String xml) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // Namespace awareness stays off so prefixed names such as add:Connector parse as plain tag
        // names without a declared namespace.
        factory.setNamespaceAware(false);
        DocumentBuilder builder = factory.newDocumentBuilder();
        return builder.parse(new InputSource(new StringReader(xml)));
    }
}
