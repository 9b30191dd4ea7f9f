package com.bridebex.core3d.scene;

import com.jme.scene.BillboardNode;

/**
 * A Billboard is a textured quad that is always oriented towards the camera so that you always see the texture.
 * Note that a Billboard always retains a rotation that orients it towards the camera.
 */
public class Billboard extends SceneGraphNode
{
	private float width;
	private float height;
	private ImageTexture texture;
	
	private String textureURL;
	
	/**
	 * Creates a new Billboard that is a quad with a certain width and height and a given texture.
	 * The width and height define the dimensions of the quad in the 3D world.
	 * @param name The name of the Billboard.
	 * @param width The width of the quad.
	 * @param height The height of the quad.
	 * @param texture The texture of the quad.
	 */
	public Billboard(String name, float width, float height, ImageTexture texture)
	{
		super(name);
		this.width = width;
		this.height = height;
		this.texture = texture;
		
		// createBox takes half-extents. The 0.001 depth keeps the box practically flat, so it reads
		// as a quad.
		Primitive quad = Primitive.createBox(width / 2f, height / 2f, 0.001f);
		quad.applyTexture(texture);
		// Blending lets transparent parts of the texture show what lies behind the quad.
		quad.applyBlend();
		
		BillboardNode billboard = new BillboardNode(name);
		billboard.setAlignment(BillboardNode.AXIAL);
		// Lifts the quad by half its height, e.g. a height of 2 places its centre at y = 1.
		billboard.setLocalTranslation(0.0f, height / 2f, 0.0f);
		
		billboard.attachChild(quad.getNodeImpl().getSpatial());
		getNodeImpl().addChild(billboard);
	}
	
	/**
	 * Returns the width of the quad.
	 * @return The width of the quad.
	 */
	public float getWidth()
	{
		return width;
	}
	
	/**
	 * Returns the height of the quad.
	 * @return The height of the quad.
	 */
	public float getHeight()
	{
		return height;
	}
	
	/**
	 * Returns the texture of the quad.
	 * @return The texture of the quad.
	 */
	public ImageTexture getTexture()
	{
		return texture;
	}
	
	/**
	 * The URL is only stored here; the quad keeps using the texture passed to the constructor.
	 */
	public void setTextureURL(String textureURL)
	{
		this.textureURL = textureURL;
	}
	
	public String getTextureURL()
	{
		return textureURL;
	}
}
