package com.bridebex.core3d.scene;

/**
 * An exception that is thrown when a texture with an invalid size has been created.
 * Currently this means that the dimensions of the texture are not powers of 2.
 */
public class InvalidTextureException extends RuntimeException
{
	/**
	 * The texture that failed to be created because of its invalidity.
	 */
	private ImageTexture texture;
	
	/**
	 * Creates a new InvalidTextureException for a given texture and exception message.
	 * @param texture The texture that failed to be created.
	 * @param message The error message.
	 */
	public InvalidTextureException(ImageTexture texture, String message)
	{
		super(message);
		this.texture = texture;
	}
	
	/**
	 * Creates a new InvalidTextureException and generates the error message itself.
	 * @param texture The texture that failed to be created.
	 */
	public InvalidTextureException(ImageTexture texture)
	{
		// The message reads the size from the texture, so the texture must be non-null and able to
		// report its width and height when this is called.
		this(texture, String.format("Texture dimensions are not a power of two: %d x %d", texture.getWidth(), texture.getHeight()));
	}
	
	/**
	 * @return The texture that failed to be created.
	 */
	public ImageTexture getTexture()
	{
		return texture;
	}
}
