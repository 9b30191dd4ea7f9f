package com.bridebex.core3d.scene;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;

/**
 * A texture that makes use of {@link BufferedImage}s.
 */
public class BufferedImageTexture implements ImageTexture
{
	/**
	 * The BufferedImage used by the texture.
	 */
	private BufferedImage image;
	
	/**
	 * Creates a new BufferedImage with a given width and height. The image will be empty and use the alpha format.
	 * @param width The width of the image, has to be a power of 2, ie 256.
	 * @param height The height of the image, has to be a power of 2.
	 * @throws InvalidTextureException Thrown if the width or height are no powers of 2.
	 */
	public BufferedImageTexture(int width, int height)
	{
		// Both dimensions must pass: 256 x 512 is accepted, 256 x 300 is not.
		if(checkDimension(width) && checkDimension(height))
		{
			// A new image starts with all pixels at zero, so every pixel is fully transparent.
			this.image = new BufferedImage(width, height, BufferedImage.TYPE_4BYTE_ABGR);
			return;
		}
		throw new InvalidTextureException(this, String.format("Texture dimensions are not a power of two: %d x %d", width, height));
	}
	
	/**
	 * Creates a new BufferedImageTexture with the same width and height of the given image and drawn with that image.
	 * @param image The image that will be drawn on the BufferedImage.
	 */
	public BufferedImageTexture(Image image)
	{
		// Image.getWidth(null) returns -1 while the size is still unknown, and -1 fails the
		// dimension check.
		this(image.getWidth(null), image.getHeight(null));
		Graphics2D g2 = this.image.createGraphics();
		// Drawn at 0,0 at its own size, so the image fills the texture exactly.
		g2.drawImage(image, 0, 0, null);
		g2.dispose();
	}
	
	/**
	 * Returns the BufferedImage used by this texture.
	 * @return The BufferedImage used by this texture.
	 */
	public BufferedImage getImage()
	{
		return image;
	}
	
	/*
	 * ImageTexture
	 */
	@Override
	public int getWidth()
	{
		return image.getWidth();
	}
	
	@Override
	public int getHeight()
	{
		return image.getHeight();
	}
	
	/**
	 * Checks whether the specified dimension is valid. This is the case if the dimension is a power of 2.
	 * Only the powers of 2 from 4 up to and including 2048 are accepted.
	 * @param d The dimension to be checked.
	 * @return Whether the dimension is a power of 2.
	 */
	private boolean checkDimension(int d)
	{
		// Accepts only the ten values 4, 8, ... , 2048; 1, 2, 4096, zero and negatives are
		// rejected.
		for(int i = 4; i <= 2048; i *= 2)
		{
			if(d == i) return true;
		}
		return false;
	}
	
	/*
	 * Object
	 */
	@Override
	public String toString()
	{
		return String.format("BufferedImageTexture(%d x %d)", getWidth(), getHeight());
	}
}
