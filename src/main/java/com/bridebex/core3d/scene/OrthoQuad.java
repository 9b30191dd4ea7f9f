package com.bridebex.core3d.scene;

import com.bridebex.core3d.Vector3D;
import com.bridebex.core3d.internal.SceneHelper;
import com.jme.image.Image;
import com.jme.image.Texture;
import com.jme.renderer.Renderer;
import com.jme.scene.Spatial;
import com.jme.scene.TexCoords;
import com.jme.scene.shape.Quad;
import com.jme.scene.state.TextureState;
import com.jme.util.geom.BufferUtils;

import java.nio.ByteBuffer;
import java.nio.FloatBuffer;

/**
 * A quad ortho-rendered to the canvas surface (2D), used for 2D overlays.
 * 
 */
public class OrthoQuad {

	/** Actual quad geometry to render. */
	private Quad quad;
	/** The quad's width. */
	private float width;
	/** The quad's height. */
	private float height;
	/** Position in absolute pixel coordinates. */
	private Vector3D position;
	/** Render depth. */
	private int depth;
	/** A reference to the {@link ImageTexture} object. */
	private ImageTexture texture;
	/** Reference to the JME texture state. */
	private TextureState state;
	/** JME image to use as texture. */
	private Image teximg;
	/** Cached byte buffer. */
	private ByteBuffer buffer;
	
	/**
	 * Creates an ortho-quad with a width and a height.
	 * @param width the width of the ortho-quad
	 * @param height the height of the ortho-quad
	 */
	public OrthoQuad(float width, float height) {
		this.width = width;
		this.height = height;
		position = new Vector3D();
		depth = 0;
		
		// The jME quad is centred on its local translation, so setPosition places its centre, not
		// a corner.
		quad = new Quad("quad", width, height);
		// The ortho queue draws the quad in screen space after the 3D scene. Never culling keeps
		// it from being dropped by the 3D frustum test, and lighting is off so the texture colours
		// show unchanged.
		quad.setRenderQueueMode(Renderer.QUEUE_ORTHO);
		quad.setCullHint(Spatial.CullHint.Never);
		quad.setLightCombineMode(Spatial.LightCombineMode.Off);
		quad.updateRenderState();
	}
	
	/**
	 * Render call that needs to be executed every frame.
	 * @param dt time since last frame
	 */
	public void render(float dt) {
		SceneHelper.renderOrthoQuad(quad);
	}
	
	/**
	 * Get the quad's width.
	 * @return the width
	 */
	public int getWidth() {
		// Truncates toward zero, so a width of 10.7 reports 10.
		return (int) width;
	}
	
	/**
	 * Get the quad's height.
	 * @return the height
	 */
	public int getHeight() {
		return (int) height;
	}
	
	/**
	 * Set the position of the ortho-quad.
	 * @param x the new X position
	 * @param y the new Y position
	 */
	public void setPosition(float x, float y) {
		position.setVector(x, y, 0);
		quad.setLocalTranslation(x, y, 0);
	}
	
	/**
	 * Get the X-position of this ortho-quad.
	 * @return the X-position
	 */
	public int getX() {
		return (int) position.getX();
	}
	
	/**
	 * Get the Y-position of this ortho-quad.
	 * @return the Y-position
	 */
	public int getY() {
		return (int) position.getY();
	}
	
	/**
	 * Set the depth of the ortho-quad.
	 * Higher numbers will be rendered in front of lower numbers.
	 * @param depth the new render depth
	 */
	public void setDepth(int depth) {
		this.depth = depth;
		// jME draws the ortho queue from the highest z-order to the lowest, so the last is in front.
		quad.setZOrder(-depth);
	}
	
	/**
	 * Get the depth of the ortho-quad.
	 * Higher numbers will be rendered in front of lower numbers.
	 * @return the render depth
	 */
	public int getDepth() {
		return depth;
	}
	
