/*
 * Stand-in for jme-xml's Node (jme-xml is not served): the base of jme-collada's generated
 * COLLADA schema classes, a wrapper of a DOM node. It has the members that reading a .dae
 * reaches; type 0 asks for an attribute, type 1 for a child element.
 */
package com.jmex.xml.xml;

import org.w3c.dom.Element;

public class Node {

	private static final int ATTRIBUTE = 0;

	protected org.w3c.dom.Node domNode;

	public Node(Node node) {
		domNode = node.domNode;
	}

	public Node(org.w3c.dom.Node node) {
		domNode = node;
	}

	public org.w3c.dom.Node getDomNode() {
		return domNode;
	}

	/** The text of an element or the value of an attribute. */
	protected static String getDomNodeValue(org.w3c.dom.Node node) {
		return node == null ? null : node.getTextContent();
	}

	private static boolean matches(org.w3c.dom.Node child, String namespaceURI, String name) {
		if (child.getNodeType() != org.w3c.dom.Node.ELEMENT_NODE) {
			return false;
		}
		String localName = child.getLocalName() != null ? child.getLocalName() : child.getNodeName();
		String childNamespace = child.getNamespaceURI() == null ? "" : child.getNamespaceURI();
		return name.equals(localName) && (namespaceURI == null ? "" : namespaceURI).equals(childNamespace);
	}

	private org.w3c.dom.Node attribute(String namespaceURI, String name) {
		return namespaceURI == null || namespaceURI.isEmpty()
				? ((Element) domNode).getAttributeNode(name)
				: ((Element) domNode).getAttributeNodeNS(namespaceURI, name);
	}

	protected org.w3c.dom.Node getDomFirstChild(int type, String namespaceURI, String name) {
		if (type == ATTRIBUTE) {
			return attribute(namespaceURI, name);
		}
		return next(domNode.getFirstChild(), namespaceURI, name);
	}

	protected org.w3c.dom.Node getDomNextChild(int type, String namespaceURI, String name, org.w3c.dom.Node cursor) {
		if (type == ATTRIBUTE || cursor == null) {
			return null;
		}
		return next(cursor.getNextSibling(), namespaceURI, name);
	}

	private static org.w3c.dom.Node next(org.w3c.dom.Node from, String namespaceURI, String name) {
		for (org.w3c.dom.Node child = from; child != null; child = child.getNextSibling()) {
			if (matches(child, namespaceURI, name)) {
				return child;
			}
		}
		return null;
	}

	protected int getDomChildCount(int type, String namespaceURI, String name) {
		int count = 0;
		for (org.w3c.dom.Node child = getDomFirstChild(type, namespaceURI, name); child != null;
				child = getDomNextChild(type, namespaceURI, name, child)) {
			count++;
		}
		return count;
	}

	protected boolean hasDomChild(int type, String namespaceURI, String name) {
		return getDomFirstChild(type, namespaceURI, name) != null;
	}

	protected org.w3c.dom.Node getDomChildAt(int type, String namespaceURI, String name, int index) {
		org.w3c.dom.Node child = getDomFirstChild(type, namespaceURI, name);
		for (int i = 0; i < index && child != null; i++) {
			child = getDomNextChild(type, namespaceURI, name, child);
		}
		if (child == null) {
			throw new XmlException("Index out of range: " + name + "[" + index + "]");
		}
		return child;
	}
}
