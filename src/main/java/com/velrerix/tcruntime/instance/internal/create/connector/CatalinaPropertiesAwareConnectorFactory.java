/*
 * Given a root directory, loads conf/catalina.properties and parses conf/server.xml, then finds
 * every Connector element at any depth and turns each into a Connector of port, type and secure
 * flag. Port attributes that start with "$" are looked up in the loaded properties, and protocol
 * text is mapped to a ConnectorType by string matching. Both files are read on every call and both
 * must exist, since any read, parse or XPath failure surfaces as an unchecked RuntimeException.
 */
package com.velrerix.tcruntime.instance.internal.create.connector;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * A {@link ConnectorFactory} that takes into account the content of a
 * catalina.properties file.
 */
public final class CatalinaPropertiesAwareConnectorFactory implements ConnectorFactory {

    private static final String ELEM_CONNECTOR = "Connector";

    private static final String ATT_PORT = "port";

    private static final String ATT_PROTOCOL = "protocol";

    private static final String ATT_SECURE = "secure";

    private static final String SERVER_XML = "conf/server.xml";

    private static final String CATALINA_PROPERTIES = "conf/catalina.properties";

    /**
     * The properties are loaded before the document, even when no port uses a placeholder, so a
     * missing catalina.properties fails the whole call.
     */
    public Set<Connector> getConnectors(File root) {
        // HashSet means connectors that are equal under Connector's equals collapse into one
        // entry, and the result has no order; sorting is left to the displayer.
        Set<Connector> connectors = new HashSet<Connector>();
        Properties properties = getProperties(new File(root, CATALINA_PROPERTIES));
        Document document = getDocument(new File(root, SERVER_XML));
        NodeList connectorElements = getConnectorElements(document);
        for (int i = 0; i < connectorElements.getLength(); i++) {
            // The cast holds because the //Connector expression selects only elements.
            connectors.add(getConnector((Element) connectorElements.item(i), properties));
        }
        return connectors;
    }

    private Connector getConnector(Element connectorElement, Properties properties) {
        int port = getPort(connectorElement.getAttribute(ATT_PORT), properties);
        ConnectorType type = getConnectionType(connectorElement.getAttribute(ATT_PROTOCOL));
        // Boolean.valueOf gives true only for "true" in any letter case; any other text, such as
        // "yes" or "1", gives false.
        boolean secure = Boolean.valueOf(connectorElement.getAttribute(ATT_SECURE));

        return new Connector(port, type, secure);
    }

    private int getPort(String attribute, Properties properties) {
        String value;
        // Only the leading "$" is checked, and substring(2, length - 1) then assumes the "${...}"
        // shape, e.g. "${http.port}" gives the key "http.port".
        if (attribute.startsWith("$")) {
            // Resolve a ${name} placeholder against catalina.properties
            value = (String) properties.get(attribute.substring(2, attribute.length() - 1));
        } else {
            value = attribute;
        }

        // A key absent from the properties yields null, and null or non-numeric text both make
        // Integer.valueOf throw NumberFormatException, which is not caught here.
        return Integer.valueOf(value);
    }

    private ConnectorType getConnectionType(String attribute) {

        // Only "HTTP/1.1" must match exactly; every other test is a substring check taken in
        // order, and the first match wins, so a class name ending in "Http11NioProtocol" maps to
        // NIO and text matching none of them gives UNKNOWN.
        if (attribute.equals("HTTP/1.1")) {
            return ConnectorType.HTTP11;
        } else if (attribute.contains("AJP/1.3")) {
            return ConnectorType.AJP13;
        } else if (attribute.contains("Http11Protocol")) {
            return ConnectorType.BIO;
        } else if (attribute.contains("Http11NioProtocol")) {
            return ConnectorType.NIO;
        } else if (attribute.contains("Http11AprProtocol")) {
            return ConnectorType.APR;
        } else if (attribute.contains("JkCoyoteHandler")) {
            return ConnectorType.OAJP;
        } else if (attribute.contains("AjpProtocol")) {
            return ConnectorType.NAJP;
        } else if (attribute.contains("AjpAprProtocol")) {
            return ConnectorType.AJPAPR;
        }

        return ConnectorType.UNKNOWN;
    }

    /**
     * Properties.load on an InputStream decodes as ISO-8859-1; a missing or unreadable file
     * becomes a RuntimeException.
     */
    private Properties getProperties(File file) {
        Properties properties = new Properties();

        InputStream in = null;
        try {
            in = new FileInputStream(file);
            properties.load(in);
        } catch (IOException e) {
            throw new RuntimeException();
        } finally {
            if (in != null) {
                try {
                    // Close errors are swallowed so they cannot replace the loaded result or an
                    // exception already on its way out.
                    in.close();
                } catch (IOException e) {
                    // Ignore
                }
            }
        }

        return properties;
    }

    /**
     * Parses with a fresh default factory on each call; parse, I/O and configuration failures each
     * become an unchecked RuntimeException.
     */
    private Document getDocument(File file) {
        try {
            return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file);
        } catch (SAXException e) {
            throw new RuntimeException();
        } catch (IOException e) {
            throw new RuntimeException();
        } catch (ParserConfigurationException e) {
            throw new RuntimeException();
        }
    }

    private NodeList getConnectorElements(Document document) {
        try {
        XPath xpath = XPathFactory.newInstance().newXPath();

            // The formatted expression is "//Connector", which selects Connector elements at any
            // depth; when there are none the NODESET result is an empty NodeList.
            XPathExpression compiledExpression = xpath.compile(String.format("//%s", ELEM_CONNECTOR));
            return (NodeList) compiledExpression.evaluate(document, XPathConstants.NODESET);
        } catch (XPathExpressionException e) {
            throw new RuntimeException();
        }
    }
}
