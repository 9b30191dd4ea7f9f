/*
 * Stand-in for jme-xml's SchemaDateTime (jme-xml is not served).
 */
package com.jmex.xml.types;

public class SchemaDateTime extends SchemaString {

	public SchemaDateTime() {
		super();
	}

	public SchemaDateTime(String value) {
		super(value);
	}

	public SchemaDateTime(SchemaDateTime other) {
		super(other);
	}
}
