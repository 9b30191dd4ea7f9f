/*
 * Stand-in for jME's angelfont BitmapFont (not in jME 2.0-S1): the glyphs of one font page,
 * as an AngelCode BMFont file describes them, and the page's texture.
 */
package com.jmex.angelfont;

import com.jme.image.Texture;

import java.util.HashMap;
import java.util.Map;

public class BitmapFont {

	public enum Align {
		Left, Center, Right
	}

	/** One glyph: where it lies on the page and how it is placed on a line, in pixels. */
	static class Glyph {
		int x, y, width, height, xoffset, yoffset, xadvance;
	}

	final Texture page;
	final int pageWidth, pageHeight;
	final int lineHeight;
	final Map<Integer, Glyph> glyphs = new HashMap<Integer, Glyph>();

	BitmapFont(Texture page, int pageWidth, int pageHeight, int lineHeight) {
		this.page = page;
		this.pageWidth = pageWidth;
		this.pageHeight = pageHeight;
		this.lineHeight = lineHeight;
	}

	/** Width of a line of text at the font's own size; unknown characters take no room. */
	float lineWidth(String line) {
		float width = 0;
		for (int i = 0; i < line.length(); i++) {
			Glyph glyph = glyphs.get((int) line.charAt(i));
			if (glyph != null) {
				width += glyph.xadvance;
			}
		}
		return width;
	}
}
