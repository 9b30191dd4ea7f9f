/*
 * Stand-in for jme-xml's SchemaIDRef (jme-xml is not served).
 */
package com.jmex.xml.types;

public class SchemaIDRef extends SchemaNCName {

	public SchemaIDRef() {
		super();
	}

	public SchemaIDRef(String value) {
		super(value);
	}

	public SchemaIDRef(SchemaIDRef other) {
		super(other);
	}
}
