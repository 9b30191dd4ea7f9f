/*
 * Stand-in for jme-xml's SchemaString (jme-xml is not served): an XML Schema value kept as its
 * text; the other value classes extend it. A value made without text is null.
 */
package com.jmex.xml.types;

public class SchemaString implements SchemaType {

	protected final String value;

	public SchemaString() {
		this((String) null);
	}

	public SchemaString(String value) {
		this.value = value;
	}

	public SchemaString(SchemaString other) {
		this(other.value);
	}

	public boolean isNull() {
		return value == null;
	}

	public String getValue() {
		return value;
	}

	/** The trimmed text, as numbers are read. */
	protected String trimmed() {
		if (value == null) {
			throw new NumberFormatException("null value");
		}
		return value.trim();
	}

	@Override
	public String toString() {
		return value == null ? "" : value;
	}
}
