/*
 * Walks the fragment and target trees in step. applyFragment checks or creates the root, then
 * mergeChildren recurses through the fragment, using findMatchingChild to pick the target element
 * that each plain fragment element names and copyRenamed to append the add: elements. Matching is
 * by tag name and a subset of attributes, so fragment attributes on plain elements act as
 * selectors, not values to set. The target is changed in place, and a match failure part way
 * leaves any additions already made.
 */
package com.velrerix.tcruntime.instance.internal.xml;

import java.util.LinkedHashMap;
import java.util.Map;

import org.w3c.dom.Attr;
import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Merges a fragment by reading it as a path through the target: the root and every plain element
 * select an existing target element, and each element named <code>add:Name</code> appends a copy
 * named <code>Name</code> to the selected element.
 */
public final class StandardXmlTransformer implements XmlTransformer {

    private static final String ADD_PREFIX = "add:";

    public StandardXmlTransformer() {
    }

    @Override
    public void applyFragment(Document fragment, Document target) throws XmlTransformationFailedException {
        Element fragmentRoot = fragment.getDocumentElement();
        Element targetRoot = target.getDocumentElement();
        if (targetRoot == null) {
            // An empty target takes the fragment's root, attributes included.
            targetRoot = createElement(target, fragmentRoot.getTagName());
            copyAttributes(fragmentRoot, targetRoot);
            target.appendChild(targetRoot);
        } else if (!targetRoot.getTagName().equals(fragmentRoot.getTagName())) {
            throw new XmlTransformationFailedException(String.format(
                    "Cannot apply fragment with root element '%s' to document with root element '%s'",
                    fragmentRoot.getTagName(), targetRoot.getTagName()));
        }
        mergeChildren(fragmentRoot, targetRoot);
    }

    /**
     * Text and comments of the fragment are skipped; only child elements take part in the merge.
     */
    private void mergeChildren(Element fragmentElement, Element targetElement)
            throws XmlTransformationFailedException {
        for (Node child = fragmentElement.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child.getNodeType() != Node.ELEMENT_NODE) {
                continue;
            }
            Element fragmentChild = (Element) child;
            String name = fragmentChild.getTagName();
            // For an element named add:Connector the appended copy is named Connector; its
            // children are copied as they are, so add: prefixes nested inside it are not
            // processed.
            if (name.startsWith(ADD_PREFIX)) {
                targetElement.appendChild(copyRenamed(fragmentChild, name.substring(ADD_PREFIX.length()),
                        targetElement.getOwnerDocument()));
            } else {
                // A plain element only navigates: it must match an existing target child or the
                // whole merge fails, and the recursion then continues inside that match.
                mergeChildren(fragmentChild, findMatchingChild(fragmentChild, targetElement));
            }
        }
    }

    private Element copyRenamed(Element source, String name, Document target)
            throws XmlTransformationFailedException {
        Element copy = createElement(target, name);
        // Attributes keep their own names; only the element's tag drops the prefix.
        copyAttributes(source, copy);
        for (Node child = source.getFirstChild(); child != null; child = child.getNextSibling()) {
            // importNode with deep set to true copies each child subtree into the target's
            // document, because nodes owned by another document cannot be appended directly.
            copy.appendChild(target.importNode(child, true));
        }
        return copy;
    }

    /**
     * Returns the first child element of the same name carrying every attribute of the fragment
     * element with an equal value; extra attributes on the target element are ignored.
     */
    private Element findMatchingChild(Element fragmentElement, Element targetElement)
            throws XmlTransformationFailedException {
        // For a fragment element Service with name="Catalina" this yields {name=Catalina}, and a
        // target Service with name="Catalina" and further attributes matches; a fragment element
        // with no attributes matches the first child of that name.
        Map<String, String> attributes = getAttributes(fragmentElement);
        for (Node child = targetElement.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child.getNodeType() == Node.ELEMENT_NODE
                    && child.getNodeName().equals(fragmentElement.getTagName())
                    && hasAttributes((Element) child, attributes)) {
                return (Element) child;
            }
        }
        // The message shows the selector map, as in "Cannot find element 'Service' with attributes
        // {name=Missing} in 'Server'".
        throw new XmlTransformationFailedException(String.format(
                "Cannot find element '%s' with attributes %s in '%s'", fragmentElement.getTagName(),
                attributes, targetElement.getTagName()));
    }

    private static boolean hasAttributes(Element element, Map<String, String> attributes) {
        for (Map.Entry<String, String> attribute : attributes.entrySet()) {
            // hasAttribute is checked first because the DOM getAttribute returns an empty string
            // for an absent attribute, which would otherwise match an empty fragment value.
            if (!element.hasAttribute(attribute.getKey())
                    || !element.getAttribute(attribute.getKey()).equals(attribute.getValue())) {
                return false;
            }
        }
        return true;
    }

    private static Map<String, String> getAttributes(Element element) {
        // LinkedHashMap keeps the NamedNodeMap's order, so the attributes are listed in a stable
        // order in error messages and when copied.
        Map<String, String> attributes = new LinkedHashMap<String, String>();
        NamedNodeMap attributeNodes = element.getAttributes();
        for (int i = 0; i < attributeNodes.getLength(); i++) {
            Attr attribute = (Attr) attributeNodes.item(i);
            attributes.put(attribute.getName(), attribute.getValue());
        }
        return attributes;
    }

    private static void copyAttributes(Element source, Element target) {
        for (Map.Entry<String, String> attribute : getAttributes(source).entrySet()) {
            target.setAttribute(attribute.getKey(), attribute.getValue());
        }
    }

    private static Element createElement(Document document, String name) throws XmlTransformationFailedException {
        try {
            // createElement throws DOMException for a name that is not a valid XML name, such as
            // one left by a bad add: prefix; it is rewrapped so callers see one checked exception
            // type.
            return document.createElement(name);
        } catch (DOMException e) {
            throw new XmlTransformationFailedException(String.format("Cannot create element '%s': %s", name,
                    e.getMessage()));
        }
    }
}
