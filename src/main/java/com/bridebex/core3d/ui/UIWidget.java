package com.bridebex.core3d.ui;

import com.bridebex.core3d.scene.BufferedImageTexture;
import com.bridebex.core3d.scene.OrthoQuad;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

/**
 * A widget in the UI-system represents part of an application's user-interface.
 */
public class UIWidget {
	
	private OrthoQuad quad;
	private BufferedImage image;
	
	private Dimension hitarea;
	private WidgetPainter painter;
	private List<ActionListener> actionListeners;
	
	private UISystem parent;
	private Dimension displayOffset;
	
	/**
	 * This is the top-left corner in display pixels, with 0,0 at the top-left of the display.
	 */
	private int x, y;
	
	private boolean visible;
	private boolean enabled;
	private boolean mouseEnabled;
	
	private boolean mouseOver;  // cursor is over the widget
	private boolean mouseDown;  // mouse button pressed while the cursor is over the widget
	
	public UIWidget(int x, int y, int width, int height, BufferedImageTexture texture) {
		// The texture size must match the widget size exactly.
		if (width != texture.getWidth() || height != texture.getHeight()) {
			throw new IllegalArgumentException("Texture dimensions are different"); //$NON-NLS-1$
		}
		
		this.quad = new OrthoQuad(width, height);
		this.quad.setTexture(texture);
		
		// Painters draw into this image, and refreshTexture then pushes it to the quad.
		image = texture.getImage();
		
		// The hit area starts at the widget size but is kept separately. setHitArea can make it
		// smaller or larger than the drawn quad, always anchored at x,y.
		hitarea = new Dimension(width, height);
		actionListeners = new ArrayList<>();
		
		parent = null;
		displayOffset = new Dimension(0, 0);
		
		this.x = x;
		this.y = y;
		
		visible = true;
		enabled = true;
		mouseEnabled = true;
		
		mouseOver = false;
		mouseDown = false;
	}
	
	public UIWidget(int x, int y, int width, int height) {
		this(x, y, width, height, new BufferedImageTexture(width, height));
	}
	
	protected OrthoQuad getQuad() {
		return quad;
	}
	
	/**
	 * Updates the position so that its top-left part is at the x,y position.
	 */
	public void setPosition(int x, int y) {
		// Before the widget is added to a UISystem this only stores x,y. The quad is placed when
		// addToSceneGraph repositions it.
		this.x = x;
		this.y = y;
		
		// directly call the parent to update quad's position
		if (parent != null) {
			parent.repositionWidget(this, x, y);
		}
	}
	
	/**
	 * Set the x component of the widget
	 * 
	 * @param x
	 */
	void setX(int x) {
		// setX and setY do not move the quad. Only repositionWidget, which moves the quad right
		// after, uses them.
		this.x = x;
	}
	
	/**
	 * Returns the x-coordinate of this widget
	 * 
	 * @return
	 */
	public int getX() {
		return x;
	}
	
	/**
	 * Set the y component of the widget
	 * 
	 * @param y
	 */
	void setY(int y) {
		this.y = y;
	}
	
	/**
	 * Returns the y-coordinate of this widget
	 * 
	 * @return
	 */
	public int getY() {
		return y;
	}
	
	/**
	 * Returns the width of this widget
	 * 
	 * @return
	 */
	public int getWidth() {
		return quad.getWidth();
	}
	
	/**
	 * Returns the height of this widget
	 * 
	 * @return
	 */
	public int getHeight() {
		return quad.getHeight();
	}
	
	/**
	 * Sets the size of the hit box for the widget.
	 * 
	 * @param width
	 * @param height
	 */
	public void setHitArea(int width, int height) {
		hitarea.width = width;
		hitarea.height = height;
	}
	
	/**
	 * Set the Painter which must paint the visualization of this widget.
	 * 
	 * @param painter
	 */
	public void setPainter(WidgetPainter painter) {
		this.painter = painter;
		repaint();
	}
	
	/**
	 * Gets the painter for this widget.
	 * 
	 * @return
	 */
	public WidgetPainter getPainter() {
		return painter;
	}
	
	/**
	 * Paints the widget with the painter and will then update the texture of the quad this widget
	 * represents.
	 */
	public void repaint() {
		if (painter != null) {
			// paint widget, and refresh texture
			painter.paintWidget(this, image);
		}
		// Without a painter, the image is uploaded unchanged.
		quad.refreshTexture();
	}
	
	/**
	 * Returns the texture image of this widget
	 * 
	 * @return
	 */
	public BufferedImage getTextureImage() {
		return image;
	}
	
	/**
	 * Set whether this widget must be visible or not.
	 * 
	 * @param visible
	 */
	public void setVisible(boolean visible) {
		// Hidden widgets also fail hitTest, so they never receive hover or clicks.
		this.visible = visible;
		this.quad.setVisible(visible);
	}
	
	/**
	 * Returns whether this widget is visible or not.
	 * 
	 * @return
	 */
	public boolean isVisible() {
		return visible;
	}
	
	/**
	 * Set whether this widget is enabled or disabled.
	 * 
	 * @param enabled
	 */
	public void setEnabled(boolean enabled) {
		// A disabled widget fails hitTest. The repaint lets the painter draw the disabled look.
		this.enabled = enabled;
		repaint();
	}
	
