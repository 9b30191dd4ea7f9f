package com.bridebex.core3d.scene;

import java.awt.Image;

/**
 * An exception that is thrown if the dimensions of an image are not a power of two.
 *
 */
public class TextureException extends RuntimeException
{
    
    /**
     * Only powers of two from 4 to 4096 count, so 1 and 2 are never accepted.
     */
    public static final int MIN_TEXTURE_SIZE = 4;
    public static final int MAX_TEXTURE_SIZE = 4096;
    
    /**
     * Creates a TextureException.
     *
     * @param message Exception message.
     */
    public TextureException(String message)
    {
        super(message);
    }
    
    /**
     * Creates a TextureException with an Image.
     *
     * @param texture Texture that generated the exception.
     */
    public TextureException(Image texture)
    {
        // getWidth(null) and getHeight(null) return -1 if the size is not yet known. BufferedImage
        // sizes are always known.
        this("Texture dimensions not a power of two: " + texture.getWidth(null)
                + "x" + texture.getHeight(null));
    }
    
    /**
     * Returns whether the dimensions of an Image are a power of two.
     *
     * @param image Image to check.
     * @return True if the dimensions are a power of two, false otherwise.
     */
    public static boolean isPowerOfTwo(Image image)
    {
        // Each dimension outside 4-4096, including -1 for an unknown size, throws
        // IllegalArgumentException instead of returning false.
        return isPowerOfTwo(image.getWidth(null)) && isPowerOfTwo(image.getHeight(null));
    }
    
    /**
     * Returns whether a number is a power of two.
     *
     * @param n Number to check.
     * @return True if the number is a power of two, false otherwise.
     * @throws IllegalArgumentException If the number is out of range.
     */
    public static boolean isPowerOfTwo(int n)
    {
        if(n < MIN_TEXTURE_SIZE || n > MAX_TEXTURE_SIZE)
            throw new IllegalArgumentException("Number out of range: " + n);
        
        // Checks 4, 8, 16, and so on up to 4096, which is 11 values.
        for(int i = MIN_TEXTURE_SIZE; i <= MAX_TEXTURE_SIZE; i *= 2)
            if(i == n)
                return true;
        
        return false;
    }
    
    /**
     * Returns the first bigger power of two, or the number itself if it is already a power of two.
     *
     * @param n Number.
     * @return First bigger power of two.
     * @throws IllegalArgumentException If the number is too low or too high.
     */
    public static int getNextPowerOfTwo(int n)
    {
        if(n < MIN_TEXTURE_SIZE)
            throw new IllegalArgumentException("Number too low: " + n);
        
        // There is no upper check before the loop. For example, 5 returns 8, 4096 returns 4096,
        // and 4097 runs off the loop and throws.
        for(int i = MIN_TEXTURE_SIZE; i <= MAX_TEXTURE_SIZE; i *= 2)
            if(i >= n)
                return i;
                
        throw new IllegalArgumentException("Number too high: " + n);
    }
    
}
