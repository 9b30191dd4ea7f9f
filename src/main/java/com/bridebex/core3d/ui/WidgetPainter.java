package com.bridebex.core3d.ui;

import java.awt.image.BufferedImage;

/**
 * Can be called to paint a {@link UIWidget}.
 */
public interface WidgetPainter {
	
	/**
	 * Paints the given widget onto its texture image.
	 * 
	 * @param widget
	 * @param bi     the buffered image of the widget
	 */
	public void paintWidget(UIWidget widget, BufferedImage bi);
	
}
