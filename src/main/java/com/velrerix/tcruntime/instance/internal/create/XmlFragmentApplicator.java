/*
 * Merges XML fragments into target files under an output directory. The target is parsed if it
 * exists, or else started as an empty document. The fragment file is read as text, its
 * placeholders are tagged with the template name as origin, and the result is parsed and merged
 * into the target by XmlTransformer. The target is then rewritten pretty-printed with four-space
 * indentation. One DocumentBuilder, built lazily without namespace awareness or validation, serves
 * every parse, and only fragments whose target path ends in .xml are accepted.
 */
package com.velrerix.tcruntime.instance.internal.create;

import com.velrerix.tcruntime.instance.internal.properties.PropertyPlaceholderOriginApplier;
import com.velrerix.tcruntime.instance.internal.templates.Fragment;
import com.velrerix.tcruntime.instance.internal.util.FileUtils;
import com.velrerix.tcruntime.instance.internal.util.IndentingPrintStream;
import com.velrerix.tcruntime.instance.internal.xml.XmlPrettyPrinter;
import com.velrerix.tcruntime.instance.internal.xml.XmlTransformationFailedException;
import com.velrerix.tcruntime.instance.internal.xml.XmlTransformer;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

final class XmlFragmentApplicator implements FragmentApplicator {

	private static final String XML_FILE_SUFFIX = ".xml";

	private static final int INDENT_SIZE = 4;

	private final IndentingPrintStream out;

	private final XmlTransformer xmlTransformer;

	/**
	 * Cached after first use by getDocumentBuilder; volatile so a builder stored by one thread is
	 * seen fully by others.
	 */
	private volatile DocumentBuilder documentBuilder;

	XmlFragmentApplicator(IndentingPrintStream out, XmlTransformer xmlTransformer) {
		this.out = out;
		this.xmlTransformer = xmlTransformer;
	}

	public void applyFragment(Fragment fragment, String templateName, File outputDirectory,
			PropertyPlaceholderOriginApplier propertyPlaceholderOriginApplier)
			throws FragmentApplicationFailedException {
		out.println(String.format("Applying fragment '%s' to '%s'", fragment.getFragment().getName(),
				fragment.getTargetPath()));

		File targetFile = new File(outputDirectory, fragment.getTargetPath());
		Document target;
		if (targetFile.exists()) {
			target = parseXml(targetFile);
		} else {
			// A missing target starts empty, so the fragment's content makes up the whole file.
			target = getDocumentBuilder().newDocument();
		}
		applyFragment(fragment.getFragment(), target, templateName, propertyPlaceholderOriginApplier);
		// The whole target is rewritten, so its earlier formatting gives way to the
		// pretty-printer's.
		writeFormattedXml(target, targetFile);
	}

	private void writeFormattedXml(Document target, File outputFile) throws FragmentApplicationFailedException {
		String content = new XmlPrettyPrinter(INDENT_SIZE).prettyPrint(target);
		try {
			FileUtils.writeFile(content, outputFile, false);
		} catch (IOException e) {
			throw new FragmentApplicationFailedException(e);
		}
	}

	private void applyFragment(File fragmentFile, Document target, String templateName,
			PropertyPlaceholderOriginApplier propertyPlaceholderOriginApplier)
			throws FragmentApplicationFailedException {
		try {
			String fragmentString = FileUtils.readFile(fragmentFile);
			// The origin is added to the raw text before parsing, so tagged placeholders carry
			// into the merged document and the later replacement needs no origin.
			fragmentString = addOriginToProperties(fragmentString, templateName, propertyPlaceholderOriginApplier);
            Document fragment = parseXml(fragmentString);
            xmlTransformer.applyFragment(fragment, target);
		} catch (XmlTransformationFailedException e) {
			throw new FragmentApplicationFailedException(e);
		} catch (IOException ioe) {
			throw new FragmentApplicationFailedException(ioe);
		}
	}

	private Document parseXml(File xmlFile) throws FragmentApplicationFailedException {
		try {
			return getDocumentBuilder().parse(xmlFile);
		} catch (SAXException e) {
			throw new FragmentApplicationFailedException(e);
		} catch (IOException e) {
			throw new FragmentApplicationFailedException(e);
		}
	}

	private Document parseXml(String xml) throws FragmentApplicationFailedException {
		try {
			return getDocumentBuilder().parse(new InputSource(new StringReader(xml)));
		} catch (SAXException e) {
			throw new FragmentApplicationFailedException(e);
		} catch (IOException e) {
			throw new FragmentApplicationFailedException(e);
		}
	}

	private DocumentBuilder getDocumentBuilder() throws FragmentApplicationFailedException {
		// The field is read once; two threads may both see null and each build a builder, and the
		// last one stored is the one kept.
		DocumentBuilder localBuilder = this.documentBuilder;
		if (localBuilder == null) {
			DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
			documentBuilderFactory.setNamespaceAware(false);
			documentBuilderFactory.setValidating(false);
			try {
				// Do not resolve external entities or load external DTDs
				documentBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				documentBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				documentBuilderFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd",
						false);
				localBuilder = documentBuilderFactory.newDocumentBuilder();
			} catch (ParserConfigurationException e) {
				throw new FragmentApplicationFailedException(e);
			}
		}
		this.documentBuilder = localBuilder;
		return localBuilder;
	}

	private String addOriginToProperties(String data, String origin,
			PropertyPlaceholderOriginApplier propertyPlaceholderOriginApplier) {
    	return propertyPlaceholderOriginApplier.applyOriginToPlaceholders(data, origin);
	}

	public boolean canApply(Fragment fragment) {
		// A plain suffix match on the target path: "conf/server.xml" is accepted,
		// "conf/server.xml.bak" is not.
		return fragment.getTargetPath().endsWith(XML_FILE_SUFFIX);
	}

}
