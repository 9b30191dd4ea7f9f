/*
 * Runs a SwingGame inside a packed JFrame and checks that it works there. The checks cover init,
 * updates, queued tasks, drawing, mouse input relative to the canvas, and pausing. PanelGame
 * records what its game thread sees in volatile fields, and the test thread reads them after
 * sleeps.
 */
package com.bridebex.core3d;

import static org.junit.jupiter.api.Assertions.*;

import com.bridebex.core3d.scene.Camera;
import com.bridebex.core3d.scene.Primitive;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Robot;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class SwingGameTest {
	
	static class PanelGame extends SwingGame {
		final CountDownLatch initialized = new CountDownLatch(1);
		/**
		 * These fields are volatile because the game thread writes them and the test thread reads
		 * them.
		 */
		volatile int updates, clicks;
		volatile int mouseX, mouseY;
		
		PanelGame() {
			super(320, 240, 60);
		}
		
		@Override
		public void initGameState() {
			Camera camera = new Camera(getDisplay());
			camera.aim(new Vector3D(0, 0, 10), new Vector3D(0, 0, 0));
			getSceneGraph().addCamera(camera);
			getSceneGraph().getRootNode().addChild(Primitive.createBox(1, 1, 1));
			// Counting down last means a successful await also sees the camera and box in place.
			initialized.countDown();
		}
		
		@Override
		public void updateGameState(float tpf) {
			updates++;
			if (getController().isMouseButtonClicked()) {
				clicks++;
			}
			mouseX = getController().getMouseX();
			mouseY = getController().getMouseY();
		}
	}
	
	@Test
	void runsInAPackedFrame() throws Exception {
		TestGame.assumeNatives();
		PanelGame[] game = new PanelGame[1];
		JFrame[] frame = new JFrame[1];
		// The game and frame are made and shown on the Swing event thread, and the test waits for
		// that with invokeAndWait.
		SwingUtilities.invokeAndWait(() -> {
			game[0] = new PanelGame();
			frame[0] = new JFrame("SwingGame");
			frame[0].add(game[0].getDisplay());
			frame[0].pack();
			frame[0].setLocation(0, 0);
			frame[0].setVisible(true);
		});
		PanelGame g = game[0];
		try {
			assertTrue(g.initialized.await(TestGame.WAIT_SECONDS, TimeUnit.SECONDS), "initGameState did not run");
			// pack sizes the game's first child component to the 320x240 given to the constructor.
			assertEquals(new Dimension(320, 240), g.getDisplay().getComponent(0).getSize(), "canvas size");
			TestGame.sleep(500);
			assertTrue(g.updates > 5, "updates: " + g.updates);
			
			CountDownLatch ran = new CountDownLatch(1);
			g.addGameThreadTask(ran::countDown);
			assertTrue(ran.await(TestGame.WAIT_SECONDS, TimeUnit.SECONDS), "queued task did not run");
			
			Point[] canvas = new Point[1];
			SwingUtilities.invokeAndWait(() -> canvas[0] = g.getDisplay().getComponent(0).getLocationOnScreen());
			// (160, 120) is the canvas centre, where the box sits.
			assertEquals(Color.WHITE, new Robot().getPixelColor(canvas[0].x + 160, canvas[0].y + 120), "the canvas draws the box");
			// Moves the pointer to (99, 49) measured from the canvas's top-left corner, which the
			// controller should report as is.
			TestGame.xdotool("mousemove", "" + (canvas[0].x + 99), "" + (canvas[0].y + 49));
			TestGame.xdotool("mousedown", "1");
			TestGame.sleep(300);
			TestGame.xdotool("mouseup", "1");
			TestGame.sleep(300);
			// One press and release counts as one click.
			assertEquals(1, g.clicks);
			assertEquals(99, g.mouseX);
			assertEquals(49, g.mouseY);
			
			g.setPaused(true);
			// The first sleep lets any update already in progress finish before the count is
			// taken.
			TestGame.sleep(200);
			int paused = g.updates;
			TestGame.sleep(500);
			assertEquals(paused, g.updates);
			g.setPaused(false);
			TestGame.sleep(300);
			assertTrue(g.updates > paused);
		} finally {
			// The frame is disposed even when an assertion fails.
			SwingUtilities.invokeAndWait(frame[0]::dispose);
		}
	}
	
}
