/*
 * Stand-in for jME's angelfont BitmapText (not in jME 2.0-S1): a mesh with one textured quad
 * per glyph of its font. The top-left of the first line lies at the local origin and lines go
 * down; setSize is the line height in pixels; lines wrap at the box's width and are placed in
 * it by the alignment. update() rebuilds the mesh, and the default colour tints it.
 */
package com.jmex.angelfont;

import com.jme.scene.TexCoords;
import com.jme.scene.TriMesh;
import com.jme.scene.state.TextureState;
import com.jme.system.DisplaySystem;
import com.jme.util.geom.BufferUtils;

import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.List;

public class BitmapText extends TriMesh {

	private static final long serialVersionUID = 1L;

	private final BitmapFont font;
	private String text = "";
	private float size;
	private BitmapFont.Align alignment = BitmapFont.Align.Left;
	private Rectangle box;

	/**
	 * @param rightToLeft only left-to-right text is laid out
	 */
	public BitmapText(BitmapFont font, boolean rightToLeft) {
		super("BitmapText");
		this.font = font;
		this.size = font.lineHeight;
		TextureState ts = DisplaySystem.getDisplaySystem().getRenderer().createTextureState();
		ts.setEnabled(true);
		ts.setTexture(font.page);
		setRenderState(ts);
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setSize(float size) {
		this.size = size;
	}

	public void setAlignment(BitmapFont.Align alignment) {
		this.alignment = alignment;
	}

	public void setBox(Rectangle box) {
		this.box = box;
	}

	/** Lays the text out again with the current text, size, box and alignment. */
	public void update() {
		float scale = size / font.lineHeight;
		List<String> lines = wrap(scale);
		float areaWidth = 0;
		if (box != null) {
			areaWidth = box.width;
		} else {
			for (String line : lines) {
				areaWidth = Math.max(areaWidth, font.lineWidth(line) * scale);
			}
		}

		int quads = 0;
		for (String line : lines) {
			for (int i = 0; i < line.length(); i++) {
				BitmapFont.Glyph glyph = font.glyphs.get((int) line.charAt(i));
				if (glyph != null && glyph.width > 0 && glyph.height > 0) {
					quads++;
				}
			}
		}
		FloatBuffer vertices = BufferUtils.createVector3Buffer(quads * 4);
		FloatBuffer coords = BufferUtils.createVector2Buffer(quads * 4);
		IntBuffer indices = BufferUtils.createIntBuffer(quads * 6);

		int quad = 0;
		for (int l = 0; l < lines.size(); l++) {
			String line = lines.get(l);
			float x = 0;
			if (alignment == BitmapFont.Align.Center) {
				x = (areaWidth - font.lineWidth(line) * scale) / 2;
			} else if (alignment == BitmapFont.Align.Right) {
				x = areaWidth - font.lineWidth(line) * scale;
			}
			float top = -l * size;
			for (int i = 0; i < line.length(); i++) {
				BitmapFont.Glyph glyph = font.glyphs.get((int) line.charAt(i));
				if (glyph == null) {
					continue;
				}
				if (glyph.width > 0 && glyph.height > 0) {
					float left = x + glyph.xoffset * scale;
					float right = left + glyph.width * scale;
					float upper = top - glyph.yoffset * scale;
					float lower = upper - glyph.height * scale;
					vertices.put(left).put(upper).put(0).put(left).put(lower).put(0);
					vertices.put(right).put(lower).put(0).put(right).put(upper).put(0);
					// the page texture is loaded flipped, so v = 1 is the image's top row
					float u0 = (float) glyph.x / font.pageWidth;
					float u1 = (float) (glyph.x + glyph.width) / font.pageWidth;
					float v0 = 1f - (float) glyph.y / font.pageHeight;
					float v1 = 1f - (float) (glyph.y + glyph.height) / font.pageHeight;
					coords.put(u0).put(v0).put(u0).put(v1).put(u1).put(v1).put(u1).put(v0);
					int first = quad * 4;
					indices.put(first).put(first + 1).put(first + 2).put(first).put(first + 2).put(first + 3);
					quad++;
				}
				x += glyph.xadvance * scale;
			}
		}
		reconstruct(vertices, null, null, new TexCoords(coords), indices);
	}

	/** Splits the text into lines at line breaks and, with a box, between words at its width. */
	private List<String> wrap(float scale) {
		List<String> lines = new ArrayList<String>();
		for (String paragraph : text.split("\n", -1)) {
			if (box == null || box.width <= 0) {
				lines.add(paragraph);
				continue;
			}
			String line = null;
			for (String word : paragraph.split(" ", -1)) {
				String longer = line == null ? word : line + " " + word;
				if (line != null && font.lineWidth(longer) * scale > box.width) {
					lines.add(line);
					line = word;
				} else {
					line = longer;
				}
			}
			lines.add(line);
		}
		return lines;
	}
}
