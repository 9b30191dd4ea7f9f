package com.bridebex.core3d;

import com.bridebex.core3d.scene.SceneGraph;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A instance of a 3D game.
 * Extending this class means that a game will be made.
 * The class handles most of the boilerplate code concerning 3D games,
 * like creating a display and render loop.
 * <p>
 * To start making a game, create a new class and extend this one.
 * All other game states you make should implement \p{@link GameState}.
 * <p>
 * By making a instance of this class and calling \p{@link #startGame()}
 * a loop is spawned which creates a display and initializes the default
 * state.
 * <p>
 * The most important aspect of Core3D are its game states.
 * See \p{@link GameState} for information on what they are and how they work. 
 * 
 * @see GameState
 */
public abstract class GameCore implements Context3D, GameState {
	
	/**
	 * Assigned on the game thread only once startGame's thread runs. Until then stopGame,
	 * changeActiveGameState, getCurrentFPS and getCurrentUPS throw NullPointerException.
	 */
	private JMEGameLoop gameloop = null;
	/**
	 * The core itself is the first active state.
	 */
	private GameState state = this;
	private Display display;
	private Controller controller;
	private SceneGraph scene;
	private int ups = 50;
	private boolean paused = false;
	/**
	 * A copy-on-write list lets other threads add tasks while the game thread flushes them.
	 */
	private List<Runnable> tasks = new CopyOnWriteArrayList<Runnable>();
	
	private static final String GAME_THREAD_NAME = "Core3D-GameCore";
	
	
	/**
	 * Constructs a new game core.
	 * The gameloop's updates per second ("UPS") default to 50.
	 */
	public GameCore() {
		
	}
	
	/**
	 * Constructs a new game core.
	 * @param ups The desired updates per second, an 
	 *        IllegalArgumentException will be thrown if
	 *        this value is not in [1 .. 100]
	 * @see #setTargetUPS(int)
	 */
	public GameCore(int ups) {
		this();
		setTargetUPS(ups);
	}
	
	/**
	 * Starts the game.
	 * This will start a new game thread separate from
	 * potentional swing threads to which this instance
	 * of GameCore is applied (when this core is running
	 * on a SwingGame).
	 */
	public final void startGame() {
		final GameCore core = this;
		
		// The game loop runs on its own named thread
		Thread gameThread = new Thread(GAME_THREAD_NAME) {
			@Override
			public void run() {
				// The loop is built and started on the new thread, so startGame returns
				// immediately.
				gameloop = new JMEGameLoop(core);
				gameloop.start();
			}
		};
		gameThread.start();
	}
	
	/**
	 * Stops the game.
	 * The game will stop after a while depending on
	 * the current runtime configuration.
	 * Call \p{@link #endGame()} to guarantee stopping.
	 */
	public final void stopGame() {
		gameloop.finish();
	}
	
	/**
	 * Returns a new \p{@link Display} implemented class that 
	 * must be used when this core handles the context.
	 * The implemented class should make a window (if the class does so) 
	 * ready to auto-update its graphics every frame, which means that 
	 * no rendering should be called. Core3D does that automatically. 
	 * @throw InitDisplayException when the display could not be created
	 * @return The newly created Display
	 * @see DisplayWindow#DisplayWindow(int, int, boolean)
	 * @see DisplayWindow#DisplayWindow(int, int, int, int, boolean)
	 * @see DisplayPanel#DisplayPanel(int, int, int)
	 */
	protected abstract Display initDisplay();
	
	/**
	 * The display is created first because the Controller takes it. The scene graph comes last.
	 */
	protected final void initContext() {
		display = initDisplay();
		controller = new Controller(display);
		scene = new SceneGraph();
	}
	
	/**
	 * Initializes the default context.
	 * When overriding this method, make sure to initialize a game state
	 * and do basic rendering setup (cameras etc.) here.
	 * <p>
	 * <code><strong>
	 * Note that when this method is called, the display is
	 * already created and ready for use! Also, a scene graph
	 * is created and ready for use.
	 * Also, the calling thread is not the EDT when running on Swing!
	 * </strong></code>
	 */
	public abstract void initGameState();
	
	/**
	 * Updates the global and the current game state.
	 * When overriding this method, make sure to update player movement and projectiles etc.
	 * Do not render any objects here, as that will be done automatically.
	 * @param tpf Time per frame since the last render call
	 */
	public abstract void updateGameState(float tpf);
	
	/**
	 * Cleans up the current game state.
	 */
	public void cleanupGameState() {
		// no-op
	}
	
	public final void changeActiveGameState(GameState state) {
		// Order matters: the old state is cleaned up, rendered once more, replaced, and the new
		// state is initialized.
		this.state.cleanupGameState();
		this.gameloop.render(0);  // render once more before switching states
		this.state = state;
		this.state.initGameState();
		// Runs after the new state's init, so whatever that init attached is covered by this
		// update.
		this.scene.getRootNode().getNodeImpl().update(true);
	}
	
	public final GameState getActiveGameState() {
		return state;
	}
	
	/**
	 * Ends the game by calling \p{@link System#exit(int)}.
	 */
	protected void endGame() {
		// Exits the JVM without calling cleanupGameState on the active state.
		System.exit(0);
	}
	
	/**
	 * Called when an exception occurs.
	 * All exceptions that are caught by Core3D will be sent to this method.
	 * By default the stack trace is printed; override this method to handle
	 * exceptions appropriately.
	 * Do not throw any exceptions here.
	 * @param e The throwable object the exception causes
	 */
	protected void onException(Throwable e) {
		e.printStackTrace();
	}
	
	/**
	 * Sets the game's updates per second ("UPS").
	 * Note that this value is directly correlated with the FPS when
	 * rendering graphics, since both are shown at the same frequency.
	 * However, the UPS generally should be lower than the FPS, because
	 * the game rendering then does not have to wait for an update.
	 * If the update and render loops run at the same speed, it is
	 * generally recommended to render a bit more, because then the
	 * physics will be more smooth and hence precise.
	 * @param ups The desired updates per second, must be at least 1 and
	 *            at most 100
	 * @throws IllegalArgumentException If the UPS is not in [1 .. 100]
	 */
	public void setTargetUPS(int ups) {
		// Both bounds are inclusive: 1 and 100 are accepted, 0 and 101 are rejected.
		if (ups < 1 || ups > 100) {
			throw new IllegalArgumentException("UPS is not in range 1 - 100: "+ ups);
		}
		this.ups = ups;
	}
	
	/**
	 * Returns the game's desired updates per second ("UPS").
	 * Note that this value remains constant and will not change
	 * after the game is stopped. Also, the returned value might
	 * be a little different than the actual UPS during runtime.
	 * The value returned will roughly indicate the desired UPS.
	 * @return A integer value in [1 .. 100], the UPS
	 * @see #setTargetUPS(int)
	 */
	public int getTargetUPS() {
		return ups;
	}
	
	/**
	 * Sets the pause state of the game.
	 * When issuing this call the core will pause,
	 * which means that the game render and physics
	 * process will be temporarily halted.
	 * @param paused The new pause state, true to pause, false to resume
	 * @see #isPaused()
	 */
	public void setPaused(boolean paused) {
		this.paused = paused;
	}
	
	/**
	 * Returns the pause state of the game.
	 * This state is only valid when Core3D is
	 * running.
	 * @return True if the game is paused, false if the game is still running
	 * @see #setPaused(boolean)
	 */
	public boolean isPaused() {
		return paused;
	}
	
	/**
	 * Queues a task to be run on the game thread.
	 */
	public void addGameThreadTask(Runnable r) {
		tasks.add(r);
	}
	
	/**
	 * Returns an array of all Runnables in the task queue.
	 * If the queue is empty, the array will be empty as well.
	 * Afterwards, the returned tasks leave the queue.
	 * @see GameCore#addGameThreadTask(Runnable)
	 */
	Runnable[] flushGameThreadTaskQueue() {
		// The queue is copied, then only the copied tasks leave it: tasks that other threads add
		// in between stay queued. Only this thread removes, so the copied tasks are the first
		// ones. An empty queue yields a zero-length array.
		Runnable[] flushed = tasks.toArray(new Runnable[0]);
		for (int i = 0; i < flushed.length; i++) {
			tasks.remove(0);
		}
		return flushed;
	}
	
	public final Context3D getContext() {
		return this;  // GameCore is the core
	}
	
	public Display getDisplay() {
		return display;
	}
	
	public Controller getController() {
		return controller;
	}
	
	public SceneGraph getSceneGraph() {
		return scene;
	}
	
	/**
	 * Returns a boolean value indicating whether the current thread is the game thread.
	 * Generally, this will always be <code>true</code>, since all game logic is normally
	 * executed under the game thread.
	 * However, some applications might differ in that part of this logic is executed
	 * under the EDT, which is a different thread.
	 * <p>
	 * Use this method to check if a certain piece of game logic is under right thread.
	 * This is useful to make actual logic in the application for the running thread,
	 * automatically adjusting the call to the right thread.
	 * @return <code>true</code> if the current thread is the game thread, <code>false</code> otherwise
	 */
	public final boolean isGameThread() {
		// Goes only by thread name, so any other thread given the same name also counts as the
		// game thread.
		return Thread.currentThread().getName().equals(GAME_THREAD_NAME);
	}
	
	/**
	 * Returns the current frames per second ("FPS") of Core3D.
	 * Use this to adjust performance if needed; e.g. reduce the
	 * details of the graphics when the framerate drops.
	 * @return The current frames per second of this game core
	 * @see #getCurrentUPS()
	 */
	public float getCurrentFPS() {
		return gameloop.getCurrentFPS();
	}
	
	/**
	 * Returns the current updates per second ("UPS") of Core3D.
	 * Use this to adjust performance if needed; e.g. reduce the
	 * physics complexity when the update rate drops.
	 * @return The current updates per second of this game core
	 * @see #getCurrentFPS()
	 */
	public float getCurrentUPS() {
		return gameloop.getCurrentUPS();
	}
	
	/**
	 * Returns the current memory usage in bytes.
	 * The value returned is not a final memory usage indicator and only
	 * serves as a supportive value during runtime, e.g. for debugging purposes.
	 * For instance, this value will not exactly mark a memory leak, but can help
	 * identifying one.
	 * @return The number of used bytes at the current gameloop update or render call
	 */
	public long getUsedMemory() {
		Runtime r = Runtime.getRuntime();
		// Heap in use, not the maximum. Example: 256 MB total and 100 MB free gives 156 MB.
		return (r.totalMemory() - r.freeMemory());
	}
	
}
