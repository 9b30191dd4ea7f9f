package com.bridebex.core3d;

import com.bridebex.core3d.scene.SceneGraph;

/**
 * Interface in which implementing classes are a container of the essential 3D game object instances.
 * This can be used to pass references between states or as a helper interface to the game core class.
 */
public interface Context3D {

	/**
	 * Stops the active game state and changes it to a different one.
	 * This method should be passed another non-null game state.
	 * @param newState The game state taking over as active state
	 */
	public void changeActiveGameState(GameState newState);
	
	/**
	 * Returns the currently active game state in this game core.
	 * The active state is updated and rendered automatically.
	 * @return The currently active game state
	 */
	public GameState getActiveGameState();
	
	/**
	 * Returns the active displaying surface used to show the graphics.
	 * @return The displaying surface implementation
	 */
	public Display getDisplay();
	
	/**
	 * Returns an controller instance used for checking the state of input devices.
	 * @return The controller for reading input devices
	 */
	public Controller getController();
	
	/**
	 * Returns the scene graph where all renderable objects live on.
	 * @return The scene graph used by the game core
	 */
	public SceneGraph getSceneGraph();

}
