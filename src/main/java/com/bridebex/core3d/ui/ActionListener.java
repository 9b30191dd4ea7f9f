package com.bridebex.core3d.ui;

/**
 * A listener for actions performed on a UI widget.
 */
public interface ActionListener {
	
	/**
	 * Invoked when an action occurs.
	 * 
	 * @param widget  the widget on which the action is performed
	 */
	void actionPerformed(UIWidget widget);
	
}
