/*
 * Loads, draws and queries models on one shared game whose camera looks from (0, 0, 10). Each
 * check adds a model, reads a pixel after TestGame's short wait, and removes it again. All jME
 * work, including conversion, runs on the game thread through call and run. From the checks below,
 * one unit at the origin's depth spans about 64 px.
 */
package com.bridebex.core3d.scene;

import static org.junit.jupiter.api.Assertions.*;

import com.bridebex.core3d.Color3D;
import com.bridebex.core3d.TestGame;
import com.bridebex.core3d.Vector3D;
import com.bridebex.core3d.internal.ModelLoader;
import com.jme.bounding.BoundingBox;
import com.jme.bounding.BoundingSphere;

import java.awt.Color;
import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Models on one game looking from (0, 0, 10) at the origin, lit from behind the camera. */
class ModelTest {
	
	/**
	 * Base URL for the model files, also passed as the folder where textures are looked up.
	 */
	static final URL MODELS = ModelTest.class.getResource("/models/");
	static TestGame game;
	
	@BeforeAll
	static void startGame() throws Exception {
		game = TestGame.startLookingAtOrigin(g -> g.getSceneGraph().addLight(
				LightSource.createDirectionalLight(new Vector3D(0, 0, -1), Color3D.GRAY, Color3D.WHITE)));
	}
	
	@AfterEach
	void clearScene() throws Exception {
		// Clearing the root after each test keeps models from one test out of the next.
		game.run(() -> game.getSceneGraph().getRootNode().clearChildren());
	}
	
	@AfterAll
	static void stopGame() throws Exception {
		game.stop();
		assertNull(game.failure);
	}
	
	/** Shows the model and returns the colour at the window's centre. */
	static int[] centreOf(Model model) throws Exception {
		return colourOf(model, 320, 240);
	}
	
	/** Shows the model and returns the colour at the given point. */
	static int[] colourOf(Model model, int x, int y) throws Exception {
		game.run(() -> game.getSceneGraph().getRootNode().addChild(model));
		int[] colour = game.pixel(x, y);
		game.run(() -> game.getSceneGraph().getRootNode().removeChild(model));
		return colour;
	}
	
	/** 0, 1 or 2 for a clearly red, green or blue colour, otherwise -1. */
	static int hue(int[] rgb) {
		// Example: (200, 30, 20) passes for c = 0 and gives red; (100, 100, 100) fails every c and
		// gives -1.
		for (int c = 0; c < 3; c++) {
			if (rgb[c] > 120 && rgb[(c + 1) % 3] < 60 && rgb[(c + 2) % 3] < 60) {
				return c;
			}
		}
		return -1;
	}
	
	static Model load(URL url) throws Exception {
		// The URL's file part serves as the model's name.
		return game.call(() -> new Model(url.getFile(), url, MODELS));
	}
	
	@Test
	void loadsEveryFormatAndConverts(@TempDir Path dir) throws Exception {
		// Each file is expected to draw a clearly red, green or blue shape over the centre.
		assertEquals(0, hue(centreOf(load(new URL(MODELS, "triangle.dae")))));
		assertEquals(1, hue(centreOf(load(new URL(MODELS, "quad.dae")))));
		assertEquals(2, hue(centreOf(load(new URL(MODELS, "quad.obj")))));
		Model max = game.call(() -> new AnimatedModel("3ds", new URL(MODELS, "quad.3ds"), MODELS));
		game.run(() -> max.applyColor(Color3D.RED));
		assertEquals(0, hue(centreOf(max)), "3ds quad drawn");
		
		File obj = new File(new URL(MODELS, "quad.obj").toURI());
		File jme = dir.resolve("quad.jme").toFile();
		// jME is not thread-safe, so the conversion runs on the game thread too
		game.call(() -> {
			ModelLoader.convert(obj, jme);
			return null;
		});
		// Converting again onto the jme file that now exists is expected to fail with
		// IllegalArgumentException.
		assertThrows(IllegalArgumentException.class, () -> game.call(() -> {
			ModelLoader.convert(obj, jme);
			return null;
		}));
		assertEquals(2, hue(centreOf(load(jme.toURI().toURL()))));
		
		// A material file is not a model, so loading it must throw.
		assertThrows(IllegalArgumentException.class, () -> load(new URL(MODELS, "quad.mtl")));
		
		// a second geometry replaces the first: the quad's top left corner goes, the triangle shows
		Model replaced = load(new URL(MODELS, "quad.dae"));
		URL triangle = new URL(MODELS, "triangle.dae");
		game.run(() -> replaced.setGeometry(triangle, MODELS));
		// (233, 153) lies in the quad's top-left corner. After the swap that area is empty, while
		// the triangle still covers the centre.
		assertEquals(-1, hue(colourOf(replaced, 233, 153)));
		assertEquals(0, hue(centreOf(replaced)));
		
		// a bare file name converts, with textures looked up in the working directory
		Path bare = Path.of("bare-name-test.obj");
		try {
			Files.write(bare, Arrays.asList("v 0 0 0", "v 1 0 0", "v 0 1 0", "f 1 2 3"));
			game.call(() -> {
				ModelLoader.convert(bare.toFile(), dir.resolve("bare.jme").toFile());
				return null;
			});
		} finally {
			Files.deleteIfExists(bare);
		}
		assertTrue(dir.resolve("bare.jme").toFile().length() > 0);
	}
	
