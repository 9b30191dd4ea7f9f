/*
 * Stand-in for jme-xml's SchemaFloat (jme-xml is not served).
 */
package com.jmex.xml.types;

public class SchemaFloat extends SchemaString {

	public SchemaFloat() {
		super();
	}

	public SchemaFloat(String value) {
		super(value);
	}

	public SchemaFloat(SchemaFloat other) {
		super(other);
	}

	public float floatValue() {
		return Float.parseFloat(trimmed());
	}

	public int compareTo(SchemaFloat other) {
		return Float.compare(floatValue(), other.floatValue());
	}
}
