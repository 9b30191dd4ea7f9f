package com.bridebex.core3d;

/**
 * A 32-bits RGBA color class.
 */
public class Color3D {

	// Color values range from 0 (none) to 255 (full)
	private int red, green, blue, alpha;
	
	// Pre-defined shared colors
	public static final Color3D WHITE = new Color3D(255, 255, 255);
	public static final Color3D BLACK = new Color3D(0, 0, 0);
	
	public static final Color3D GRAY = new Color3D(128, 128, 128);
	public static final Color3D DARK_GRAY = new Color3D(64, 64, 64);
	public static final Color3D LIGHT_GRAY = new Color3D(192, 192, 192);
	
	public static final Color3D RED = new Color3D(255, 0, 0);
	public static final Color3D GREEN = new Color3D(0, 255, 0);
	public static final Color3D BLUE = new Color3D(0, 0, 255);
	
	public static final Color3D YELLOW = new Color3D(255, 255, 0);
	public static final Color3D CYAN = new Color3D(0, 255, 255);
	public static final Color3D ORANGE = new Color3D(255, 200, 0);
	
	
	/**
	 * Creates a new color based on RGBA color values.
	 * @param red The red color value (0-255)
	 * @param green The green color value (0-255)
	 * @param blue The blue color value (0-255)
	 * @param alpha The alpha transparency color value (0-255)
	 */
	public Color3D(int red, int green, int blue, int alpha) {
		// All four channels are checked before any field is set, so a rejected value never leaves
		// a half-built color behind.
		if (assertValue(red) && assertValue(green) && assertValue(blue) && assertValue(alpha)) {
			this.red = red;
			this.green = green;
			this.blue = blue;
			this.alpha = alpha;
		} else {
			throw new IllegalArgumentException("Color value out of range 0 - 255: "+ red +", "+ green +","+ blue +","+ alpha);
		}
	}
	
	/**
	 * Creates a new color based on RGB color values.
	 * @param red The red color value (0-255)
	 * @param green The green color value (0-255)
	 * @param blue The blue color value (0-255)
	 */
	public Color3D(int red, int green, int blue) {
		// The three-value form is always fully opaque, with alpha 255.
		this(red, green, blue, 255);
	}
	
	private boolean assertValue(int value) {
		return (value >= 0) && (value <= 255);
	}
	
	public int getRed() {
		return red;
	}
	
	public int getGreen() {
		return green;
	}
	
	public int getBlue() {
		return blue;
	}
	
	public int getAlpha() {
		return alpha;
	}
	
	@Override
	public boolean equals(Object o) {
		if (o instanceof Color3D) {
			Color3D other = (Color3D) o;
			// Alpha takes part in equality, so an opaque and a translucent color with the same RGB
			// are not equal.
			return (red == other.red) && (green == other.green) && (blue == other.blue) && (alpha == other.alpha);
		}
		return false;
	}
	
	@Override
	public int hashCode() {
		// Packs the channels as ARGB, one byte each, e.g. ORANGE (255, 200, 0, 255) gives
		// 0xFFFFC800. Since every channel is kept in 0-255, distinct colors never share a hash.
		return ((alpha & 0xFF) << 24)
				| ((red & 0xFF) << 16)
				| ((green & 0xFF) << 8)
				| ((blue & 0xFF) << 0);
	}

	@Override
	public String toString() {
		return String.format("Color(r=%s, g=%s, b=%s, a=%s)", red, green, blue, alpha);
	}

}
