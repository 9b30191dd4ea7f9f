/*
 * Stand-in for jme-xml's SchemaType (jme-xml is not served): the XML Schema value classes.
 */
package com.jmex.xml.types;

public interface SchemaType {
}
