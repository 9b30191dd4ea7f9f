/*
 * Stand-in for jme-xml's SchemaBoolean (jme-xml is not served).
 */
package com.jmex.xml.types;

public class SchemaBoolean extends SchemaString {

	public SchemaBoolean() {
		super();
	}

	public SchemaBoolean(String value) {
		super(value);
	}

	public SchemaBoolean(SchemaBoolean other) {
		super(other);
	}

	public boolean booleanValue() {
		return "true".equals(trimmed()) || "1".equals(trimmed());
	}
}
