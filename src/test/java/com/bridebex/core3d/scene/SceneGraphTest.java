/*
 * Covers the scene graph in two ways: the node tree and its transforms with no display, and then,
 * on a running game, drawing of the built-in primitives, camera following, moving, aiming and
 * split screen, the checkerboard floor helper, and mouse-look driven by real input through
 * xdotool. Pixel checks mostly test one channel against a threshold rather than an exact colour,
 * since lit surfaces are shaded. Each game-backed test starts and stops its own game.
 */
package com.bridebex.core3d.scene;

import static org.junit.jupiter.api.Assertions.*;

import com.bridebex.core3d.AbstractGameState;
import com.bridebex.core3d.Color3D;
import com.bridebex.core3d.TestGame;
import com.bridebex.core3d.Transform3D;
import com.bridebex.core3d.Vector3D;
import com.bridebex.core3d.internal.SceneHelper;

import org.junit.jupiter.api.Test;

class SceneGraphTest {
	
	@Test
	void groupNodesCarryTheirChildren() {
		SceneGraphGroupNode parent = new SceneGraphGroupNode("parent");
		SceneGraphNode child = new SceneGraphNode("child");
		parent.addChild(child);
		// The parent sits at (1, 2, 3) with scale 2 and the child at (1, 0, 0), so the child's
		// world x is 1 + 2 * 1 = 3, y stays 2 and its world scale is 2.
		parent.getTransform().setPosition(1, 2, 3);
		parent.getTransform().setScale(2);
		child.getTransform().setPosition(1, 0, 0);
		// Both updates are made before the child's world transform is read.
		parent.updateTransform();
		parent.getNodeImpl().update(false);
		
		Transform3D world = child.getWorldTransform();
		assertEquals(3, world.getPosition().getX(), 1e-5);
		assertEquals(2, world.getPosition().getY(), 1e-5);
		assertEquals(2, world.getScale().getZ(), 1e-5);
		assertSame(child, parent.getChild("child"));
		assertNull(parent.getChild("other"));
		
		SceneGraphGroupNode other = new SceneGraphGroupNode("other");
		// A node that already has a parent cannot be added to another group, and a group cannot
		// remove a node that is not its child; once removed, the node can join the other group.
		assertThrows(IllegalStateException.class, () -> other.addChild(child));
		assertThrows(IllegalStateException.class, () -> other.removeChild(child));
		
		child.setVisible(false);
		assertFalse(child.isVisible());
		parent.removeChild(child);
		assertNull(child.getParent());
		assertEquals(0, parent.getNumChildren());
		other.addChild(child);
		assertSame(other, child.getParent());
	}
	
	@Test
	void primitivesAreDrawn() throws Exception {
		TestGame game = TestGame.startLookingAtOrigin(null);
		SceneGraphGroupNode root = game.getSceneGraph().getRootNode();
		Primitive[] shapes = new Primitive[6];
		game.run(() -> {
			shapes[0] = Primitive.createQuad(2, 2);
			shapes[0].getTransform().getRotation().setX(0);
			shapes[1] = Primitive.createBox(1, 1, 1);
			shapes[2] = Primitive.createSphere(1, 16);
			shapes[3] = Primitive.createCylinder(1, 2, 4, 16);
			shapes[4] = Primitive.createCone(1, 2, 4, 16);
			shapes[5] = Primitive.createTeapot();
			for (Primitive shape : shapes) {
				shape.applyColor(Color3D.RED);
				// All shapes start hidden and are shown one at a time, so each pixel check sees
				// only the shape under test.
				shape.setVisible(false);
				root.addChild(shape);
			}
		});
		for (Primitive shape : shapes) {
			game.run(() -> shape.setVisible(true));
			assertTrue(game.pixel(320, 210)[0] > 100, shape.getName() + " not drawn");
			game.run(() -> shape.setVisible(false));
		}
		// With every shape hidden again, the centre shows only the black background.
		assertArrayEquals(new int[] {0, 0, 0}, game.pixel(320, 240));
		game.stop();
		assertNull(game.failure);
	}
	
