/*
 * Stand-in for jme-xml's SchemaID (jme-xml is not served).
 */
package com.jmex.xml.types;

public class SchemaID extends SchemaNCName {

	public SchemaID() {
		super();
	}

	public SchemaID(String value) {
		super(value);
	}

	public SchemaID(SchemaID other) {
		super(other);
	}
}
