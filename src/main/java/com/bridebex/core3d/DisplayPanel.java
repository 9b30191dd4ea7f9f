package com.bridebex.core3d;

import com.jme.input.KeyInput;
import com.jme.input.MouseInput;
import com.jme.system.DisplaySystem;
import com.jme.system.canvas.JMECanvas;
import com.jme.system.canvas.JMECanvasImplementor;
import com.jmex.awt.lwjgl.LWJGLAWTCanvasConstructor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelListener;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

/**
 * A display panel that can be put on a different surface when running Core3D.
 * To use this, use the DisplayPanel instance as a global Java panel, and pass it
 * as parameter to a \p{@link SwingGame} constructor.
 * <p>
 * Note that the DisplayPanel constructor does not create or initialize the
 * display itself. This is done when \p{@link #create(SwingGame)} is called,
 * which happends when the display is first needed by the SwingGame.
 */
public class DisplayPanel extends JPanel implements Display {
	
	/**
	 * Supplied by the SwingGame in create(); null until then.
	 */
	private JMECanvasImplementor implementor;
	
	private DisplaySystem display;
	private JMECanvas canvas;
	private Component panel;
	
	private int targetWidth;
	private int targetHeight;
	private int targetFPS;
	
	
	/**
	 * Constructs a new display panel that is invisible until it is initialized,
	 * which happens when the display panel is used in a \p{@link SwingGame}.
	 * Note that the panel can be embedded on a swing UI already when using this
	 * due to the reasons stated in the class's documentation.
	 * @param targetWidth The desired width of the panel when it will be initialized
	 * @param targetHeight The desired height of the panel
	 * @param targetFPS The framerate target, must be greater than 0
	 */
	public DisplayPanel(int targetWidth, int targetHeight, int targetFPS) {
		// BorderLayout lets the canvas added in create() fill the panel. The black background and
		// border show until then.
		super(new BorderLayout());
		this.targetWidth = targetWidth;
		this.targetHeight = targetHeight;
		this.targetFPS = targetFPS;
		setOpaque(true);
		setBackground(Color.BLACK);
		setBorder(BorderFactory.createLineBorder(Color.BLACK, 1));
	}
	
	/**
	 * This initializes the display panel by creating its display using the
	 * passed SwingGame.
	 * <strong>Do not call this method manually! This is done by the core 3D
	 * game core automatically</strong>. Calling this method more than once
	 * will likely throw an exception.
	 * @param game The game that will use this display panel for its graphics
	 * @throws InitDisplayException If the display could not be initialized
	 */
	protected void create(SwingGame game) {
		implementor = game.getCanvasImplementor();
		
		try {
			display = DisplaySystem.getDisplaySystem("LWJGL");
			// The AWT canvas constructor must be registered before createCanvas below.
			display.registerCanvasConstructor("AWT", LWJGLAWTCanvasConstructor.class);
			
			canvas = display.createCanvas(targetWidth, targetHeight);
			canvas.setUpdateInput(true);
			canvas.setTargetRate(targetFPS);
			canvas.setImplementor(implementor);
			
			// Providers are switched to the AWT classes before KeyInput.get and MouseInput.get
			// below, so the returned objects are AWT listeners and the casts hold.
			KeyInput.setProvider("com.jmex.awt.input.AWTKeyInput");
			MouseInput.setProvider("com.jmex.awt.input.AWTMouseInput");
			panel = (Component) canvas;
			// A layout such as JFrame.pack() sizes the canvas by this; the panel adds its border.
			panel.setPreferredSize(new Dimension(targetWidth, targetHeight));
			panel.addKeyListener( (KeyListener) KeyInput.get());
			panel.addMouseListener( (MouseListener) MouseInput.get());
			panel.addMouseMotionListener( (MouseMotionListener) MouseInput.get());
			panel.addMouseWheelListener( (MouseWheelListener) MouseInput.get());
			// On each resize the implementor gets the new size and the canvas is marked dirty so
			// it redraws.
			panel.addComponentListener(new ComponentAdapter() {
				@Override
				public void componentResized(ComponentEvent ce) {
					implementor.resizeCanvas(panel.getWidth(), panel.getHeight());
					canvas.makeDirty();
				}
			});
			MouseInput.get().setCursorVisible(true);
			
			add(panel, BorderLayout.CENTER);
		} catch (Exception e) {
			// A panel is never fullscreen, so false is always reported.
			throw new InitDisplayException("Could not create display panel", e,
					targetWidth, targetHeight, false);
		}
	}
	
	/**
	 * Nothing is released here.
	 */
	public void close() {
		// no-op
	}
	
	/**
	 * This is the live Swing size, which can differ from the target and is 0 before layout.
	 * Controller.getMouseY relies on it.
	 */
	public int getWidth() {
		return super.getWidth();
	}
	
	public int getHeight() {
		return super.getHeight();
	}
	
	/**
	 * Returns the desired width of the display panel when it gets initialized.
	 * The real width value of the panel might not match the one given when
	 * it was constructed.
	 * @return The desired display panel's width
	 */
	public int getTargetWidth() {
		return targetWidth;
	}
	
	/**
	 * Returns the desired height of the display panel when it gets initialized.
	 * @return The desired display panel's height
	 * @see #getTargetWidth()
	 */
	public int getTargetHeight() {
		return targetHeight;
	}
	
	/**
	 * Fixed value that is not queried from the canvas.
	 */
	public int getColorDepth() {
		// Window colour depth is constant by the used implementation
		return 32;
	}
	
	public int getRefreshRate() {
		return targetFPS;
	}
	
	/**
	 * Returns the desired frame rate (target FPS) of the display panel.
	 * 
	 * @return The desired frame rate of the display panel
	 */
	public int getTargetFPS() {
		return targetFPS;
	}
	
	/**
	 * Returns the time between each refresh of the displays's graphical
	 * context.
	 * 
	 * @return The time between each refresh in seconds
	 */
	public float getFrameTime() {
		// Example: 60 FPS gives about 0.0167 s. A target of 0 gives Infinity rather than an
		// exception, because this is float division.
		return 1 / (float) targetFPS;
	}

}
