/*
 * Runs a fixed-step game loop for a GameCore on jME's AbstractGame. start sets up the context,
 * game state and render passes, then keeps running catch-up updates at the core's target rate and
 * draws once each time round. initPasses builds one world pass plus one pass for each distinct
 * model shader; update needs it to have run, and render skips until it has. Running totals of
 * time, updates and frames feed the FPS and UPS getters. Cleanup runs before any caught error is
 * handed to the core, and quit ends the game.
 */
package com.bridebex.core3d;

import com.bridebex.core3d.internal.SceneHelper;
import com.bridebex.core3d.scene.Camera;
import com.bridebex.core3d.scene.Model;
import com.bridebex.core3d.scene.OrthoQuad;
import com.bridebex.core3d.scene.SceneGraphGroupNode;
import com.bridebex.core3d.scene.SceneGraphNode;
import com.bridebex.core3d.scene.Shader;
import com.jme.app.AbstractGame;
import com.jme.renderer.Renderer;
import com.jme.renderer.pass.BasicPassManager;
import com.jme.renderer.pass.RenderPass;
import com.jme.system.DisplaySystem;
import com.jme.system.GameSettings;
import com.jme.util.TextureManager;
import com.jme.util.lwjgl.LWJGLTimer;
import com.jmex.audio.AudioSystem;

import java.util.logging.Level;
import java.util.logging.Logger;

class JMEGameLoop extends AbstractGame {
	static {
		// Lowers jME logging to warnings once, when the class is loaded.
		Logger.getLogger("com.jme").setLevel(Level.WARNING);
		Logger.getLogger("com.jmex").setLevel(Level.WARNING);
	}

	private GameCore core;
	private BasicPassManager passManager;
	private LWJGLTimer timer;
	/**
	 * Timer ticks covered by counted updates, used with the two counts below for the rate getters.
	 */
	private long totalTime;
	private long totalUpdates;
	private long totalFrames;

	public static final String RENDERER = "LWJGL";
	/**
	 * The most updates run in one pass of the loop before any remaining backlog is dropped.
	 */
	private static final int MAX_FRAME_SKIPS = 20;
	/**
	 * Compared with totalTime, which is in timer ticks, so how long it spans depends on the
	 * timer's resolution.
	 */
	private static final int STATISTICS_PERIOD = 2000;
	private static final boolean DEBUG_BOUNDS = false;

	public JMEGameLoop(GameCore core) {
		this.core = core;

		// The jME settings dialog is never shown.
		setConfigShowMode(ConfigShowMode.NeverShow);
	}

	public void start() {
		Throwable exception = null;

		try {
			getAttributes();

			initSystem();

			assertDisplayCreated();

			initGame();

			initPasses();

			// With a resolution of 1000 ticks a second and 50 UPS, tickTime is 20 and dt is 0.02;
			// integer division drops any remainder. A target UPS of 0 throws here, and the catch
			// below hands that to the core.
			long tickTime = timer.getResolution() / core.getTargetUPS();
			float dt = 1F / core.getTargetUPS();
			long updatedTime = timer.getTime();
			long currentTime = timer.getTime();
			int loops = 0;
			while (!finished && !DisplaySystem.getDisplaySystem().isClosing()) {
				currentTime = timer.getTime();
				loops = 0;
				// While paused nothing is updated or drawn, and updatedTime keeps up with the clock so
				// that resuming brings no catch-up updates. Input is still read and the window polled.
				if (core.isPaused()) {
					core.getController().update();
					org.lwjgl.opengl.Display.processMessages();
					updatedTime = currentTime;
					Thread.sleep(1000 / core.getTargetUPS());
					continue;
				}
				// Updates run while more than one tick is owed, so being exactly one tick behind
				// runs none. Behind by 65 with tickTime 20, updates run at 65, 45 and 25, leaving
				// 5.
				while (currentTime - updatedTime > tickTime && loops < MAX_FRAME_SKIPS) {
					core.getController().update();
					update(dt);
					updatedTime += tickTime;
					loops++;
					totalTime += tickTime;
					totalUpdates++;
				}
				// Still behind after the skip limit, so the backlog is dropped. updatedTime is left
				// exactly one tick behind, and the game slows down instead of spiralling.
				if (currentTime - updatedTime > tickTime) {
					updatedTime = currentTime - tickTime;
				}

				render(dt);
				totalFrames++;

				// Halving all three keeps their ratios but bounds the totals. For example, 2040
				// ticks, 100 updates and 90 frames become 1020, 50 and 45, and the rates stay the
				// same.
				if (totalTime > STATISTICS_PERIOD) {
					totalTime /= 2;
					totalUpdates /= 2;
					totalFrames /= 2;
				}

				SceneHelper.getRenderer().displayBackBuffer();

				Thread.yield();
			}
		} catch (Throwable e) {
			// Any error, including one thrown during setup, is held until cleanup has run.
			exception = e;
		} finally {
			cleanup();
		}

		if (exception != null) {
			core.onException(exception);
		}

		quit();
	}

