package com.bridebex.core3d;

/**
 * Interface from which all game behaviour is derived.
 * <p>
 * In Core3D, the while-update-render called game loop is packed in a number of game states.
 * A game state implementation normally represents an unique set of game logic,
 * e.g. a menu, a game level, a map screen, etc.
 * The implementer of this interface defines what logic a state should do during its
 * update loop. A code example of an update iteration is as follows: 
 * <p>
 * <code><pre>
 * public void updateGameState(float tpf) {
 *     handlePlayerInput();
 *     movePlayer(tpf);
 *     moveProjectiles(tpf);
 *     moveCamera(3);
 * }
 * </pre></code>
 * <p>
 * Here, each method performs some task; the first two methods handle
 * the application input from a player and moves the player accordingly,
 * the third moves any projectiles moving in the world and the
 * fourth moves the camera (well, in fact, the method moves the global camera node,
 * but that does not matter).
 * <p>
 * A game state also defines a so-called scene graph
 * (represented by a \p{@link com.bridebex.core3d.scene.TransformGroup})
 * in which all custom local elements are loaded (the global scene graph is always available).
 * The game state normally uses it every update iteration:
 * <p>
 * <code><pre>
 * SceneGraph scene = getContext().getSceneGraph();
 * TransformGroup playerSprite = scene.getTransformGroups("player").get(0);
 * </pre></code>
 * <p>
 * From an abstract level, the update logic is executed here and a rendering call is done afterwards,
 * but a game state does not normally have a render method;
 * this thread separation and rendering is all done by the system. The
 * scene graph is the main channel for visualizing objects.
 * Note that the renderable object cannot be seen in the scene graph, but will be automatically
 * checked whether it has been updated since the last render call.
 * If such an update is recognized, the render will change the
 * graphics accordingly. Thus, there is no need to actively call any render task here. 
 * <p>
 */
public interface GameState {
	
	/**
	 * Initializes the game state.
	 * This method is called when the state is not yet active
	 * but will become active immediately after this call is done.
	 * <p>
	 * During this method, initialization should be done,
	 * i.e. loading sprites, registering input handlers, etc.
	 */
	public void initGameState();
	
	/**
	 * Updates the game state.
	 * This method is called every update loop and runs in a
	 * separate thread. The state can either handle its logic here
	 * or just call methods that will handle it.
	 * @param tpf Time per frame since the last update call
	 */
	public void updateGameState(float tpf);
	
	/**
	 * Cleans up the game state, after which it cannot be used.
	 * This method is run after this state is marked as inactive
	 * but before the next game state is marked as active. 
	 * When cleaning up a game state, make sure to clean up sprites,
	 * clear the scene graph, stop any running threads, and clear
	 * FIFO data structures.
	 * Note that it is allowed to add a previous game state once again,
	 * but that previous state will be initialized afresh like it is a new
	 * state instance.
	 */
	public void cleanupGameState();
	
	/**
	 * Returns the context this game state runs under.
	 * Tipically, this method imples returning the game core instance 
	 * behind the game state. The returned context is used for rendering 
	 * and updating the state. Also, the trhead that the context is called 
	 * from depends on the implementation of the metods calling it.
	 * @return The context of this game state
	 */
	public Context3D getContext();
	
}
