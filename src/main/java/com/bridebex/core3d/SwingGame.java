package com.bridebex.core3d;

import com.bridebex.core3d.scene.Camera;
import com.bridebex.core3d.scene.SceneGraph;
import com.bridebex.core3d.scene.SceneGraphNode;
import com.jme.renderer.Renderer;
import com.jme.system.DisplaySystem;
import com.jme.system.canvas.JMECanvasImplementor;
import com.jmex.audio.AudioSystem;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * A {@link GameCore} that is displayed in a {@link DisplayPanel}. Setup, updating and rendering are done by the
 * private static class {@link SwingGameCanvasImplementor}, which extends {@link JMECanvasImplementor}.
 */
public abstract class SwingGame extends GameCore {
	static {
		Logger.getLogger("com.jme").setLevel(Level.WARNING);
		Logger.getLogger("com.jmex").setLevel(Level.WARNING);
	}

	private SwingGameCanvasImplementor implementor;
	private int targetWidth;
	private int targetHeight;
	private int targetFPS;

	/**
	 * Constructs an SwingGame with a specified width, height and target FPS.
	 *
	 * @param targetWidth The width of the display canvas
	 * @param targetHeight The height of the display canvas
	 * @param targetFPS The target FPS of the display
	 */
	public SwingGame(int targetWidth, int targetHeight, int targetFPS) {
		// These must be set before initDisplay, which reads them.
		this.targetWidth = targetWidth;
		this.targetHeight = targetHeight;
		this.targetFPS = targetFPS;

		implementor = new SwingGameCanvasImplementor(this);
		implementor.setDisplay(initDisplay());
	}

	/**
	 * @return
	 *      A {@link DisplayPanel} with the specified target width, height and FPS, created for this game
	 */
	@Override
	protected final DisplayPanel initDisplay() {
		DisplayPanel display = new DisplayPanel(targetWidth, targetHeight, targetFPS);
		display.create(this);
		return display;
	}

	/**
	 * @return
	 *      The {@link SwingGameCanvasImplementor} used by this game
	 */
	JMECanvasImplementor getCanvasImplementor() {
		return implementor;
	}

	/**
	 * Returns the display.
	 *
	 * @return
	 *      The {@link DisplayPanel} used by the implementor
	 */
	@Override
	public DisplayPanel getDisplay() {
		return implementor.getDisplay();
	}

	/**
	 * Returns the controller. The controller is created in the implementor's setup.
	 *
	 * @return
	 *      The created controller
	 */
	@Override
	public Controller getController() {
		// Null until the canvas implementor's doSetup has run.
		return implementor.getController();
	}
	
	/**
	 * Returns the scene graph. The scene graph is created in the implementor's setup.
	 * 
	 * @return
	 *      The created scene graph
	 */
	@Override
	public SceneGraph getSceneGraph() {
		return implementor.getSceneGraph();
	}

	/**
	 * @return
	 *      The target FPS of the display
	 * @see DisplayPanel#getTargetFPS()
	 * @see GameCore#getCurrentFPS()
	 */
	@Override
	public float getCurrentFPS() {
		// Reports the display's target rate, not a measured one.
		return getDisplay().getTargetFPS();
	}

	/**
	 * @return
	 *      The target FPS of the display
	 * @see DisplayPanel#getTargetFPS()
	 * @see GameCore#getCurrentUPS()
	 */
	@Override
	public float getCurrentUPS() {
		return getDisplay().getTargetFPS();
	}
	
	private float getFrameTime() {
		return getDisplay().getFrameTime();
	}

	private static class SwingGameCanvasImplementor extends JMECanvasImplementor {
		private SwingGame game;
		private DisplayPanel display;
		private Controller controller;
		private SceneGraph scene;

		public SwingGameCanvasImplementor(SwingGame game) {
			this.game = game;
		}

		@Override
		public void doSetup() {
			// The renderer is fetched after super.doSetup.
			super.doSetup();

			setRenderer(DisplaySystem.getDisplaySystem().getRenderer());

			// Created before initGameState, which reaches the scene graph through the game.
			controller = new Controller(display);
			scene = new SceneGraph();

			game.getActiveGameState().initGameState();

			SceneGraphNode root = game.getSceneGraph().getRootNode();
			root.getNodeImpl().update(true);
		}

		public void doUpdate() {
			// Only the game itself may be the active state. Any other state throws on every
			// update.
			if (game.getActiveGameState() != game) {
				throw new UnsupportedOperationException("Multiple game states not supported");
			}

			// As in the window loop: input first, then the game, then the queued tasks. While
			// paused only the input is read.
			controller.update();
			if (game.isPaused()) {
				return;
			}
			game.getActiveGameState().updateGameState(game.getFrameTime());

			for (Camera camera : game.getSceneGraph().getCameras()) {
				camera.update();
			}

			SceneGraphNode root = game.getSceneGraph().getRootNode();
			root.updateTransform();
			// Unlike the game loop, the node is updated with true on every frame.
			root.getNodeImpl().update(true);

			if (AudioSystem.isCreated()) {
				AudioSystem.getSystem().update();
			}

			for (Runnable r : game.flushGameThreadTaskQueue()) {
				r.run();
			}
		}

		public void doRender() {
			if (game.isPaused()) {
				return;
			}
			Renderer renderer = getRenderer();
			renderer.clearBuffers();
			// One draw of the root spatial covers the whole tree. The queue is flushed before the
			// buffers swap.
			renderer.draw(game.getSceneGraph().getRootNode().getNodeImpl().getSpatial());
			renderer.renderQueue();

			renderer.displayBackBuffer();
		}

		protected void setDisplay(DisplayPanel display) {
			this.display = display;
		}
		public DisplayPanel getDisplay() {
			return display;
		}
		
		public Controller getController() {
			return controller;
		}
		
		public SceneGraph getSceneGraph() {
			return scene;
		}
	}
}
