package com.bridebex.core3d;

import com.bridebex.core3d.internal.SceneHelper;
import com.jme.input.MouseInput;
import com.jme.system.DisplaySystem;

import java.awt.image.BufferedImage;

/**
 * A display window that can be created when running Core3D.
 * To display graphics either fullscreen or in window mode, choose the proper
 * display mode in a \p{@link GameCore}'s \p{@link GameCore#initDisplay()} as
 * constructor parameter.
 */
public class DisplayWindow implements Display {
	
	private DisplaySystem display;
	private int width;
	private int height;
	private int colorDepth;
	private int refreshRate;
	private boolean fullscreen;
	
	private String windowTitle;
	private BufferedImage windowIcon;
	private Color3D backgroundColor;
	
	// Default LWJGL properties
	private static final int DEPTH_BITS      = 8;
	private static final int ALPHA_BITS      = 0;
	private static final int STENCIL_BITS    = 0;
	private static final int ANTIALIASING_SAMPLES = 0;
	
	
	/**
	 * Constructs a new display window with the passed parameters.
	 * You can make the window fullscreen, but this not recommended.
	 * @param width The desired width of the display window, must be greater than 0
	 * @param height The desired height of the display window, must be greater than 0
	 * @param colorDepth The desired color depth of the display window in bits
	 * @param refreshRate The desired refresh rate of the display window
	 * @param fullscreen True to show the display in fullscreen, false otherwise
	 * @throws InitDisplayException If the display could not be initialized
	 */
	public DisplayWindow(int width, int height, int colorDepth, int refreshRate, boolean fullscreen) {
		this.width = width;
		this.height = height;
		this.colorDepth = colorDepth;
		this.refreshRate = refreshRate;
		this.fullscreen = fullscreen;
		
		// Set default values
		windowTitle = "";
		windowIcon = null;
		backgroundColor = Color3D.BLACK;
		
		// Constructing the window opens the display, so InitDisplayException can come straight
		// from the constructor.
		create();
	}
	
	/**
	 * Constructs a new display window with the passed parameters.
	 * The resulting DisplayWindow has 32 bits of color and a refresh rate of 60 Hz.
	 * @param width The desired width of the display window, must be greater than 0
	 * @param height The desired height of the display window, must be greater than 0
	 * @param fullscreen True to show the display in fullscreen, false otherwise
	 * @throws InitDisplayException If the display could not be initialized
	 * @see #DisplayWindow(int, int, int, int, boolean)
	 */
	public DisplayWindow(int width, int height, boolean fullscreen) {
		this(width, height, 32, 60, fullscreen);
	}
	
	protected void create() {
		try {
			display = DisplaySystem.getDisplaySystem("LWJGL");
			// The minimum bits must be set before createWindow, which uses them when the window is
			// made.
			display.setMinDepthBits(DEPTH_BITS);
			display.setMinAlphaBits(ALPHA_BITS);
			display.setMinStencilBits(STENCIL_BITS);
			display.setMinSamples(ANTIALIASING_SAMPLES);
			
			display.createWindow(width, height, colorDepth, refreshRate, fullscreen);
			
			// These setters need the display and its renderer, so they can only run after
			// createWindow.
			setWindowTitle("");
			setBackgroundColor(Color3D.BLACK);
			setMouseCursorVisible(true);
		} catch (Exception e) {
			// display is null when getDisplaySystem itself failed, and then vendor and API version
			// cannot be added to the message.
			if (display != null) {
				String message = String.format("Could not initialize display window (%dx%d, fullscreen: %b, " +
						"graphics card: %s, OpenGL: %s)", width, height, fullscreen,
						display.getDisplayVendor(), display.getDisplayAPIVersion());
				throw new InitDisplayException(message, e, width, height, fullscreen);
			} else {
				throw new InitDisplayException("Could not initialize display window", e, width, height, fullscreen);
			}
		}
	}
	
	/**
	 * Safe to call twice, because display is nulled after the first call.
	 */
	public void close() {
		if (display != null) {
			// Destroy the OpenGL context explicitly
			if (display.getRenderer() != null) {
				// The renderer is cleaned up before reset and close, while its OpenGL context
				// still exists.
				display.getRenderer().cleanup();
			}
			
			// Destroy the display
			display.reset();
			display.close();
			display = null;
		}
	}
	
	public int getWidth() {
		return width;
	}
	
	public int getHeight() {
		return height;
	}
	
	public int getColorDepth() {
		return colorDepth;
	}
	
	public int getRefreshRate() {
		return refreshRate;
	}
	
	/**
	 * Sets the caption of the application's window.
	 * @param windowTitle The window title, "" by default
	 */
	public void setWindowTitle(String windowTitle) {
		this.windowTitle = windowTitle;
		// After close() display is null, so this and the other setters throw NullPointerException.
		this.display.setTitle(windowTitle);
	}
	
	/**
	 * Returns the window's caption.
	 * @return The window title as passed in \p{@link #setWindowTitle(String)},
	 *          "" if not passed there before
	 */
	public String getWindowTitle() {
		return windowTitle;
	}
	
	/**
	 * Sets the icon of the application's window.
	 * @param windowIcon The icon displayed for the window and application, <code>null</code> by default
	 */
	public void setWindowIcon(BufferedImage windowIcon) {
		this.windowIcon = windowIcon;
		this.display.setIcon(SceneHelper.toIcon(windowIcon));
	}
	
	/**
	 * Returns the window's icon.
	 * @return The icon as passed in \p{@link #setWindowIcon(BufferedImage)},
	 *          <code>null</code> if not passed there before
	 */
	public BufferedImage getWindowIcon() {
		return windowIcon;
	}
	
	/**
	 * Sets the background color of the application's window.
	 * @param backgroundColor The color used as background, black (0, 0, 0) by default
	 */
	public void setBackgroundColor(Color3D backgroundColor) {
		this.backgroundColor = backgroundColor;
		this.display.getRenderer().setBackgroundColor(SceneHelper.toRGBA(backgroundColor));
	}
	
	/**
	 * Returns the background color of the window.
	 * @return The color as passed in \p{@link #setBackgroundColor(Color3D)},
	 *          black (0, 0, 0) if not passed there before
	 */
	public Color3D getBackgroundColor() {
		return backgroundColor;
	}
	
	/**
	 * Sets whether the mouse cursor is visible when it is hovering over the display window.
	 * @param visible True to show a mouse cursor, false to hide it
	 */
	public void setMouseCursorVisible(boolean visible) {
		// Cursor visibility goes through jME's global MouseInput, not this window's own fields.
		MouseInput.get().setCursorVisible(visible);
	}
	
	/**
	 * Returns whether the mouse cursor is visible when it is hovering over the display window.
	 * @return True if the mouse cursor is visible, false otherwise
	 */
	public boolean isMouseCursorVisible() {
		return MouseInput.get().isCursorVisible();
	}

}
