package com.velrerix.tcruntime.instance.internal.xml;

import org.w3c.dom.Document;

/**
 * Merges an XML fragment into a target document.
 */
public interface XmlTransformer {

    /**
     * Applies the fragment to the target, modifying the target in place.
     *
     * @param fragment the fragment to apply
     * @param target the document to modify; may be empty, without a document element
     * @throws XmlTransformationFailedException if the fragment cannot be merged into the target
     */
    void applyFragment(Document fragment, Document target) throws XmlTransformationFailedException;
}
