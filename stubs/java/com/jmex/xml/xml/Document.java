/*
 * Stand-in for jme-xml's Document (jme-xml is not served): jme-collada loads a .dae through
 * it. Parsed with the JDK's namespace-aware DOM parser.
 */
package com.jmex.xml.xml;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class Document {

	/** Parses the stream and returns its root element. */
	public org.w3c.dom.Node load(InputStream in) throws IOException {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		try {
			return factory.newDocumentBuilder().parse(in).getDocumentElement();
		} catch (ParserConfigurationException | SAXException e) {
			throw new IOException("Could not parse XML", e);
		}
	}
}
