/*
 * Stand-in for jme-xml's SchemaNCName (jme-xml is not served).
 */
package com.jmex.xml.types;

public class SchemaNCName extends SchemaName {

	public SchemaNCName() {
		super();
	}

	public SchemaNCName(String value) {
		super(value);
	}

	public SchemaNCName(SchemaNCName other) {
		super(other);
	}
}
