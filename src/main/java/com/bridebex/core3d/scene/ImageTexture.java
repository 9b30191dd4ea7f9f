package com.bridebex.core3d.scene;

/**
 * Basic image texture that can be applied to shapes and models. A simple {@link BufferedImageTexture} is often enough.
 */
public interface ImageTexture
{
	/**
	 * @return The width of the texture, this has to be a power of 2.
	 */
	int getWidth();
	
	/**
	 * @return The height of the texture, this has to be a power of 2.
	 */
	int getHeight();
}
