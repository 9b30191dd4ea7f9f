package com.bridebex.core3d.ui;

import com.bridebex.core3d.Context3D;
import com.bridebex.core3d.Controller;
import com.bridebex.core3d.Display;
import com.bridebex.core3d.scene.OrthoQuad;

import java.awt.Dimension;

/**
 * Renders the UI on top of the scene.
 */
public class UISystem {
	
	private Context3D context;
	private UIPanel rootPanel; // the root panel
	private boolean created;
	/**
	 * This starts at 255 and drops by one per widget added. uncreate resets it, so creating the UI
	 * again gives the same depths.
	 */
	private int nextDepth;
	
	public UISystem(Context3D context) {
		this.context = context;
		rootPanel = new UIPanel();
		created = false;
		nextDepth = 255;
	}
	
	/**
	 * Creates the UI system. This will add itself to the scene.
	 */
	public void create() {
		if (created) {
			throw new IllegalStateException("UI already created"); //$NON-NLS-1$
		}
		addToSceneGraph(rootPanel, nextDepth);
		created = true;
	}
	
	/**
	 * This will remove all UI from the scene.
	 */
	public void uncreate() {
		// This removes every ortho quad in the scene graph, not only those added by this UI.
		context.getSceneGraph().clearOrthoQuads();
		nextDepth = 255;
		created = false;
	}
	
	/**
	 * Add the given panel and its subpanels at the given start depth.
	 * 
	 * @param panel
	 * @param baseDepth
	 */
	public void addToSceneGraph(UIPanel panel, int baseDepth) {
		// Widgets come first, each one level lower than the last. Each subpanel starts from the
		// depth left by the widgets added before it. For example, a root with two widgets uses 255
		// and 254, and its first subpanel starts at 253.
		for (UIWidget widget : panel.getWidgets()) {
			addToSceneGraph(widget, baseDepth);
			--baseDepth;
			--nextDepth;
		}
		for (UIPanel subpanel : panel.getSubPanels()) {
			int depthBefore = nextDepth;
			addToSceneGraph(subpanel, baseDepth);
			baseDepth -= depthBefore - nextDepth;
		}
	}
	
	/**
	 * Add the given widget and repaints.
	 * 
	 * @param widget
	 * @param depth
	 */
	public void addToSceneGraph(UIWidget widget, int depth) {
		OrthoQuad quad = widget.getQuad();
		quad.setDepth(depth);
		
		// make sure the position matches the quad's position
		repositionWidget(widget, widget.getX(), widget.getY());
		
		// Quads are always added for camera 0.
		context.getSceneGraph().addOrthoQuad(quad, context.getSceneGraph().getCamera(0));
		
		widget.setParent(this);
		// Hover and pressed state are reset before the first paint.
		widget.updateMouse(0, 0, false);
		widget.repaint();
	}
	
	/**
	 * Returns true if the UI is added to the scene graph
	 * 
	 * @return
	 */
	public boolean isAddedToSceneGraph() {
		return created;
	}
	
	/**
	 * This will update all the animations and do mouse over checks.
	 * 
	 * @param dt  the delta time
	 */
	public void update(float dt) {
		Controller controller = context.getController();
		updateAnimations(dt, rootPanel);
		updateMouse(controller.getMouseX(), controller.getMouseY(), rootPanel);
	}
	
	private void updateAnimations(float dt, UIPanel panel) {
		// update subpanels
		for (UIPanel subpanel : panel.getSubPanels()) {
			updateAnimations(dt, subpanel);
		}
		
		// update widgets
		for (UIWidget widget : panel.getWidgetsReversed()) {
			if (!widget.isVisible()) {
				continue;
			}
			widget.updateAnimation(dt);
		}
	}
	
	private void updateMouse(int mouseX, int mouseY, UIPanel panel) {
		// cache subpanels because they can change in an event handler
		UIPanel[] subpanels = panel.getSubPanels().toArray(new UIPanel[0]);
		
		// update subpanels
		for (UIPanel subpanel : subpanels) {
			updateMouse(mouseX, mouseY, subpanel);
		}
		
		// update widgets
		for (UIWidget widget : panel.getWidgetsReversed()) {
			// the button is down if mouse is pressed or clicked
			boolean down = context.getController().isMouseButton(0);
			boolean clicked = context.getController().isMouseButtonClicked();
			widget.updateMouse(mouseX, mouseY, down || clicked);
			
			// click event
			if (clicked && widget.isMouseOver()) {
				// These are widget-local coordinates. A mouse at (110,60) over a widget at
				// (100,50) gives (10,10).
				int widgetX = mouseX - widget.getX();
				int widgetY = mouseY - widget.getY();
				widget.clicked(widgetX, widgetY);
				
				// finish event handling
				break;
			}
		}
	}
	
	/**
	 * Get the root panel. All panels and widgets can only be rendered if they are added (directly or
	 * indirectly) to the root panel.
	 * 
	 * @return
	 */
	public UIPanel getRootPanel() {
		return rootPanel;
	}
	
	/**
	 * Return the next widget depth. Widgets must use unique depths !
	 * 
	 * @return
	 */
	public int getNextWidgetDepth() {
		return nextDepth;
	}
	
	/**
	 * Rescales the UI to the given display width and height.
	 * 
	 * @param width
	 * @param height
	 */
	public void rescaleToDisplay(int width, int height) {
		if (!created) {
			throw new IllegalStateException("UI has not been created yet"); //$NON-NLS-1$
		}
		Display display = context.getDisplay();
		// Requesting the display's own size moves the widgets back to the positions they were
		// given.
		if (width == display.getWidth() && height == display.getHeight()) {
			reposition(rootPanel, 0, 0);
			return;
		}
		
		// This centres the requested size on the display. Display width 1024 with width 800 gives
		// offsetX 112. The offset is negative when the requested size is larger.
		int offsetX = (display.getWidth() - width) / 2;
		int offsetY = (display.getHeight() - height) / 2;
		reposition(rootPanel, offsetX, offsetY);
	}
	
	private void reposition(UIPanel panel, int offsetX, int offsetY) {
		// update widgets
		for (UIWidget widget : panel.getWidgets()) {
			// didn't do this before ?
			if (!widget.isForDisplayOffset(offsetX, offsetY)) {
				// correct position: the new offset replaces the one applied before
				Dimension applied = widget.getDisplayOffset();
				repositionWidget(widget, widget.getX() - applied.width + offsetX,
						widget.getY() - applied.height + offsetY);
				widget.setDisplayOffset(offsetX, offsetY);
			}
		}
		
		// repeat for subpanels
		for (UIPanel subpanel : panel.getSubPanels()) {
			reposition(subpanel, offsetX, offsetY);
		}
	}
	
	/**
	 * Moves the widget so that its top-left part is at the x,y position.
	 */
	void repositionWidget(UIWidget widget, int x, int y) {
		widget.setX(x);
		widget.setY(y);
		
		// widgets use their top-left corner with 0-0 at the top-left of the display, while
		// ortho quads are positioned by their center with 0-0 at the bottom-left
		float quadX = widget.getX() + widget.getWidth() / 2;
		float quadY = context.getDisplay().getHeight() - widget.getY() - widget.getHeight() / 2;
		widget.getQuad().setPosition(quadX, quadY);
	}
	
}
