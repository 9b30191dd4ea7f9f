/*
 * Stand-in for jME's angelfont BitmapFontLoader (not in jME 2.0-S1). load reads an AngelCode
 * BMFont text file (.fnt) and its page image; loadDefaultFont draws the printable ASCII glyphs
 * of a Java AWT font into an image at run time, so no art file is needed.
 */
package com.jmex.angelfont;

import com.jme.image.Texture;
import com.jme.util.TextureManager;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public final class BitmapFontLoader {

	private static final Pattern ENTRY = Pattern.compile("(\\w+)=(\"[^\"]*\"|\\S+)");
	private static final int DEFAULT_FONT_SIZE = 24;
	private static final int DEFAULT_PAGE_WIDTH = 256;

	private BitmapFontLoader() {
	}

	/**
	 * Loads a font from a BMFont text file and the image of its (single) page.
	 */
	public static BitmapFont load(URL fnt, URL image) throws IOException {
		BufferedImage page = ImageIO.read(image);
		if (page == null) {
			throw new IOException("Not an image: " + image);
		}
		BitmapFont font = null;
		try (BufferedReader in = new BufferedReader(new InputStreamReader(fnt.openStream(), StandardCharsets.UTF_8))) {
			String line;
			while ((line = in.readLine()) != null) {
				line = line.trim();
				Map<String, String> entries = new HashMap<String, String>();
				Matcher m = ENTRY.matcher(line);
				while (m.find()) {
					entries.put(m.group(1), m.group(2));
				}
				if (line.startsWith("common ")) {
					font = new BitmapFont(toTexture(page), page.getWidth(), page.getHeight(), number(entries, "lineHeight"));
				} else if (line.startsWith("char ")) {
					if (font == null) {
						throw new IOException("char before common line in " + fnt);
					}
					BitmapFont.Glyph glyph = new BitmapFont.Glyph();
					glyph.x = number(entries, "x");
					glyph.y = number(entries, "y");
					glyph.width = number(entries, "width");
					glyph.height = number(entries, "height");
					glyph.xoffset = number(entries, "xoffset");
					glyph.yoffset = number(entries, "yoffset");
					glyph.xadvance = number(entries, "xadvance");
					font.glyphs.put(number(entries, "id"), glyph);
				}
			}
		}
		if (font == null) {
			throw new IOException("No common line in " + fnt);
		}
		return font;
	}

	private static int number(Map<String, String> entries, String key) throws IOException {
		String value = entries.get(key);
		if (value == null) {
			throw new IOException("Missing " + key + " in font file");
		}
		try {
			return Integer.parseInt(value);
		} catch (NumberFormatException e) {
			throw new IOException("Bad " + key + ": " + value, e);
		}
	}

	/**
	 * Builds a font from the JVM's sans-serif font: every printable ASCII glyph is drawn in
	 * white on a transparent page.
	 */
	public static BitmapFont loadDefaultFont() {
		Font awtFont = new Font(Font.SANS_SERIF, Font.PLAIN, DEFAULT_FONT_SIZE);
		BufferedImage scratch = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);
		Graphics2D sg = scratch.createGraphics();
		FontMetrics metrics = sg.getFontMetrics(awtFont);
		sg.dispose();
		int lineHeight = metrics.getHeight();

		// Lay the glyphs out in rows of the page, a pixel apart, to find the page height.
		Map<Integer, BitmapFont.Glyph> glyphs = new HashMap<Integer, BitmapFont.Glyph>();
		int x = 0, y = 0;
		for (int c = 32; c < 127; c++) {
			BitmapFont.Glyph glyph = new BitmapFont.Glyph();
			glyph.width = metrics.charWidth(c);
			glyph.height = lineHeight;
			glyph.xadvance = glyph.width;
			if (x + glyph.width > DEFAULT_PAGE_WIDTH) {
				x = 0;
				y += lineHeight + 1;
			}
			glyph.x = x;
			glyph.y = y;
			x += glyph.width + 1;
			glyphs.put(c, glyph);
		}
		int pageHeight = Integer.highestOneBit(y + lineHeight - 1) * 2;

		BufferedImage page = new BufferedImage(DEFAULT_PAGE_WIDTH, pageHeight, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = page.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		g.setFont(awtFont);
		g.setColor(Color.WHITE);
		for (Map.Entry<Integer, BitmapFont.Glyph> e : glyphs.entrySet()) {
			BitmapFont.Glyph glyph = e.getValue();
			g.drawString(String.valueOf((char) e.getKey().intValue()), glyph.x, glyph.y + metrics.getAscent());
		}
		g.dispose();

		BitmapFont font = new BitmapFont(toTexture(page), page.getWidth(), page.getHeight(), lineHeight);
		font.glyphs.putAll(glyphs);
		return font;
	}

	private static Texture toTexture(BufferedImage page) {
		return TextureManager.loadTexture(page, Texture.MinificationFilter.BilinearNoMipMaps,
				Texture.MagnificationFilter.Bilinear, true);
	}
}