	protected void initSystem() {
		core.initContext();
		display = DisplaySystem.getDisplaySystem();
		// Kept as the loop's clock and for the rate getters, which divide by its resolution.
		timer = (LWJGLTimer) LWJGLTimer.getTimer();
	}

	private void initPasses() {
		RenderPass worldPass = new RenderPass();
		worldPass.setEnabled(true);

		// The world pass draws the whole scene from its root spatial.
		worldPass.add(core.getSceneGraph().getRootNode().getNodeImpl().getSpatial());

		passManager = new BasicPassManager();
		passManager.add(worldPass);

		// Shader passes are added after the world pass, so they render after it in each call to
		// renderPasses.
		initShaderPasses(core.getSceneGraph().getRootNode());
	}

	/**
	 * Walks the scene depth first. A shader shared by several models has its pass added only once,
	 * because of the contains check.
	 */
	private void initShaderPasses(SceneGraphNode node) {
		if (node instanceof Model) {
			Shader shader = ((Model) node).getShader();
			if (shader != null && !passManager.contains(shader.getPass())) {
				passManager.add(shader.getPass());
			}
		}

		if (node instanceof SceneGraphGroupNode) {
			for (SceneGraphNode child : ((SceneGraphGroupNode) node).getChildren()) {
				initShaderPasses(child);
			}
		}
	}

	protected void initGame() {
		core.initGameState();

		// The root is updated once with true before the loop starts, while each tick in update
		// passes false.
		core.getSceneGraph().getRootNode().getNodeImpl().update(true);
	}

	protected void update(float dt) {
		core.getActiveGameState().updateGameState(dt);

		SceneGraphNode rootNode = core.getSceneGraph().getRootNode();
		rootNode.updateTransform();
		rootNode.updateGraphics(dt);

		rootNode.getNodeImpl().update(false);

		passManager.updatePasses(dt);

		// Tracks refresh their playing state and volume only here, once audio is in use.
		if (AudioSystem.isCreated()) {
			AudioSystem.getSystem().update();
		}

		// Tasks queued for the game thread run last in each tick, after the scene, the passes and
		// the audio have been updated.
		for (Runnable r : core.flushGameThreadTaskQueue()) {
			r.run();
		}
	}

	protected void render(float dt) {
		// Skips drawing until initPasses has built the pass manager.
		if (passManager == null) {
			return;
		}

		Renderer renderer = SceneHelper.getRenderer();
		renderer.clearBuffers();

		// Buffers are cleared once per frame, then every camera draws all passes and its own ortho
		// quads into that same frame.
		for (Camera camera : core.getSceneGraph().getCameras()) {
			camera.update();
			camera.getCamera().update();
			renderer.setCamera(camera.getCamera());

			passManager.renderPasses(renderer);

			for (OrthoQuad quad : core.getSceneGraph().getOrthoQuads(camera)) {
				quad.render(dt);
			}

			// Flushes what was queued under this camera before the next camera is set.
			renderer.renderQueue();
		}
	}

	protected void cleanup() {
		// Also runs when start fails early, which is why the pass manager, controller and display
		// are checked for null.
		core.getActiveGameState().cleanupGameState();

		TextureManager.clearCache();
		TextureManager.doTextureCleanup();

		if (passManager != null) {
			passManager.cleanUp();
			passManager.clearAll();
		}

		if (core.getController() != null) {
			core.getController().stop();
		}
		if (core.getDisplay() != null) {
			core.getDisplay().close();
		}
	}

	protected void quit() {
		core.endGame();
	}

	protected void reinit() {

	}

	protected void getAttributes() {

	}

	protected GameSettings getNewSettings() {
		return null;
	}

	public float getCurrentFPS() {
		// With a resolution of 1000, a totalTime of 1000 is one second, so 58 frames give 58. With
		// no frames and no time, the result is NaN, which fails the test, so 0 is returned.
		float seconds = (float)totalTime / timer.getResolution();
		float rate = totalFrames / seconds;
		return rate > 0F ? rate : 0F;
	}

	public float getCurrentUPS() {
		float seconds = (float)totalTime / timer.getResolution();
		float rate = totalUpdates / seconds;
		return rate > 0F ? rate : 0F;
	}
}
