/*
 * Stand-in for jme-xml's SchemaDouble (jme-xml is not served).
 */
package com.jmex.xml.types;

public class SchemaDouble extends SchemaFloat {

	public SchemaDouble() {
		super();
	}

	public SchemaDouble(String value) {
		super(value);
	}

	public SchemaDouble(SchemaDouble other) {
		super(other);
	}
}
