/*
 * Stand-in for jme-xml's SchemaShort (jme-xml is not served).
 */
package com.jmex.xml.types;

public class SchemaShort extends SchemaInteger {

	public SchemaShort() {
		super();
	}

	public SchemaShort(String value) {
		super(value);
	}

	public SchemaShort(SchemaShort other) {
		super(other);
	}
}
