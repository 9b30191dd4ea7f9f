package com.bridebex.core3d.ui;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * Part of an application's user-interface.
 */
public class UIPanel {
	
	private List<UIPanel> subpanels;
	private LinkedList<UIWidget> widgets;
	/**
	 * This is kept as a reversed copy of widgets and is rebuilt only by addWidget. Adding to
	 * getWidgets() directly leaves it out of sync.
	 */
	private LinkedList<UIWidget> widgetsReversed;
	private boolean visible;
	
	public UIPanel() {
		subpanels = new ArrayList<>();
		
		widgets = new LinkedList<>();
		widgetsReversed = new LinkedList<>();
		
		visible = true;
	}
	
	/**
	 * Adds another panel as subpanel.
	 * 
	 * @param subpanel
	 * @return the index of the subpanel
	 */
	public int addSubPanel(UIPanel subpanel) {
		// Duplicates are rejected, so the returned index stays valid for setVisibleSubPanel(int).
		if (subpanels.contains(subpanel)) {
			throw new IllegalStateException("Subpanel already added"); //$NON-NLS-1$
		}
		
		subpanels.add(subpanel);
		return subpanels.size() - 1;
	}
	
	/**
	 * Returns the subpanels in the order they were added.
	 * 
	 * @return
	 */
	public List<UIPanel> getSubPanels() {
		return subpanels;
	}
	
	/**
	 * Add another widget in this panel
	 * 
	 * @param widget
	 */
	public void addWidget(UIWidget widget) {
		widgets.addLast(widget);
		widgetsReversed.clear();
		widgetsReversed.addAll(widgets);
		Collections.reverse(widgetsReversed);
	}
	
	/**
	 * Returns the widgets in this panel.
	 * 
	 * @return
	 */
	public List<UIWidget> getWidgets() {
		return widgets;
	}
	
	/**
	 * Returns the widgets in reversed order.
	 * 
	 * @return
	 */
	public List<UIWidget> getWidgetsReversed() {
		return widgetsReversed;
	}
	
	/**
	 * If set to false this panel and all its children will be hidden.
	 * 
	 * @param visible
	 */
	public void setVisible(boolean visible) {
		// When the flag is unchanged, children are not touched. So a child hidden on its own stays
		// hidden when its visible parent is set visible again.
		if (this.visible == visible) {
			return;
		}
		this.visible = visible;
		for (UIPanel subpanel : subpanels) {
			subpanel.setVisible(visible);
		}
		for (UIWidget widget : widgets) {
			widget.setVisible(visible);
		}
	}
	
	/**
	 * Returns whether this panel is visible or not.
	 */
	public boolean isVisible() {
		return visible;
	}
	
	/**
	 * Sets the subpanel with the given index as visible (all other panels will be hidden).
	 * 
	 * @param index
	 */
	public void setVisibleSubPanel(int index) {
		if (index < 0 || index >= subpanels.size()) {
			throw new IllegalArgumentException("Invalid index: " + index); //$NON-NLS-1$
		}
		
		setVisibleSubPanel(subpanels.get(index));
	}
	
	/**
	 * Sets the given panel as visible (all other panels will be hidden).
	 */
	public void setVisibleSubPanel(UIPanel subpanel) {
		if (!subpanels.contains(subpanel)) {
			throw new IllegalArgumentException("Argument is not a subpanel"); //$NON-NLS-1$
		}
		
		// Only panels whose flag actually changes propagate the change to their children.
		for (UIPanel p : subpanels) {
			p.setVisible(subpanel == p);
		}
	}
	
}
