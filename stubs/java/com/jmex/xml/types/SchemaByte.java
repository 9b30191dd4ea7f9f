/*
 * Stand-in for jme-xml's SchemaByte (jme-xml is not served).
 */
package com.jmex.xml.types;

public class SchemaByte extends SchemaInteger {

	public SchemaByte() {
		super();
	}

	public SchemaByte(String value) {
		super(value);
	}

	public SchemaByte(SchemaByte other) {
		super(other);
	}
}
