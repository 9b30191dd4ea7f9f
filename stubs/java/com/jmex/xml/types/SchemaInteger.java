/*
 * Stand-in for jme-xml's SchemaInteger (jme-xml is not served).
 */
package com.jmex.xml.types;

public class SchemaInteger extends SchemaString {

	public SchemaInteger() {
		super();
	}

	public SchemaInteger(String value) {
		super(value);
	}

	public SchemaInteger(SchemaInteger other) {
		super(other);
	}

	public int intValue() {
		return (int) Long.parseLong(trimmed());
	}

	public int compareTo(SchemaInteger other) {
		return Long.compare(Long.parseLong(trimmed()), Long.parseLong(other.trimmed()));
	}
}
