/*
 * prettyPrint writes a fixed declaration, then sends each top-level node through printNode, which
 * dispatches on node type. Elements recurse through printElement, while doctypes and other
 * one-line nodes go through the format helpers, and printLine adds level times indentSize spaces
 * and the platform line separator. Each element takes one of three shapes, chosen by its
 * non-whitespace children: self-closing, a single line for pure text, or tags on their own lines
 * with the children indented one level deeper. The instance holds only the indent size, so it can
 * be reused across documents.
 */
package com.velrerix.tcruntime.instance.internal.xml;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.DocumentType;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Serialises a DOM document one node per line, indenting each level by a fixed number of spaces.
 * Whitespace-only text is dropped, so printing a reparsed output again gives the same layout.
 */
public final class XmlPrettyPrinter {

    /**
     * The declaration always names UTF-8, whatever the document's own encoding, so the returned
     * string has to be written out as UTF-8 to match it.
     */
    private static final String DECLARATION = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";

    /**
     * The platform separator is used, so output differs between systems in its line endings only.
     */
    private static final String LINE_SEPARATOR = System.lineSeparator();

    private final int indentSize;

    public XmlPrettyPrinter(int indentSize) {
        this.indentSize = indentSize;
    }

    /**
     * Returns the document as text, starting with an XML declaration and ending with a line
     * separator.
     */
    public String prettyPrint(Document document) {
        StringBuilder output = new StringBuilder(DECLARATION).append(LINE_SEPARATOR);
        // Iterating all of the document's children, not just its root element, keeps top-level
        // comments, processing instructions and the doctype in their order.
        for (Node child = document.getFirstChild(); child != null; child = child.getNextSibling()) {
            printNode(child, 0, output);
        }
        return output.toString();
    }

    private void printNode(Node node, int level, StringBuilder output) {
        switch (node.getNodeType()) {
        case Node.ELEMENT_NODE:
            printElement((Element) node, level, output);
            break;
        case Node.TEXT_NODE:
            // Text among elements or comments goes on its own line, without its surrounding layout.
            if (!isWhitespace(node)) {
                printLine(level, escapeText(node.getNodeValue().trim()), output);
            }
            break;
        case Node.DOCUMENT_TYPE_NODE:
            printLine(level, formatDocumentType((DocumentType) node), output);
            break;
        default:
            // Comments, processing instructions, CDATA and entity references at this level each
            // get their own line; a node type formatInline does not handle makes it throw
            // IllegalStateException.
            printLine(level, formatInline(node), output);
            break;
        }
    }

    private void printElement(Element element, int level, StringBuilder output) {
        StringBuilder startTag = new StringBuilder("<").append(element.getTagName());
        NamedNodeMap attributes = element.getAttributes();
        for (int i = 0; i < attributes.getLength(); i++) {
            Attr attribute = (Attr) attributes.item(i);
            startTag.append(' ').append(attribute.getName()).append("=\"")
                    .append(escapeAttribute(attribute.getValue())).append('"');
        }

        List<Node> children = getSignificantChildren(element);
        // Whitespace-only text is already excluded, so an element holding only spaces and newlines
        // is printed self-closing.
        if (children.isEmpty()) {
            printLine(level, startTag.append("/>").toString(), output);
        } else if (isTextOnly(children)) {
            // Text content is kept exactly as it is, on the same line as the tags.
            startTag.append('>');
            for (Node child : children) {
                startTag.append(formatInline(child));
            }
            // An element such as port holding 8080 stays on one line, with its text escaped but
            // not trimmed.
            printLine(level, startTag.append(endTag(element)).toString(), output);
        } else {
            // Mixed content, such as text beside a child element, falls into this branch, where
            // printNode trims the text and puts it on its own indented line.
            printLine(level, startTag.append('>').toString(), output);
            for (Node child : children) {
                printNode(child, level + 1, output);
            }
            printLine(level, endTag(element), output);
        }
    }

