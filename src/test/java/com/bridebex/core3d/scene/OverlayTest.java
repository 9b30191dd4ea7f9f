/*
 * Checks how 2D items drawn over the camera stack up on screen by reading back pixel colours. An
 * OrthoQuad, a painted Overlay and a Quad switched to ortho mode must each show at its set
 * position, and between two ortho quads at the same spot the higher depth must win. It also checks
 * that an Overlay which calls stop from inside its own paint lets its paint thread end. Both
 * helpers are static so other tests can reuse them; SceneEffectsTest builds its textures with
 * filled.
 */
package com.bridebex.core3d.scene;

import static org.junit.jupiter.api.Assertions.*;

import com.bridebex.core3d.TestGame;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

class OverlayTest {
	
	/**
	 * One camera is added at start, so scene.getCamera(0) has a camera to return and the ortho
	 * items below can be attached to it.
	 */
	static TestGame gameWithCamera() throws Exception {
		return TestGame.start(g -> g.getSceneGraph().addCamera(new Camera(g.getDisplay())));
	}
	
	/**
	 * Covers the whole size by size square in one colour; the size passed must be one
	 * BufferedImageTexture accepts, as TextureTest shows.
	 */
	static BufferedImageTexture filled(int size, Color color) {
		BufferedImageTexture texture = new BufferedImageTexture(size, size);
		Graphics2D g = texture.getImage().createGraphics();
		g.setColor(color);
		g.fillRect(0, 0, size, size);
		g.dispose();
		return texture;
	}
	
	@Test
	void orthoQuadsOverlaysAndSceneQuadsAreDrawnOnTop() throws Exception {
		TestGame game = gameWithCamera();
		SceneGraph scene = game.getSceneGraph();
		// A one-element array, because the lambda can only capture effectively final locals but
		// must hand the overlay back so the test can stop it later.
		Overlay[] overlay = new Overlay[1];
		game.run(() -> {
			OrthoQuad quad = new OrthoQuad(64, 64);
			quad.setTexture(filled(64, Color.RED));
			// ortho positions are the quad's centre, counted from the bottom left
			quad.setPosition(100, 380);
			quad.setDepth(2);
			scene.addOrthoQuad(quad, scene.getCamera(0));
			
			// The Overlay's x and y give its top-left corner, counted down from the top of the
			// window: 300 + 32 and 100 + 32 put the middle of the 64 pixel square at pixel (332,
			// 132), where blue is read below.
			overlay[0] = new Overlay(scene.getCamera(0), 300, 100, 64, 64) {
				@Override
				public void paint(Graphics2D g) {
					g.setColor(Color.BLUE);
					g.fillRect(0, 0, 64, 64);
				}
			};
			scene.addOrthoQuad(overlay[0], scene.getCamera(0));
			overlay[0].start();
			
			Quad sceneQuad = new Quad("quad", 64, 64);
			BufferedImage green = new BufferedImage(64, 64, BufferedImage.TYPE_4BYTE_ABGR);
			Graphics2D g = green.createGraphics();
			g.setColor(Color.GREEN);
			g.fillRect(0, 0, 64, 64);
			g.dispose();
			sceneQuad.setTexture(green);
			// After ortho() the position is in screen pixels like an OrthoQuad's: on the 480 row
			// window, 380 up from the bottom is row 480 - 380 = 100, where green is read.
			sceneQuad.ortho();
			sceneQuad.getTransform().setPosition(500, 380, 0);
			scene.getRootNode().addChild(sceneQuad);
		});
		// Gives the overlay time to paint before pixels are read.
		TestGame.sleep(300);
		// The red quad's centre (100, 380) counted from the bottom lies at row 100 from the top,
		// the row game.pixel reads.
		assertArrayEquals(new int[] {255, 0, 0}, game.pixel(100, 100));
		
		// a higher depth is drawn in front, whatever the order the quads were added in
		game.run(() -> {
			OrthoQuad back = new OrthoQuad(64, 64);
			back.setTexture(filled(64, Color.YELLOW));
			// Depth 1 is below the red quad's 2, so although yellow is added later, red must still
			// show at (100, 100).
			back.setDepth(1);
			back.setPosition(100, 380);
			scene.addOrthoQuad(back, scene.getCamera(0));
		});
		assertArrayEquals(new int[] {255, 0, 0}, game.pixel(100, 100));
		// The red quad spans rows 100 - 32 to 100 + 32, so row 140 lies outside it and shows the
		// black background.
		assertArrayEquals(new int[] {0, 0, 0}, game.pixel(100, 140));
		assertArrayEquals(new int[] {0, 0, 255}, game.pixel(332, 132));
		assertArrayEquals(new int[] {0, 255, 0}, game.pixel(500, 100));
		overlay[0].stop();
		
		// an overlay stopped while it paints ends its paint thread
		Thread[] painter = new Thread[1];
		// Released from inside paint, so the test knows the paint has run and painter[0] is set
		// before it joins that thread.
		CountDownLatch painted = new CountDownLatch(1);
		game.run(() -> {
			Overlay stopping = new Overlay(scene.getCamera(0), 0, 0, 8, 8) {
				@Override
				public void paint(Graphics2D g) {
					// stop() is called on the paint thread itself, the case in which that thread
					// must still end.
					stop();
					painter[0] = Thread.currentThread();
					painted.countDown();
				}
			};
			scene.addOrthoQuad(stopping, scene.getCamera(0));
			stopping.start();
		});
		assertTrue(painted.await(TestGame.WAIT_SECONDS, TimeUnit.SECONDS));
		// A bounded join, so a paint thread that never ends fails the assertion below instead of
		// hanging the test.
		painter[0].join(TestGame.WAIT_SECONDS * 1000L);
		assertFalse(painter[0].isAlive(), "paint thread still runs");
		game.stop();
		assertNull(game.failure);
	}
	
}
