package com.bridebex.core3d.scene;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

/**
 * An ortho-quad with a {@link BufferedImage} as its texture (instead of an
 * {@link ImageTexture}). This overlay is painted in a separate
 * thread, where its Java2D interface can be used. The graphics are then used
 * to refresh the texture of the quad.
 * 
 */
public abstract class Overlay extends OrthoQuad implements Runnable {
	
	/**
	 * The paint thread moves READY -> PAINTING -> DIRTY, and the render thread moves DIRTY ->
	 * RENDERING -> READY. STOPPED ends the paint loop, and no later status replaces it.
	 */
	private enum PaintStatus {
		READY,
		STOPPED,
		PAINTING,
		DIRTY,
		RENDERING,
	}
	
	/** Dimensions of this overlay. */
	private Rectangle dimensions;
	/** Cached buffered image to speed up. */
	private BufferedImage image;
	/** Current status of the overlay painter. */
	private PaintStatus status;
	/** Update time for re-rendering the overlay. */
	private float updateTime;
	/** Current time for updating the overlay. */
	private float currentTime;
	
	/** Thread name ID. */
	private static final String REPAINT_THREAD_NAME = "Core3D-Overlay";
	/** Number of milliseconds to sleep between tries of repainting. */
	private static final int SLEEP_TIME = 20;
	
	/**
	 * Creates a new overlay based on a camera, a position and size.
	 * The X, Y and dimensions are relative with the source screen,
	 * based on the given camera.
	 * @param camera the camera over which the overlay will be
	 * @param x the offset from the left side of the screen (in pixels)
	 * @param y the offset from the top of the screen (in pixels)
	 * @param width the overlay's width (in pixels)
	 * @param height the overlay's height (in pixels)
	 */
	public Overlay(Camera camera, int x, int y, int width, int height) {
		super(width, height);
		BufferedImageTexture texture = new BufferedImageTexture(width, height);
		// The texture is set first so the buffers and coordinates are sized to this overlay and
		// refreshTexture can run.
		setTexture(texture);
		setPaintStatus(PaintStatus.READY);
		dimensions = new Rectangle(x, y, width, height);
		image = texture.getImage();
		updateTime = 0.0f;
		currentTime = 0.0f;
		int displayHeight = camera.getDisplay().getHeight();
		// x and y count from the top left, but the quad is placed by its centre with Y counting up
		// from the bottom. On a 600 pixel display, y = 10 and height = 100 give 600 - 10 - 50 =
		// 540.
		setPosition(x + (width / 2.0f), displayHeight - y - (height / 2.0f));
	}
	/**
	 * Starts the paint thread of this overlay.
	 */
	public final void start() {
		// Each call starts a new thread; its loop runs until stop() is called.
		Thread t = new Thread(this, REPAINT_THREAD_NAME);
		t.start();
	}
	/**
	 * Stops the paint thread of this overlay.
	 */
	public final void stop() {
		setPaintStatus(PaintStatus.STOPPED);
	}
	/** The concurrent paint thread. */
	@Override
	public final void run() {
		while (getPaintStatus() != PaintStatus.STOPPED) {
			if (canPaint()) {
				paint();
			}
			try {
				// Polls every SLEEP_TIME milliseconds, so a finished paint waits until the render
				// side sets READY again.
				Thread.sleep(SLEEP_TIME);
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		}
	}
	/** Clears the overlay's image and repaints it. */
	public final void paint() {
		setPaintStatus(PaintStatus.PAINTING);
		Graphics2D g2 = image.createGraphics();
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		Composite composite = g2.getComposite();
		// Erase canvas
		g2.setComposite(AlphaComposite.getInstance(AlphaComposite.CLEAR, 1f));
		g2.setColor(Color.BLACK);
		g2.setClip(0, 0, getWidth(), getHeight());
		g2.fillRect(0, 0, getWidth(), getHeight());
		g2.setComposite(composite);
		// Paint on canvas
		paint(g2);
		g2.dispose();
		setPaintStatus(PaintStatus.DIRTY);
	}
	/** The actual painting event. */
	public abstract void paint(Graphics2D g);
	/**
	 * Check if the overlay can be painted.
	 * Override if you want to add additional checks.
	 * @return true if it can be painted just now
	 */
	protected boolean canPaint() {
		return getPaintStatus() == PaintStatus.READY;
	}
	@Override
	public final void render(float dt) {
		currentTime += dt;
		// currentTime keeps growing while the image is not DIRTY, so the refresh happens on the
		// first frame where both time and status allow it. With updateTime 0 that is every frame
		// that has a new image.
		if (currentTime >= updateTime && canRender()) {
			setPaintStatus(PaintStatus.RENDERING);
			refreshTexture();
			setPaintStatus(PaintStatus.READY);
			currentTime = 0.0f;
		}
		// The quad is drawn every frame, showing the last uploaded image if no refresh happened.
		super.render(dt);
	}
	/**
	 * Check if the overlay can be rendered.
	 * Override if you want to add additional checks.
	 * @return true if it can be rendered just now
	 */
	protected boolean canRender() {
		return getPaintStatus() == PaintStatus.DIRTY;
	}
	/** Thread synchronized painting status setter for thread-safety. */
	private synchronized void setPaintStatus(PaintStatus newStatus) {
		if (status != PaintStatus.STOPPED) {
			status = newStatus;
		}
	}
	/** Thread synchronized painting status getter for thread-safety. */
	private synchronized PaintStatus getPaintStatus() {
		return status;
	}
	/**
	 * Set the time after which this overlay should be updated (in seconds).
	 * Please note that this only applies to updating the quad (rendering it),
	 * not the texture itself (painting on it).
	 * @param updateTime the updatetime in seconds
	 */
	public void setUpdateTime(float updateTime) {
		// Restarting the count means the next refresh waits a full updateTime.
		this.updateTime = updateTime;
		currentTime = 0.0f;
	}
	/**
	 * Current time that has elapsed since last update of quad.
	 * @return the elapsed time
	 */
	protected float getCurrentTime() {
		return currentTime;
	}
	/**
	 * Get the current updatetime value for updating the quad.
	 * @return the updatetime
	 */
	public float getUpdateTime() {
		return updateTime;
	}
	@Override
	public int getX() {
		// Returns the top-left screen offset given to the constructor, not the centre position
		// held by the quad.
		return dimensions.x;
	}
	@Override
	public int getY() {
		return dimensions.y;
	}
}
