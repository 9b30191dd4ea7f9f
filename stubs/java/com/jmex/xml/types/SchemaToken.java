/*
 * Stand-in for jme-xml's SchemaToken (jme-xml is not served).
 */
package com.jmex.xml.types;

public class SchemaToken extends SchemaString {

	public SchemaToken() {
		super();
	}

	public SchemaToken(String value) {
		super(value);
	}

	public SchemaToken(SchemaToken other) {
		super(other);
	}
}