	@Test
	void camerasAimMoveFollowAndSplit() throws Exception {
		TestGame game = TestGame.startLookingAtOrigin(null);
		Camera camera = game.getSceneGraph().getCamera(0);
		
		SceneGraphNode target = new SceneGraphNode("target");
		target.getTransform().setPosition(1, 0, 1);
		target.getTransform().setRotation(0, (float) Math.PI / 2, 0);
		// The assertions place the camera 10 behind the target along z and 5 above it: (1, 0 + 5,
		// 1 - 10) = (1, 5, -9).
		game.run(() -> camera.follow(target, 10, 5, -5));
		assertEquals(1, camera.getPosition().getX(), 1e-4);
		assertEquals(5, camera.getPosition().getY(), 1e-4);
		assertEquals(-9, camera.getPosition().getZ(), 1e-4);
		
		game.run(() -> {
			// update() is called so the underlying camera's location also reaches z = -8, one step
			// on from -9.
			camera.move(0, 0, 1, true);
			camera.update();
		});
		assertEquals(-8, camera.getPosition().getZ(), 1e-4);
		assertEquals(-8, camera.getCamera().getLocation().z, 1e-4);
		
		// a red box fills the view from in front; aimed away, the camera sees the background
		game.run(() -> {
			Primitive box = Primitive.createBox(3, 3, 3);
			box.applyColor(Color3D.RED);
			game.getSceneGraph().getRootNode().addChild(box);
			// Aimed from (0, 0, 10) at the origin the centre shows the red box; aimed at (0, 0,
			// 20) it looks away from the box and sees black.
			camera.aim(new Vector3D(0, 0, 10), new Vector3D(0, 0, 0));
		});
		assertTrue(game.pixel(320, 240)[0] > 100);
		game.run(() -> camera.aim(new Vector3D(0, 0, 10), new Vector3D(0, 0, 20)));
		assertEquals(0, game.pixel(320, 240)[0]);
		
		Camera[] split = new Camera[2];
		game.run(() -> {
			camera.aim(new Vector3D(0, 0, 10), new Vector3D(0, 0, 0));
			// Each half gets 240 of the 480 rows, so row 120 is the middle of the top view and row
			// 360 of the bottom one.
			split[0] = new Camera(game.getDisplay(), Camera.SplitScreen.TOP);
			split[1] = new Camera(game.getDisplay(), Camera.SplitScreen.BOTTOM);
			split[1].aim(new Vector3D(0, 0, 10), new Vector3D(0, 0, 20));
			split[0].aim(new Vector3D(0, 0, 10), new Vector3D(0, 0, 0));
			// The old camera is removed first, so only the two split cameras draw.
			game.getSceneGraph().removeAllCameras();
			game.getSceneGraph().addCamera(split[0]);
			game.getSceneGraph().addCamera(split[1]);
		});
		assertEquals(240, split[0].getHeight());
		assertTrue(game.pixel(320, 120)[0] > 100, "top half sees the box");
		assertEquals(0, game.pixel(320, 360)[0], "bottom half looks away");
		
		// a new camera that is only moved looks down -z, with +x on the right
		game.run(() -> {
			Camera unaimed = new Camera(game.getDisplay());
			unaimed.move(0, 0, 10, false);
			Primitive right = Primitive.createBox(0.5f, 0.5f, 0.5f);
			right.applyColor(Color3D.GREEN);
			// Seen from (0, 0, 10), the box is 5 ahead and 2 to the right, so it must appear right
			// of the centre column 320, at x = 580.
			right.getTransform().setPosition(2, 0, 5);
			game.getSceneGraph().getRootNode().addChild(right);
			game.getSceneGraph().removeAllCameras();
			game.getSceneGraph().addCamera(unaimed);
		});
		assertTrue(game.pixel(580, 240)[1] > 100, "the box at +x is drawn on the right");
		game.stop();
		assertNull(game.failure);
	}
	
	@Test
	void checkerboardFloorAndMouseLook() throws Exception {
		TestGame game = TestGame.startLookingAtOrigin(null);
		// A 4 by 4 floor gives 16 tiles named by their x and z, which run from -2 to 1.
		SceneGraphGroupNode floor = (SceneGraphGroupNode) game.call(() -> SceneHelper.createCheckerboardFloor(4, 4));
		assertEquals(16, floor.getNumChildren());
		assertEquals(-2, floor.getChild("tile_-2_-2").getTransform().getPosition().getX(), 0);
		assertEquals(1, floor.getChild("tile_1_1").getTransform().getPosition().getZ(), 0);
		
		Camera camera = game.getSceneGraph().getCamera(0);
		float z = camera.getPosition().getZ();
		// Each update of this state feeds the controller to the mouse-look helper, moving the
		// camera.
		game.run(() -> game.changeActiveGameState(new AbstractGameState(game) {
			@Override
			public void updateGameState(float dt) {
				SceneHelper.updateMouseLookControls(game.getController(), camera);
			}
		}));
		TestGame.sleep(200);
		// Without mouse input, 200 ms of updates must leave the camera where it was.
		assertEquals(z, camera.getPosition().getZ(), 0, "no input, no move");
		
		// The window needs focus and the pointer inside it before the game sees the mouse.
		TestGame.focusWindow();
		TestGame.xdotool("mousemove", "512", "384");
		// Button 4 is the X11 wheel-up button; one step must move the camera exactly 0.1 along z.
		TestGame.xdotool("click", "4");
		TestGame.sleep(200);
		assertEquals(0.1f, Math.abs(camera.getPosition().getZ() - z), 1e-4, "the wheel moves the camera a step");
		
		// dragging 40 pixels to the right moves the camera 0.1 a pixel to the left
		TestGame.xdotool("mousedown", "1");
		TestGame.xdotool("mousemove_relative", "40", "0");
		// The button stays down during the sleep, so the game sees the movement as a drag.
		TestGame.sleep(300);
		TestGame.xdotool("mouseup", "1");
		TestGame.sleep(100);
		// From x = 0, the 40 pixel drag at 0.1 each gives -4; y stays 0 because the drag is purely
		// horizontal.
		assertEquals(-4, camera.getPosition().getX(), 1e-3);
		assertEquals(0, camera.getPosition().getY(), 1e-3);
		game.stop();
	}
	
}
