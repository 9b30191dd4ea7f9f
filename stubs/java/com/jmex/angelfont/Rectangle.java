/*
 * Stand-in for jME's angelfont Rectangle (not in jME 2.0-S1): the box that BitmapText
 * lays its text out in.
 */
package com.jmex.angelfont;

public class Rectangle {

	final float x, y, width, height;

	public Rectangle(float x, float y, float width, float height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}
}
