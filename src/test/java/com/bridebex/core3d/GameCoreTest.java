/*
 * Checks GameCore's loop on a running TestGame: its update rate, pausing, the range of the UPS
 * setting, window settings, the game-thread task queue, and switching between game states.
 * Counters such as updates and cleanups are written by the game thread and read here after sleeps.
 */
package com.bridebex.core3d;

import static org.junit.jupiter.api.Assertions.*;

import com.bridebex.core3d.scene.SceneGraphNode;

import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

class GameCoreTest {
	
	@Test
	void loopRunsAtTargetUpsUntilStopped() throws Exception {
		TestGame game = TestGame.start(g -> g.setTargetUPS(30));
		int before = game.updates;
		TestGame.sleep(2000);
		int updates = game.updates - before;
		// Two seconds at 30 UPS should give 60 updates; the range 45 to 75 allows 25 % either way
		// for a loaded machine.
		assertTrue(updates >= 45 && updates <= 75, "updates in 2 s at 30 UPS: " + updates);
		assertEquals(30, game.getCurrentUPS(), 6);
		assertTrue(game.getCurrentFPS() > 0);
		game.stop();
		// Stopping runs cleanupGameState exactly once.
		assertEquals(1, game.cleanups);
		int after = game.updates;
		TestGame.sleep(300);
		// No update may run once stop has returned.
		assertEquals(after, game.updates);
		assertNull(game.failure);
	}
	
	@Test
	void pauseHaltsUpdatesAndRenderingUntilResumed() throws Exception {
		TestGame game = TestGame.start(null);
		// Pausing from inside a game-thread task means the count read next cannot move afterwards.
		game.run(() -> game.setPaused(true));
		int paused = game.updates;
		TestGame.sleep(1000);
		assertEquals(paused, game.updates);
		assertTrue(game.isPaused());
		game.setPaused(false);
		TestGame.sleep(500);
		int resumed = game.updates - paused;
		// Half a second at the default of 50 UPS is about 25 updates.
		assertTrue(resumed > 10 && resumed < 40, "updates in 0.5 s after resume at 50 UPS: " + resumed);
		game.stop();
	}
	
	@Test
	void targetUpsMustBeInRange() {
		TestGame game = new TestGame(null);
		game.setTargetUPS(1);
		game.setTargetUPS(100);
		assertThrows(IllegalArgumentException.class, () -> game.setTargetUPS(0));
		assertThrows(IllegalArgumentException.class, () -> game.setTargetUPS(101));
		// The rejected values 0 and 101 leave the last valid target, 100, in place.
		assertEquals(100, game.getTargetUPS());
	}
	
	@Test
	void windowLook() throws Exception {
		TestGame game = TestGame.start(null);
		DisplayWindow window = (DisplayWindow) game.getDisplay();
		BufferedImage icon = new BufferedImage(20, 20, BufferedImage.TYPE_INT_ARGB);
		game.run(() -> {
			window.setWindowTitle("look");
			window.setWindowIcon(icon);
			window.setBackgroundColor(new Color3D(0, 128, 255));
			window.setMouseCursorVisible(false);
		});
		assertEquals("look", org.lwjgl.opengl.Display.getTitle());
		// The scene is empty, so the window's centre shows the background colour.
		assertArrayEquals(new int[] {0, 128, 255}, game.pixel(320, 240));
		assertFalse(window.isMouseCursorVisible());
		game.run(() -> window.setMouseCursorVisible(true));
		assertTrue(window.isMouseCursorVisible());
		game.stop();
	}
	
	@Test
	void tasksRunOnTheGameThread() throws Exception {
		TestGame game = TestGame.start(null);
		assertFalse(game.isGameThread());
		assertTrue(game.call(game::isGameThread));
		// tasks added from this thread while the game thread flushes the queue: none is lost
		int[] ran = new int[1];
		// The count is read by a task added after all 200000, so it matches only if no task was
		// dropped while the queue was being emptied.
		for (int i = 0; i < 200000; i++) {
			game.addGameThreadTask(() -> ran[0]++);
		}
		assertEquals(200000, game.call(() -> ran[0]));
		game.stop();
	}
	
	@Test
	void statesSwitchAndKeepTheirOwnRoot() throws Exception {
		TestGame game = TestGame.start(null);
		int[] stateUpdates = new int[1];
		AbstractGameState state = new AbstractGameState(game) {
			@Override
			public void updateGameState(float dt) {
				stateUpdates[0]++;
			}
		};
		SceneGraphNode child = new SceneGraphNode("child");
		game.run(() -> {
			game.changeActiveGameState(state);
			state.getRootNode().addChild(child);
		});
		// Switching to another state runs the game's cleanupGameState once.
		assertEquals(1, game.cleanups);
		assertSame(state, game.getActiveGameState());
		// The active state's root hangs under the scene root with the name "root".
		assertSame(state.getRootNode(), game.getSceneGraph().getRootNode().getChild("root"));
		int gameUpdates = game.updates;
		TestGame.sleep(300);
		// While another state is active, the game's own updateGameState does not run.
		assertEquals(gameUpdates, game.updates);
		assertTrue(stateUpdates[0] > 0);
		
		// Switching back detaches the state's root. The child stays on that root, which now has no
		// parent, and the inactive state refuses getRootNode.
		game.run(() -> game.changeActiveGameState(game));
		assertNull(game.getSceneGraph().getRootNode().getChild("root"));
		assertNull(child.getParent().getParent());
		assertThrows(IllegalStateException.class, state::getRootNode);
		game.stop();
	}
	
}
