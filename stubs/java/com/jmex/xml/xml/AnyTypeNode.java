/*
 * Stand-in for jme-xml's AnyTypeNode (jme-xml is not served): an element of any type.
 */
package com.jmex.xml.xml;

public class AnyTypeNode extends Node {

	public AnyTypeNode(org.w3c.dom.Node node) {
		super(node);
	}
}
