/*
 * Answers whether conf/server.xml under a directory declares at least one Connector element
 * anywhere in the document, by parsing it and running the //Connector XPath query. Only presence
 * is checked: no attributes are read and catalina.properties is never consulted.
 */
package com.velrerix.tcruntime.instance.internal.create.connector;

import java.io.File;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * A {@link ConnectorDetector} that does not take into account the content of a
 * catalina.properties file.
 */
public class StandardConnectorDetector implements ConnectorDetector {

    private static final String ELEM_CONNECTOR = "Connector";

    private static final String SERVER_XML = "conf/server.xml";


    /**
     * A missing or malformed server.xml does not yield false; the parse failure propagates as a
     * RuntimeException.
     */
    public boolean hasConnector(File instanceDirectory) {
        Document document = getDocument(new File(instanceDirectory, SERVER_XML));
        NodeList connectorElements = getConnectorElements(document);
        // Any count of one or more gives true, so three connectors and one connector answer the
        // same.
        if(connectorElements.getLength()!=0){
        	return true;
        }
        return false;
    }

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

    /**
     * Builds a new XPath on every call; the NODESET result is a possibly empty NodeList.
     */
    private NodeList getConnectorElements(Document document) {
        try {
        XPath xpath = XPathFactory.newInstance().newXPath();

            XPathExpression compiledExpression = xpath.compile(String.format("//%s", ELEM_CONNECTOR));
            return (NodeList) compiledExpression.evaluate(document, XPathConstants.NODESET);
        } catch (XPathExpressionException e) {
            throw new RuntimeException();
        }
    }
}
