package com.bridebex.core3d;

/**
 * A interface which when implemented allows a class to passed to a game core.
 * This represents an area in which the game core shows the game graphics.
 */
public interface Display {
	
	/**
	 * DisplayWindow reports the requested size. DisplayPanel reports its current laid-out size.
	 */
	public int getWidth();
	public int getHeight();
	public int getColorDepth();
	public int getRefreshRate();
	
	public void close();

}
