/*
 * Stand-in for jme-xml's SchemaLong (jme-xml is not served).
 */
package com.jmex.xml.types;

public class SchemaLong extends SchemaInteger {

	public SchemaLong() {
		super();
	}

	public SchemaLong(String value) {
		super(value);
	}

	public SchemaLong(SchemaLong other) {
		super(other);
	}
}
