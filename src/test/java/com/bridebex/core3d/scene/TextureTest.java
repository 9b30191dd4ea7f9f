/*
 * Checks the power-of-two size rules for textures: BufferedImageTexture rejects sizes that break
 * them with an InvalidTextureException that names the size, while TextureException's static
 * helpers test a size or an image and round a size up.
 */
package com.bridebex.core3d.scene;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

class TextureTest {
	
	@Test
	void texturesArePowersOfTwo() {
		// Width and height are checked on their own, so 256 by 512 is accepted as long as each
		// side passes.
		BufferedImageTexture texture = new BufferedImageTexture(256, 512);
		assertEquals(512, texture.getHeight());
		assertEquals(64, new BufferedImageTexture(new BufferedImage(64, 4, BufferedImage.TYPE_INT_RGB)).getWidth());
		
		InvalidTextureException e = assertThrows(InvalidTextureException.class, () -> new BufferedImageTexture(300, 256));
		assertTrue(e.getMessage().contains("300 x 256"), e.getMessage());
		assertThrows(InvalidTextureException.class, () -> new BufferedImageTexture(4096, 4));
		assertThrows(InvalidTextureException.class,
				() -> new BufferedImageTexture(new BufferedImage(100, 64, BufferedImage.TYPE_INT_RGB)));
	}
	
	@Test
	void sizeChecks() {
		assertTrue(TextureException.isPowerOfTwo(4096));
		assertFalse(TextureException.isPowerOfTwo(100));
		// isPowerOfTwo throws for 2 instead of returning, so sizes that small lie outside its
		// range.
		assertThrows(IllegalArgumentException.class, () -> TextureException.isPowerOfTwo(2));
		assertTrue(TextureException.isPowerOfTwo(new BufferedImage(8, 16, BufferedImage.TYPE_INT_RGB)));
		// Rounds up to the next power of two, so 100 gives 128 and 4, already one, stays 4; 4097
		// throws, as 8192 lies beyond the largest size accepted.
		assertEquals(128, TextureException.getNextPowerOfTwo(100));
		assertEquals(4, TextureException.getNextPowerOfTwo(4));
		assertThrows(IllegalArgumentException.class, () -> TextureException.getNextPowerOfTwo(4097));
	}
	
}
