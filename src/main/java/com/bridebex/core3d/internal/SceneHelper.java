/*
 * Static conversions and setup helpers between core3d types and jME: vectors, colours, textures,
 * icon images and render states attached to a Spatial. Each render-state helper sets the state on
 * the spatial and calls updateRenderState itself, so callers need no further step. It also builds
 * a checkerboard floor from coloured quads and turns controller input into camera moves.
 */
package com.bridebex.core3d.internal;

import com.bridebex.core3d.Color3D;
import com.bridebex.core3d.Controller;
import com.bridebex.core3d.ImmutableVector3D;
import com.bridebex.core3d.scene.BufferedImageTexture;
import com.bridebex.core3d.scene.Camera;
import com.bridebex.core3d.scene.ImageTexture;
import com.bridebex.core3d.scene.Primitive;
import com.bridebex.core3d.scene.SceneGraphGroupNode;
import com.bridebex.core3d.scene.SceneGraphNode;
import com.jme.image.Texture;
import com.jme.math.Vector3f;
import com.jme.renderer.ColorRGBA;
import com.jme.renderer.Renderer;
import com.jme.scene.Spatial;
import com.jme.scene.state.BlendState;
import com.jme.scene.state.MaterialState;
import com.jme.scene.state.RenderState;
import com.jme.scene.state.TextureState;
import com.jme.system.DisplaySystem;
import com.jme.util.TextureManager;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;

public final class SceneHelper {
	
	private SceneHelper() {
	}
	
	public static Renderer getRenderer() {
		return DisplaySystem.getDisplaySystem().getRenderer();
	}
	
	public static Vector3f toVector(final ImmutableVector3D vector) {
		return new Vector3f(vector.getX(), vector.getY(), vector.getZ());
	}
	
	/**
	 * Channels map from 0–255 to 0–1, so the floor's grey 50 becomes about 0.196, and toColor
	 * multiplies by 255 and rounds to get 50 back.
	 */
	public static ColorRGBA toRGBA(final Color3D color) {
		final float r = color.getRed() / 255f;
		final float g = color.getGreen() / 255f;
		final float b = color.getBlue() / 255f;
		final float a = color.getAlpha() / 255f;
		return new ColorRGBA(r, g, b, a);
	}
	
	public static Color3D toColor(final ColorRGBA rgba) {
		final int r = Math.round(rgba.r * 255);
		final int g = Math.round(rgba.g * 255);
		final int b = Math.round(rgba.b * 255);
		final int a = Math.round(rgba.a * 255);
		return new Color3D(r, g, b, a);
	}
	
	public static Texture toTexture(final Image image) {
		return TextureManager.loadTexture(image, Texture.MinificationFilter.Trilinear, Texture.MagnificationFilter.Bilinear, true);
	}
	
	public static Texture toTexture(final ImageTexture texture) {
		if ((texture instanceof BufferedImageTexture)) {
			return toTexture(((BufferedImageTexture) texture).getImage());
		} else {
			throw new IllegalStateException("Unknown texture type: " + texture.getClass());
		}
	}
	
	/**
	 * The image raster must store pixels as bytes, as 3- or 4-byte image types do, or the cast
	 * fails; the area read is the texture's width and height from the top-left corner.
	 */
	public static byte[] toByteArray(final ImageTexture texture) {
		if ((texture instanceof BufferedImageTexture)) {
			final BufferedImage image = ((BufferedImageTexture) texture).getImage();
			return (byte[]) image.getRaster().getDataElements(0, 0, texture.getWidth(), texture.getHeight(), null);
		} else {
			throw new IllegalStateException("Unknown texture type: " + texture.getClass());
		}
	}
	
	/**
	 * Every icon is square, so a non-square source is stretched rather than cropped.
	 */
	public static com.jme.image.Image[] toIcon(final BufferedImage image) {
		com.jme.image.Image[] icons = new com.jme.image.Image[3];
		icons[0] = TextureManager.loadImage(rescale(image, 16, 16), false);
		icons[1] = TextureManager.loadImage(rescale(image, 32, 32), false);
		icons[2] = TextureManager.loadImage(rescale(image, 128, 128), false);
		return icons;
	}
	