	/**
	 * Returns whether this widget is enabled or disabled.
	 * 
	 * @return
	 */
	public boolean isEnabled() {
		return enabled;
	}
	
	/**
	 * Set whether this widget receives mouse events.
	 * 
	 * @param mouseEnabled
	 */
	public void setMouseEnabled(boolean mouseEnabled) {
		// Setting this does not repaint. When it is false, hits are blocked and mouse changes
		// never trigger a repaint.
		this.mouseEnabled = mouseEnabled;
	}
	
	/**
	 * Returns whether this widget is mouse enabled.
	 * 
	 * @return
	 */
	public boolean isMouseEnabled() {
		return mouseEnabled;
	}
	
	/**
	 * Can be used to update animation per frame.
	 * 
	 * @param dt
	 */
	protected void updateAnimation(float dt) {
	}
	
	/**
	 * Called when the mouse moves.
	 * 
	 * @param mouseX
	 * @param mouseY
	 * @param mouseDown
	 */
	protected void updateMouse(int mouseX, int mouseY, boolean mouseDown) {
		boolean hit = hitTest(mouseX, mouseY);
		// A repaint is needed only when hover changes, or when the button state changes while
		// hovering. Moving inside the widget with the button up does nothing.
		boolean update = mouseOver != hit || (hit && this.mouseDown != mouseDown);
		
		// update values
		mouseOver = hit;
		// The pressed state is only kept while the cursor is over the widget.
		this.mouseDown = hit && mouseDown;
		
		// if something changed, repaint
		if (update && mouseEnabled) {
			repaint();
		}
	}
	
	/**
	 * Checks whether the given coordinate collides with this component.
	 * 
	 * @param mouseX
	 * @param mouseY
	 * @return
	 */
	private boolean hitTest(int mouseX, int mouseY) {
		// Blocked widgets never report a hit, so isMouseOver stays false and UISystem skips them
		// for clicks.
		if (!visible || !enabled || !mouseEnabled) {
			return false;
		}
		
		int x = getX();
		int y = getY();
		int w = hitarea.width;
		int h = hitarea.height;
		// A widget at x=100 with width 50 hits for mouseX 100 through 149.
		return mouseX >= x && mouseX < x + w && mouseY >= y && mouseY < y + h;
	}
	
	/**
	 * Fires action when clicked.
	 */
	protected void clicked(int x, int y) {
		// fire event to listeners:
		for (ActionListener al : actionListeners) {
			// Listeners run in the order they were added. Adding or removing a listener from
			// within actionPerformed makes the ArrayList iterator throw
			// ConcurrentModificationException.
			al.actionPerformed(this);
		}
	}
	
	/**
	 * Returns whether the mouse is over this widget and it can be interracted with.
	 * 
	 * @return
	 */
	public boolean isMouseOver() {
		return mouseOver;
	}
	
	/**
	 * Returns whether the mouse button was pressed down while over this widget.
	 * 
	 * @return
	 */
	public boolean isMouseDown() {
		return mouseDown;
	}
	
	/**
	 * Add an action listener which must receive the action on this widget.
	 * 
	 * @param al  the ActionListener
	 */
	public void addActionListener(ActionListener al) {
		// Duplicates are allowed. A listener added twice fires twice, and remove takes out one
		// occurrence.
		actionListeners.add(al);
	}
	
	/**
	 * Remove a action listener from the listeners set.
	 * 
	 * @param al
	 */
	public void removeActionListener(ActionListener al) {
		actionListeners.remove(al);
	}
	
	void setParent(UISystem parent) {
		this.parent = parent;
	}
	
	/**
	 * Sets the offset this widget was rendered for, this way we can check if all widgets needs
	 * rescaling for another UI offset.
	 * 
	 * @param offsetX
	 * @param offsetY
	 */
	void setDisplayOffset(int offsetX, int offsetY) {
		// The Dimension is used as an (x,y) pair. It starts at 0,0, so a zero offset counts as
		// already applied.
		displayOffset.width = offsetX;
		displayOffset.height = offsetY;
	}
	
	/**
	 * Returns the offset this widget was rendered for, as an (x,y) pair.
	 */
	Dimension getDisplayOffset() {
		return displayOffset;
	}
	
	/**
	 * Returns true if this widget was rendered for the given offset anyway.
	 * 
	 * @param offsetX
	 * @param offsetY
	 * @return
	 */
	boolean isForDisplayOffset(int offsetX, int offsetY) {
		return displayOffset.width == offsetX && displayOffset.height == offsetY;
	}
	
	@Override
	public String toString() {
		String classname = getClass().getSimpleName();
		// getSimpleName is empty for anonymous classes, so the full name is used instead.
		if (classname == null || classname.length() == 0) {
			classname = getClass().getName();
		}
		
		StringBuilder str = new StringBuilder();
		str.append(classname + "("); //$NON-NLS-1$
		str.append("bounds=" + x + "," + y + "," + hitarea.width + "," + hitarea.height + ", "); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
		str.append("visible=" + visible + ", "); //$NON-NLS-1$ //$NON-NLS-2$
		str.append("enabled=" + enabled + ", "); //$NON-NLS-1$ //$NON-NLS-2$
		str.append("mouseEnabled=" + mouseEnabled + ")"); //$NON-NLS-1$ //$NON-NLS-2$
		
		return str.toString();
	}
	
}