	@Test
	void modelLook() throws Exception {
		Primitive box = game.box(Color3D.RED);
		int opaque = centreOf(box)[0];
		assertTrue(opaque > 120);
		game.run(() -> box.applyAlpha(0.5f));
		int half = centreOf(box)[0];
		// The alpha-0.5 box must show between 35 % and 65 % of the opaque red; for opaque 200 that
		// is between 70 and 130.
		assertTrue(half > opaque * 0.35 && half < opaque * 0.65, "alpha 0.5: " + half + " of " + opaque);
		assertThrows(IllegalArgumentException.class, () -> box.applyAlpha(1.5f));
		
		Primitive wired = game.box(Color3D.RED);
		game.run(() -> game.getSceneGraph().getRootNode().addChild(wired));
		// 32 px right of the centre lies on the box's face, which wireframe leaves black.
		assertEquals(0, hue(game.pixel(352, 240)));
		game.run(() -> wired.applyWireframe(1));
		assertArrayEquals(new int[] {0, 0, 0}, game.pixel(352, 240));
		game.run(() -> game.getSceneGraph().getRootNode().removeChild(wired));
		
		BufferedImageTexture green = OverlayTest.filled(8, Color.GREEN);
		Primitive quad = game.call(() -> {
			Primitive q = Primitive.createQuad(4, 4);
			q.getTransform().getRotation().setX(0);
			q.applyTexture(green);
			return q;
		});
		assertEquals(1, hue(centreOf(quad)));
		game.run(() -> quad.applyEnvironmentMap(green, OverlayTest.filled(8, Color.WHITE)));
		assertEquals(1, hue(centreOf(quad)));
		// a normal map that faces the camera keeps the texture's colour
		BufferedImageTexture facing = OverlayTest.filled(8, new Color(128, 128, 255));
		game.run(() -> quad.applyBumpMap(OverlayTest.filled(8, Color.RED), facing));
		assertEquals(0, hue(centreOf(quad)), "bump mapped quad drawn in the texture's colour");
		
		game.run(() -> {
			quad.setBounds(Model.Bounds.SPHERE);
			// update(false) refreshes the world bound so the type check below sees the sphere
			// bound.
			quad.getNodeImpl().update(false);
		});
		assertEquals(Model.Bounds.SPHERE, quad.getBounds());
		assertTrue(quad.getNodeImpl().getSpatial().getWorldBound() instanceof BoundingSphere);
	}
	