    private static List<Node> getSignificantChildren(Element element) {
        List<Node> children = new ArrayList<Node>();
        for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (!isWhitespace(child)) {
                children.add(child);
            }
        }
        return children;
    }

    private static boolean isTextOnly(List<Node> children) {
        for (Node child : children) {
            short type = child.getNodeType();
            // CDATA and entity references count as text so they stay inline with neighbouring
            // text; any element, comment or processing instruction among the children forces the
            // multi-line shape.
            if (type != Node.TEXT_NODE && type != Node.CDATA_SECTION_NODE && type != Node.ENTITY_REFERENCE_NODE) {
                return false;
            }
        }
        return true;
    }

    private static boolean isWhitespace(Node node) {
        // Only text nodes are tested, so whitespace-only CDATA is kept.
        return node.getNodeType() == Node.TEXT_NODE && node.getNodeValue().trim().isEmpty();
    }

    private static String endTag(Element element) {
        return "</" + element.getTagName() + ">";
    }

    /**
     * Formats a node that fits on one line: text, CDATA, comments, processing instructions and
     * entity references.
     */
    private static String formatInline(Node node) {
        switch (node.getNodeType()) {
        case Node.TEXT_NODE:
            return escapeText(node.getNodeValue());
        case Node.CDATA_SECTION_NODE:
            // A literal ]]> inside the data would end the section early, so it is split across two
            // sections: a]]>b becomes <![CDATA[a]]]]><![CDATA[>b]]>.
            return "<![CDATA[" + node.getNodeValue().replace("]]>", "]]]]><![CDATA[>") + "]]>";
        case Node.COMMENT_NODE:
            return "<!--" + node.getNodeValue() + "-->";
        case Node.PROCESSING_INSTRUCTION_NODE:
            String data = node.getNodeValue();
            // A processing instruction with no data prints as <?name?>, without a trailing space.
            return "<?" + node.getNodeName() + (data == null || data.isEmpty() ? "" : " " + data) + "?>";
        case Node.ENTITY_REFERENCE_NODE:
            return "&" + node.getNodeName() + ";";
        default:
            throw new IllegalStateException("Cannot print XML node of type " + node.getNodeType());
        }
    }

    private static String formatDocumentType(DocumentType documentType) {
        StringBuilder text = new StringBuilder("<!DOCTYPE ").append(documentType.getName());
        // A public identifier is printed together with the system identifier in the PUBLIC form;
        // with only a system identifier the SYSTEM form is used, and with neither only the name is
        // printed.
        if (documentType.getPublicId() != null) {
            text.append(" PUBLIC \"").append(documentType.getPublicId()).append("\" \"")
                    .append(documentType.getSystemId()).append('"');
        } else if (documentType.getSystemId() != null) {
            text.append(" SYSTEM \"").append(documentType.getSystemId()).append('"');
        }
        if (documentType.getInternalSubset() != null) {
            // The internal subset is copied verbatim between brackets.
            text.append(" [").append(documentType.getInternalSubset()).append(']');
        }
        return text.append('>').toString();
    }

    private void printLine(int level, String text, StringBuilder output) {
        // With indentSize 4, a node at level 2 gets 8 spaces; a size of zero puts every line flush
        // left.
        for (int i = 0; i < level * this.indentSize; i++) {
            output.append(' ');
        }
        output.append(text).append(LINE_SEPARATOR);
    }

    private static String escapeText(String text) {
        // The ampersand is replaced first so that the entities added after it are not escaped
        // again; quotes need no escaping in text content.
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /**
     * Line breaks and tabs become character references so that reparsing does not turn them into
     * spaces.
     */
    private static String escapeAttribute(String value) {
        // Only double quotes are escaped because printElement always writes attribute values
        // inside double quotes.
        return value.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;")
                .replace("\n", "&#10;").replace("\r", "&#13;").replace("\t", "&#9;");
    }
}
