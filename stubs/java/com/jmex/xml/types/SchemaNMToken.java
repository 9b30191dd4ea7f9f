/*
 * Stand-in for jme-xml's SchemaNMToken (jme-xml is not served).
 */
package com.jmex.xml.types;

public class SchemaNMToken extends SchemaString {

	public SchemaNMToken() {
		super();
	}

	public SchemaNMToken(String value) {
		super(value);
	}

	public SchemaNMToken(SchemaNMToken other) {
		super(other);
	}
}