	/**
	 * The result is ARGB whatever the source type, and the whole source is scaled into the new
	 * size.
	 */
	public static BufferedImage rescale(final BufferedImage image, final int newWidth, final int newHeight) {
		BufferedImage rescaled = new BufferedImage(newWidth, newHeight, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g2 = rescaled.createGraphics();
		g2.drawImage(image, 0, 0, newWidth, newHeight, null);
		g2.dispose();
		return rescaled;
	}
	
	
	public static MaterialState createColorState(final Spatial spatial, final Color3D color) {
		// Ambient and diffuse get the same colour, so lit and unlit sides both show it. A state the
		// spatial holds already is changed, so that shared copies, which hold the same state, show
		// the colour too.
		MaterialState state = (MaterialState) spatial.getRenderState(RenderState.RS_MATERIAL);
		if (state == null) {
			state = getRenderer().createMaterialState();
		}
		state.setEnabled(true);
		state.setAmbient(toRGBA(color));
		state.setDiffuse(toRGBA(color));
		spatial.setRenderState(state);
		spatial.updateRenderState();
		
		return state;
	}
	
	/**
	 * Unlike createColorState, each call creates a new texture state, which replaces any texture
	 * state the spatial held.
	 */
	public static TextureState createTextureState(final Spatial spatial, final Texture texture) {
		TextureState state = getRenderer().createTextureState();
		state.setEnabled(true);
		state.setTexture(texture);
		
		spatial.setRenderState(state);
		spatial.updateRenderState();
		
		return state;
	}
	
	public static BlendState createTextureBlendState(final Spatial spatial) {
		BlendState bs = getRenderer().createBlendState();
		bs.setEnabled(true);
		bs.setBlendEnabled(true);
		// With these factors a texel of alpha 0.25 gives 25% of its colour and keeps 75% of what
		// lies behind it; the alpha test is off, so fully transparent texels are not discarded.
		bs.setSourceFunction(BlendState.SourceFunction.SourceAlpha);
		bs.setDestinationFunction(BlendState.DestinationFunction.OneMinusSourceAlpha);
		bs.setTestEnabled(false);
		spatial.setRenderState(bs);
		spatial.updateRenderState();
		
		return bs;
	}
	
	//TODO: Camera + quad
	public static void renderOrthoQuad(final Spatial quad) {
		getRenderer().draw(quad);
	}
	
	public static SceneGraphNode createCheckerboardFloor(final int width, int height) {
		SceneGraphGroupNode floor = new SceneGraphGroupNode("checkerboardFloor");
		final Color3D black = new Color3D(50, 50, 50);
		
		boolean isWhite = true;
		// Integer division sets the index range, so width 4 gives -2 to 1 and width 5 also gives
		// four columns, while zero gives an empty floor; each unit quad sits at (i, 0, j).
		for (int i=-width/2; i<width/2; i++) {
			for (int j=-height/2; j<height/2; j++) {
				Primitive tile = Primitive.createQuad(1, 1);
				tile.setName("tile_" + i + "_" + j);
				tile.getTransform().setPosition(i, 0, j);
				tile.applyColor(isWhite ? Color3D.WHITE : black);
				floor.addChild(tile);
				isWhite = !isWhite;
			}
			// Each row holds an even number of tiles, so the inner flips leave isWhite unchanged;
			// this flip makes each row start on the other colour, e.g. (-2,-2) white and (-1,-2)
			// black.
			isWhite = !isWhite;
		}
		
		return floor; 
	}
	
	public static void updateMouseLookControls(final Controller controller, final Camera camera) {
		// The base step is 0.1 per unit of mouse delta or wheel. Holding Shift raises it to 1.0.
		float step = 0.1f;
		if (controller.isKeyPressed(Controller.KEY_SHIFT)) {
			step*=10;
		}
		// With mouse button 0 held, a horizontal delta moves the camera the opposite way on X, so
		// delta X 5 with Shift held moves it by -5.
		if (controller.isMouseButton(0)) {
			camera.move(step * -controller.getMouseDeltaX(), 0, 0, true);
			camera.move(0, step * controller.getMouseDeltaY(), 0, true);
		}
		// The wheel moves along Z by step times its value, 0.3 for a value of 3 without Shift.
		if (controller.getMouseWheel() != 0) {
			camera.move(0, 0, step * controller.getMouseWheel(), true);
		}
	}
	
}
