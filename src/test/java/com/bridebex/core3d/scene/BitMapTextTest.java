/*
 * Draws text with a one-glyph BMFont made on the fly and with the default font, then checks pixels
 * of the frame. The block's position is worked out from the font's offsets at double scale.
 */
package com.bridebex.core3d.scene;

import static org.junit.jupiter.api.Assertions.*;

import com.bridebex.core3d.Color3D;
import com.bridebex.core3d.TestGame;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class BitMapTextTest {
	
	@Test
	void bitmapTextWithDefaultAndCustomFont(@TempDir Path dir) throws Exception {
		// a one-glyph font: 'A' is an 8x8 white block at (8, 8) of a 32x32 page
		BufferedImage page = new BufferedImage(32, 32, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = page.createGraphics();
		g.setColor(Color.WHITE);
		// The glyph is this solid 8x8 block; the rest of the page stays transparent.
		g.fillRect(8, 8, 8, 8);
		g.dispose();
		File png = dir.resolve("font.png").toFile();
		ImageIO.write(page, "png", png);
		Path fnt = dir.resolve("font.fnt");
		// The text-format font maps id 65, 'A', to the block at (8, 8), with xoffset 2, yoffset 4
		// and xadvance 10, all at font size 16.
		Files.writeString(fnt, "info face=\"Block font\" size=16\n"
				+ "common lineHeight=16 base=12 scaleW=32 scaleH=32 pages=1\n"
				+ "page id=0 file=\"font.png\"\n"
				+ "chars count=1\n"
				+ "char id=65 x=8 y=8 width=8 height=8 xoffset=2 yoffset=4 xadvance=10 page=0 chnl=0\n");
		
		TestGame game = OverlayTest.gameWithCamera();
		SceneGraph scene = game.getSceneGraph();
		BitMapText[] texts = new BitMapText[2];
		game.run(() -> {
			try {
				texts[0] = new BitMapText(fnt.toUri().toURL(), png.toURI().toURL());
			} catch (Exception e) {
				throw new AssertionError(e);
			}
			// at twice the font's size: glyphs 16 px wide, 20 px apart, 8 px below the line top
			texts[0].setSize(32);
			texts[0].setText("AA");
			texts[0].setPosition(100, 380);
			scene.addOrthoQuad(texts[0], scene.getCamera(0));
			
			texts[1] = new BitMapText();
			texts[1].setText("MMMM");
			texts[1].setPosition(10, 200);
			scene.addOrthoQuad(texts[1], scene.getCamera(0));
		});
		// The position's y counts from the bottom, so the line top is 480 - 380 = 100 from the
		// top, and the glyph spans rows 108 to 124. The first glyph spans columns 100 + 4 = 104 to
		// 120 and the second 124 to 140. So 112 and 132 fall inside a glyph, 122 falls in the gap,
		// and row 104 lies above both.
		assertArrayEquals(new int[] {255, 255, 255}, game.pixel(112, 116));
		assertArrayEquals(new int[] {0, 0, 0}, game.pixel(122, 116));
		assertArrayEquals(new int[] {255, 255, 255}, game.pixel(132, 116));
		assertArrayEquals(new int[] {0, 0, 0}, game.pixel(112, 104));
		// The colour tints the white glyph, which turns it pure red.
		game.run(() -> texts[0].setColor(Color3D.RED));
		assertArrayEquals(new int[] {255, 0, 0}, game.pixel(112, 116));
		
		int lit = 0;
		// The line top at 200 from the bottom is row 280 from the top, so this 32-row strip covers
		// the default-font text.
		for (int rgb : game.pixels(10, 280, 200, 32)) {
			// This compares the packed value, so mostly pixels with red above 128 count as lit.
			lit += rgb > 0x808080 ? 1 : 0;
		}
		assertTrue(lit > 100, "default font text drawn: " + lit + " lit pixels");
		game.stop();
		assertNull(game.failure);
	}
	
}