	/**
	 * Set the texture for this ortho-quad.
	 * The texture needs to be the same dimensions (height/width) as the 
	 * texture currently used.
	 * @param newTexture new texture for ortho-quad
	 */
	public void setTexture(ImageTexture newTexture) {
		// The first texture fixes the image size, the byte buffer and the texture coordinates.
		// Every later texture must match it, or the buffer of 4 * width * height bytes would not
		// fit its data.
		if (texture == null) {
			setupTexture(newTexture);
		} else if (texture.getWidth() != newTexture.getWidth() || texture.getHeight() != newTexture.getHeight()) {
			throw new IllegalArgumentException("New texture has incompatible dimensions with texture coordinates");
		}
		if (texture != newTexture) {
			texture = newTexture;
		}
		byte[] data = SceneHelper.toByteArray(texture);
		// clear() resets the position to 0 so put() starts at the first byte; rewind() sets it
		// back to 0 so the image reads the data from the start.
		buffer.clear();
		buffer.put(data, 0, data.length);
		buffer.rewind();
		teximg.setData(buffer);
		// Dropping the textures held by the state makes the new buffer contents be uploaded again.
		state.deleteAll();
	}
	
	/** Initializes texture states etc. */
	private void setupTexture(ImageTexture texture) {
		teximg = new Image();
		teximg.setFormat(Image.Format.RGBA8);
		teximg.setWidth(texture.getWidth());
		teximg.setHeight(texture.getHeight());
		Texture tex = SceneHelper.toTexture(texture);
		tex.setImage(teximg);
		tex.setApply(Texture.ApplyMode.Modulate);
		// RGBA8 uses four bytes per pixel, so a 256 x 128 texture needs 131072 bytes.
		buffer = ByteBuffer.allocateDirect(4 * texture.getWidth() * texture.getHeight());
		
		// Coordinates are relative to the quad size: a 64 pixel wide texture on a 128 wide quad
		// gives U from 0 to 0.5.
		FloatBuffer texCoords = BufferUtils.createVector2Buffer(4);
		texCoords.put(getTextureU(0)).put(getTextureV(texture.getHeight()));
		texCoords.put(getTextureU(0)).put(getTextureV(0));
		texCoords.put(getTextureU(texture.getWidth())).put(getTextureV(0));
		texCoords.put(getTextureU(texture.getWidth())).put(getTextureV(texture.getHeight()));
		quad.setTextureCoords(new TexCoords(texCoords), 0);
		
		state = SceneHelper.createTextureState(quad, tex);
		SceneHelper.createTextureBlendState(quad);
	}
	
	/**
	 * Refresh the ortho-quad's texture.
	 * Call this when you have modified you texture's image data.
	 */
	public void refreshTexture() {
		if (texture == null) {
			throw new IllegalStateException("Texture is not set");
		}
		setTexture(texture);
	}
	
	/**
	 * Get the current texture of the ortho-quad.
	 * @return the current texture
	 */
	public ImageTexture getTexture() {
		return texture;
	}
	
	/** Calculates the U-coordinate based on the current width. */
	private float getTextureU(int x) {
		return x / width;
	}
	
	/** Calculates the V-coordinate based on the current height. */
	private float getTextureV(int y) {
		// V is flipped: y = 0 gives 1 and y = height gives 0.
		return 1f - (y / height);
	}
	
	/**
	 * Set visibility of this ortho-quad.
	 * @param visible true if the quad should be visible
	 */
	public void setVisible(boolean visible) {
		// Showing sets Inherit, not the Never hint from the constructor; getVisible treats both as
		// visible.
		quad.setCullHint(visible ? Spatial.CullHint.Inherit : Spatial.CullHint.Always);
	}
	
	/**
	 * Get visibility of this ortho-quad.
	 * @return true if the quad is visible
	 */
	public boolean getVisible() {
		return quad.getCullHint() != Spatial.CullHint.Always;
	}
}
