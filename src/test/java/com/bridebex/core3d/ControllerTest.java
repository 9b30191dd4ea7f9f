/*
 * Drives the real TestGame window with xdotool and reads Controller state on the game thread
 * through call. Each check waits 200 ms so the game can take in the input events first. Each test
 * starts its own game and stops it at the end.
 */
package com.bridebex.core3d;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class ControllerTest {
	
	@Test
	void mousePositionCountsFromTheTopLeftPixel() throws Exception {
		TestGame game = TestGame.start(null);
		TestGame.focusWindow();
		Controller controller = game.getController();
		TestGame.xdotool("search", "--name", "^TestGame$", "mousemove", "--window", "%1", "0", "0");
		TestGame.sleep(200);
		assertArrayEquals(new int[] {0, 0}, game.call(() -> new int[] {controller.getMouseX(), controller.getMouseY()}));
		// (639, 479) is the bottom-right pixel of the 640x480 window.
		TestGame.xdotool("search", "--name", "^TestGame$", "mousemove", "--window", "%1", "639", "479");
		TestGame.sleep(200);
		assertArrayEquals(new int[] {639, 479}, game.call(() -> new int[] {controller.getMouseX(), controller.getMouseY()}));
		game.stop();
	}
	
	@Test
	void heldKeyIsPressed() throws Exception {
		TestGame game = TestGame.start(null);
		TestGame.focusWindow();
		Controller controller = game.getController();
		assertFalse(game.call(() -> controller.isKeyPressed(Controller.KEY_A)));
		TestGame.xdotool("keydown", "a");
		TestGame.sleep(200);
		try {
			assertTrue(game.call(() -> controller.isKeyPressed(Controller.KEY_A)));
			assertFalse(game.call(() -> controller.isKeyPressed(Controller.KEY_B)));
		} finally {
			// The key is released in finally, so a failed assertion cannot leave 'a' held down for
			// later tests.
			TestGame.xdotool("keyup", "a");
		}
		TestGame.sleep(200);
		assertFalse(game.call(() -> controller.isKeyPressed(Controller.KEY_A)));
		game.stop();
	}
	
}
