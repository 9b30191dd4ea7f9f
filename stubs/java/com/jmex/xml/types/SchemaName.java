/*
 * Stand-in for jme-xml's SchemaName (jme-xml is not served).
 */
package com.jmex.xml.types;

public class SchemaName extends SchemaString {

	public SchemaName() {
		super();
	}

	public SchemaName(String value) {
		super(value);
	}

	public SchemaName(SchemaName other) {
		super(other);
	}
}