	@Test
	void sharedModelsDrawOneGeometryTwice() throws Exception {
		Primitive box = game.box(Color3D.RED);
		SharedModel[] shared = new SharedModel[2];
		game.run(() -> {
			for (int i = 0; i < 2; i++) {
				shared[i] = new SharedModel(box);
				shared[i].getTransform().setPosition(6 * i - 3, 0, 0);
				game.getSceneGraph().getRootNode().addChild(shared[i]);
			}
		});
		// x = 3 lands 3 * 64 = 192 px right of centre. The centre itself falls in the empty gap
		// between the two copies.
		assertEquals(0, hue(game.pixel(320 + 3 * 64, 240)));
		assertEquals(-1, hue(game.pixel(320, 240)));
		// a colour applied to one copy reaches the other
		game.run(() -> shared[1].applyColor(Color3D.BLUE));
		// Blue shows on the left copy, at x = -3, although only the right copy was coloured.
		assertEquals(2, hue(game.pixel(320 - 3 * 64, 240)));
		
		// a source that has been shown at (0, -2, 0) is shared there, not twice as low
		Primitive shown = game.box(Color3D.RED);
		shown.getTransform().setPosition(0, -2, 0);
		// Showing the box once applies its (0, -2, 0) position before it is shared.
		centreOf(shown);
		SharedModel low = game.call(() -> new SharedModel(shown));
		// y = -2 is 128 px below centre, so the box fills rows 304 to 432 and 330 is inside. A box
		// at y = -4 would start at row 432 and miss 330.
		assertEquals(0, hue(colourOf(low, 320, 330)));
		
		Primitive parented = game.box(Color3D.RED);
		game.run(() -> game.getSceneGraph().getRootNode().addChild(parented));
		// A model that already has a parent cannot be shared.
		assertThrows(IllegalArgumentException.class, () -> new SharedModel(parented));
	}
	
	@Test
	void collisionAndPicking() throws Exception {
		Primitive a = game.box(Color3D.RED), b = game.box(Color3D.BLUE);
		game.run(() -> {
			b.getTransform().setPosition(1.5f, 0, 0);
			game.getSceneGraph().getRootNode().addChild(a);
			game.getSceneGraph().getRootNode().addChild(b);
		});
		// The sleep lets an update refresh the world bounds before the collision checks.
		TestGame.sleep(100);
		// Boxes of half-size 1 centred 1.5 apart overlap from x = 0.5 to 1. At 5 apart they no
		// longer touch.
		assertTrue(game.call(() -> a.hasCollision(b, false)));
		assertTrue(game.call(() -> a.hasCollision(b, true)));
		game.run(() -> b.getTransform().setPosition(5, 0, 0));
		TestGame.sleep(100);
		assertFalse(game.call(() -> a.hasCollision(b, false)));
		
		Vector3D eye = new Vector3D(0, 0, 10), ahead = new Vector3D(0, 0, -1), up = new Vector3D(0, 1, 0);
		assertTrue(game.call(() -> a.pickClosest(eye, ahead, true)));
		assertFalse(game.call(() -> a.pickClosest(eye, up, false)));
		// The ray from z = 10 reaches the box's front face at z = 1, a distance of 9. A miss gives
		// 0.
		assertEquals(9, game.call(() -> a.pickDistance(eye, ahead, true)), 1e-3);
		assertEquals(0, game.call(() -> a.pickDistance(eye, up, true)), 0);
		
		// a ray through the sphere's bounds that misses the sphere
		Primitive sphere = game.call(() -> Primitive.createSphere(1, 16));
		sphere.getTransform().setPosition(10, 0, 0);
		game.run(() -> game.getSceneGraph().getRootNode().addChild(sphere));
		// This point lies inside the sphere's unit bounding box but about 1.27 from its centre,
		// outside the sphere. The bounds test with false hits it, while the triangle test with
		// true misses it.
		Vector3D corner = new Vector3D(10.9f, 0.9f, 10);
		assertTrue(game.call(() -> sphere.pickClosest(corner, ahead, false)));
		assertFalse(game.call(() -> sphere.pickClosest(corner, ahead, true)));
		assertEquals(0, game.call(() -> sphere.pickDistance(corner, ahead, true)), 0);
	}
	
	@Test
	void billboardStandsOnItsOrigin() throws Exception {
		BufferedImageTexture green = OverlayTest.filled(8, Color.GREEN);
		Billboard billboard = game.call(() -> {
			Billboard b = new Billboard("b", 2, 2, green);
			game.getSceneGraph().getRootNode().addChild(b);
			return b;
		});
		TestGame.sleep(100);
		BoundingBox bound = (BoundingBox) game.call(() -> billboard.getNodeImpl().getSpatial().getWorldBound());
		// A 2x2 billboard standing on its origin spans y from 0 to 2, so its centre is at y = 1
		// and its extents are 1.
		assertEquals(1, bound.getCenter().y, 1e-3);
		assertEquals(1, bound.yExtent, 1e-3);
		assertEquals(1, bound.xExtent, 1e-3);
		// Row 200 lies above the origin's row 240 and hits the billboard; row 260 lies below its
		// base and stays empty.
		assertEquals(1, hue(game.pixel(320, 200)));
		assertEquals(-1, hue(game.pixel(320, 260)));
	}
	
}
