/*
 * Stand-in for jme-xml's XmlException (jme-xml is not served), thrown by jme-collada's
 * generated COLLADA schema classes.
 */
package com.jmex.xml.xml;

public class XmlException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public XmlException(String message) {
		super(message);
	}
}
