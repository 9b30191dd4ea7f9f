package com.bridebex.core3d;

import static org.junit.jupiter.api.Assertions.*;

import com.bridebex.core3d.scene.BufferedImageTexture;
import com.bridebex.core3d.scene.Camera;
import com.bridebex.core3d.scene.LightSource;
import com.bridebex.core3d.scene.Primitive;
import com.bridebex.core3d.scene.SceneGraph;
import com.bridebex.core3d.scene.Shader;
import com.jme.renderer.pass.BasicPassManager;
import com.jmex.effects.glsl.BloomRenderPass;

import java.awt.image.BufferedImage;
import java.lang.reflect.Field;

import org.junit.jupiter.api.Test;

class ShaderTest {
	
	@Test
	void shadersGetOnePassEach() throws Exception {
		Shader[] shaders = new Shader[3];
		BufferedImageTexture white = new BufferedImageTexture(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB) {
			{
				getGraphics().fillRect(0, 0, 8, 8);
			}
		});
		TestGame game = TestGame.start(g -> {
			SceneGraph scene = g.getSceneGraph();
			Camera camera = new Camera(g.getDisplay());
			camera.aim(new Vector3D(0, 0, 10), new Vector3D(0, 0, 0));
			scene.addCamera(camera);
			scene.addLight(LightSource.createDirectionalLight(new Vector3D(0, 0, -1)));
			shaders[0] = new Shader.BloomShader(camera, 2, 2);
			shaders[1] = new Shader.PhongShader();
			shaders[2] = new Shader.DepthOfFieldShader(camera, 2, 1, 5, 20);
			for (int i = 0; i < 4; i++) {
				Primitive box = Primitive.createBox(0.5f, 0.5f, 0.5f);
				box.getTransform().setPosition(-3 + 2 * i, 0, 0);
				box.applyTexture(white);
				box.applyShader(shaders[Math.max(0, i - 1)]);
				scene.getRootNode().addChild(box);
			}
		});
		assertTrue(shaders[0].isSupported());
		// a task runs in an update, once the passes are set up and the boxes placed
		game.run(() -> {});
		
		Field loop = GameCore.class.getDeclaredField("gameloop");
		loop.setAccessible(true);
		Field manager = JMEGameLoop.class.getDeclaredField("passManager");
		manager.setAccessible(true);
		BasicPassManager passes = (BasicPassManager) manager.get(loop.get(game));
		int blooms = 0;
		for (int i = 0; i < passes.passes(); i++) {
			blooms += passes.get(i) instanceof BloomRenderPass ? 1 : 0;
		}
		assertEquals(1, blooms);
		assertEquals(4, passes.passes());
		// The first frame is drawn before the first update places the boxes, and can be the one
		// read back on a slow machine: wait for a later frame.
		long end = System.currentTimeMillis() + 1000L * TestGame.WAIT_SECONDS;
		while (game.pixel(140, 240)[0] <= 50 && System.currentTimeMillis() < end) {
			// each read waits a little for the next frames
		}
		for (int x : new int[] {140, 260, 380, 500}) {
			assertTrue(game.pixel(x, 240)[0] > 50, "box at " + x + " drawn");
		}
		game.stop();
		assertNull(game.failure);
	}
	
}
