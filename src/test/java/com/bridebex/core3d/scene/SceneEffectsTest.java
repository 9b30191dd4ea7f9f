/*
 * Runs one game for the whole class, shared through static fields, and judges lights, fog, the sky
 * box, the lens flare and level of detail by the colour at chosen pixels. The hue helper from
 * ModelTest is expected to give 0 under a red light, 1 under green, 2 under blue and -1 with no
 * light. Since the game outlives each test, every test must leave the scene empty for the next,
 * which clearScene does after each one.
 */
package com.bridebex.core3d.scene;

import static com.bridebex.core3d.scene.ModelTest.hue;
import static org.junit.jupiter.api.Assertions.*;

import com.bridebex.core3d.Color3D;
import com.bridebex.core3d.TestGame;
import com.bridebex.core3d.Vector3D;

import java.awt.Color;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Lights, fog, sky box, lens flare and LOD on one game looking from (0, 0, 10) at the origin. */
class SceneEffectsTest {
	
	/**
	 * Static, so every test in the class draws on the same display and scene graph.
	 */
	static TestGame game;
	static SceneGraph scene;
	
	@BeforeAll
	static void startGame() throws Exception {
		game = TestGame.startLookingAtOrigin(null);
		scene = game.getSceneGraph();
	}
	
	@AfterEach
	void clearScene() throws Exception {
		game.run(() -> {
			scene.clear();
			// The lights are copied to an array first, so removeLight does not change the
			// collection being walked.
			for (LightSource light : scene.getLights().toArray(new LightSource[0])) {
				scene.removeLight(light);
			}
		});
	}
	
	@AfterAll
	static void stopGame() throws Exception {
		game.stop();
		assertNull(game.failure);
	}
	
	@Test
	void lightsColourEnableAndRemove() throws Exception {
		Primitive box = game.box(Color3D.WHITE);
		// The last colour is the diffuse one, as setDiffuseColor later turns the bulb from green
		// to blue; the black first colour leaves only red on the white box.
		LightSource sun = LightSource.createDirectionalLight(new Vector3D(0, 0, -1), Color3D.BLACK, Color3D.RED);
		game.run(() -> {
			scene.getRootNode().addChild(box);
			scene.addLight(sun);
		});
		assertEquals(0, hue(game.pixel(320, 240)));
		game.run(() -> sun.setEnabled(false));
		// With the only light disabled, the red channel must fall below 80.
		assertTrue(game.pixel(320, 240)[0] < 80, "disabled light");
		
		// At z = 5 the bulb lies between the camera at z = 10 and the box at the origin, lighting
		// the side the camera sees.
		LightSource bulb = LightSource.createPointLight(new Vector3D(0, 0, 5), Color3D.BLACK, Color3D.GREEN);
		game.run(() -> {
			scene.removeLight(sun);
			scene.addLight(bulb);
		});
		assertEquals(1, hue(game.pixel(320, 240)));
		game.run(() -> bulb.setDiffuseColor(Color3D.BLUE));
		assertEquals(2, hue(game.pixel(320, 240)));
		game.run(() -> scene.removeLight(bulb));
		assertEquals(-1, hue(game.pixel(320, 240)), "removed light");
	}
	
	@Test
	void fogSkyBoxLensFlareAndClear() throws Exception {
		Primitive box = game.box(Color3D.WHITE);
		game.run(() -> {
			scene.getRootNode().addChild(box);
			scene.addLight(LightSource.createDirectionalLight(new Vector3D(0, 0, -1), Color3D.WHITE, Color3D.WHITE));
			// Under blue fog the white-lit box must read blue, hue 2; after removeFogging its red
			// channel returns above 200.
			scene.addFogging(Color3D.BLUE, 1, 5);
		});
		assertEquals(2, hue(game.pixel(320, 240)));
		game.run(scene::removeFogging);
		assertTrue(game.pixel(320, 240)[0] > 200, "fog removed");
		
		BufferedImageTexture red = OverlayTest.filled(8, Color.RED);
		game.run(() -> {
			// At pixel (5, 5) the box does not cover the view, so the red sky box shows there.
			scene.addSkyBox(red, red, 100, 100);
			scene.addLensFlare(new Vector3D(0, 5, -20), new ImageTexture[] {red, red, red, red});
		});
		assertEquals(0, hue(game.pixel(5, 5)));
		assertNotNull(scene.getRootNode().getChild("lensflare"));
		// A lens flare takes more than one texture: four are accepted above, while a single one
		// throws.
		assertThrows(IllegalArgumentException.class, () -> scene.addLensFlare(new Vector3D(), new ImageTexture[] {red}));
		
		game.run(() -> {
			// Fog is added again just before clear, so the checks below show that clear takes the
			// fog off as well as the children.
			scene.addFogging(Color3D.BLUE, 1, 5);
			scene.clear();
		});
		assertArrayEquals(new int[] {0, 0, 0}, game.pixel(5, 5));
		assertEquals(0, scene.getRootNode().getNumChildren());
		game.run(() -> scene.getRootNode().addChild(box));
		assertTrue(game.pixel(320, 240)[0] > 200, "clear takes the fog off");
	}
	
	@Test
	void levelOfDetailFollowsTheEye() throws Exception {
		Primitive high = game.box(Color3D.RED), low = game.box(Color3D.BLUE);
		// LODNode keeps this vector, so changing it in place with setVector, not a new vector, is
		// what moves the eye.
		Vector3D eye = new Vector3D(0, 0, 3);
		LODNode lod = game.call(() -> {
			LODNode node = new LODNode("lod", high, low, eye, 5);
			scene.getRootNode().addChild(node);
			scene.addLight(LightSource.createDirectionalLight(new Vector3D(0, 0, -1), Color3D.BLACK, Color3D.WHITE));
			return node;
		});
		assertEquals(0, hue(game.pixel(320, 240)));
		assertTrue(lod.isHighLevelActive());
		// The assertions expect only x and z to count: (4, 50, 3) is sqrt(4 * 4 + 3 * 3) = 5 from
		// the origin in x and z and keeps the high level.
		game.run(() -> eye.setVector(4, 50, 3));
		assertEquals(0, hue(game.pixel(320, 240)), "height does not count");
		// At z = 20 the eye is well beyond 5, so the blue low-level box shows and isLowLevelActive
		// is true.
		game.run(() -> eye.setVector(0, 0, 20));
		assertEquals(2, hue(game.pixel(320, 240)));
		assertTrue(lod.isLowLevelActive());
	}
	
}
