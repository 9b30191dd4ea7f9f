/*
 * Stand-in for jme-xml's SchemaInt (jme-xml is not served).
 */
package com.jmex.xml.types;

public class SchemaInt extends SchemaInteger {

	public SchemaInt() {
		super();
	}

	public SchemaInt(String value) {
		super(value);
	}

	public SchemaInt(SchemaInt other) {
		super(other);
	}
}
