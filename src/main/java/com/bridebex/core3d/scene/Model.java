package com.bridebex.core3d.scene;

import com.bridebex.core3d.Color3D;
import com.bridebex.core3d.internal.ModelLoader;
import com.bridebex.core3d.internal.SceneHelper;
import com.jme.bounding.BoundingBox;
import com.jme.bounding.BoundingSphere;
import com.jme.bounding.OrientedBoundingBox;
import com.jme.image.Texture;
import com.jme.renderer.ColorRGBA;
import com.jme.scene.Spatial;
import com.jme.scene.state.BlendState;
import com.jme.scene.state.CullState;
import com.jme.scene.state.MaterialState;
import com.jme.scene.state.RenderState;
import com.jme.scene.state.TextureState;
import com.jme.scene.state.WireframeState;

import java.io.IOException;
import java.net.URL;

/**
 * A model is a 3D graphical structure that exists in the world.
 * In most cases very complex models are best loaded from different file formats, such as obj or 3ds.
 * To load and create a model simply construct a new instance of Model and call setGeometry with the URL of the
 * resource.
 */
public class Model extends SceneGraphGroupNode
{
	public enum Bounds
	{
		BOX,
		ORIENTED_BOX,
		SPHERE
	}
	
	/**
	 * The geometry of the mesh, so excluding textures, colors etc.
	 */
	private Spatial geometry;
	
	private Bounds bounds;
	
	private URL geometryURL;
	
	private Shader shader;
	
	/**
	 * Creates a new empty model.
	 * @param name The name of the model.
	 */
	public Model(String name)
	{
		super(name);
	}
	
	/**
	 * Creates a new model with geometry at the given URL and texture in the given directory URL.
	 * @param name The name of the model.
	 * @param url The URL of the model geometry file.
	 * @param texdir The URL of the texture directory.
	 */
	public Model(String name, URL url, URL texdir)
	{
		this(name);
		// Throws IllegalArgumentException when loading fails, so this constructor never yields a
		// half-loaded model silently.
		setGeometry(url, texdir);
	}
	
	/**
	 * Loads a model from the given geometry file, applying textures that are found within the given textures directory.
	 * The {@link ModelLoader} used to load the model decides what textures are taken from the texdir.
	 * @param url The URL of the model geometry file.
	 * @param texdir The URL of the textures directory.
	 * @throws java.lang.IllegalArgumentException If the model could not be loaded.
	 */
	public void setGeometry(URL url, URL texdir)
	{
		// Recorded before loading, so getGeometryResource returns this URL even if the load
		// throws.
		geometryURL = url;
		try
		{
			ModelLoader loader = new ModelLoader();
			setGeometry(loader.loadModel(url, texdir));
		}
		catch (IOException e)
		{
			// The checked IOException is wrapped as an unchecked exception, keeping it out of
			// callers' signatures.
			throw new IllegalArgumentException("Could not load model", e);
		}
	}
	
	/*
	 * Sets the geometry from a JME spatial.
	 */
	void setGeometry(Spatial geometry)
	{
		// A new geometry replaces the one set before.
		if(this.geometry != null) getNodeImpl().removeChild(this.geometry);
		this.geometry = geometry;
		getNodeImpl().addChild(geometry);
		// Every new geometry resets the bounds to BOX, so a different bounds type must be set
		// again afterwards.
		setBounds(Bounds.BOX);
	}
	
	public URL getGeometryResource()
	{
		return geometryURL;
	}
	
	/**
	 * Defines the bounds of the model, the bounding box or sphere used for collision and visibility detection.
	 * @param bounds The new bounds state of the model.
	 */
	public void setBounds(Bounds bounds)
	{
		this.bounds = bounds;
		// Switching on a null bounds throws NullPointerException.
		switch(bounds)
		{
			case BOX:
				getNodeImpl().setBounds(new BoundingBox());
				break;
			
			case ORIENTED_BOX:
				getNodeImpl().setBounds(new OrientedBoundingBox());
				break;
			
			case SPHERE:
				getNodeImpl().setBounds(new BoundingSphere());
				break;
			
			default:
				throw new AssertionError();
		}
	}
	
	/**
	 * @return The bounds used for collision and visibility.
	 */
	public Bounds getBounds()
	{
		return bounds;
	}
	
	/*
	 * Graphics methods:
	 */
	
	/**
	 * Applies the given color to the entire model.
	 * @param color The color to be applied to all vertices.
	 */
	public void applyColor(Color3D color)
	{
		// All apply methods work on the geometry, so it must be loaded first; a model made with
		// only a name has none.
		SceneHelper.createColorState(this.geometry, color);
		// Alpha below 255 needs blending, or the color would render opaque.
		if(color.getAlpha() < 255) applyBlend();
	}
	
	/**
	 * Applies the given texture to the entire model.
	 * @param texture The texture to be applied.
	 */
	public void applyTexture(ImageTexture texture)
	{
		// Replaces any texture set by applyTexture, applyBumpMap or applyEnvironmentMap. A state the
		// geometry holds already is changed, so that shared copies show the texture too.
		TextureState ts = (TextureState) geometry.getRenderState(RenderState.RS_TEXTURE);
		if (ts == null)
		{
			ts = SceneHelper.getRenderer().createTextureState();
		}
		ts.clearTextures();
		ts.setEnabled(true);
		ts.setTexture(SceneHelper.toTexture(texture));
		geometry.setRenderState(ts);
		geometry.updateRenderState();
	}
	
	/**
	 * Sets the transparency of the entire model: the alpha goes into its material, whose colour is
	 * kept, and blending is turned on.
	 * @param alpha The alpha transparency between 0 and 1, 0 is completely transparent and 1 completely opaque.
	 * @throws java.lang.IllegalArgumentException If the alpha is smaller than 0 or bigger than 1.
	 */
	public void applyAlpha(float alpha)
	{
		if (alpha < 0.0f || alpha > 1.0f)
		{
			throw new IllegalArgumentException("Alpha value out of range (0 - 1): " + alpha);
		}
		MaterialState ms = (MaterialState) geometry.getRenderState(RenderState.RS_MATERIAL);
		if (ms == null)
		{
			ms = SceneHelper.getRenderer().createMaterialState();
			ms.setEnabled(true);
			geometry.setRenderState(ms);
		}
		ms.setAmbient(new ColorRGBA(ms.getAmbient().r, ms.getAmbient().g, ms.getAmbient().b, alpha));
		ms.setDiffuse(new ColorRGBA(ms.getDiffuse().r, ms.getDiffuse().g, ms.getDiffuse().b, alpha));
		applyBlend();
	}
	
	/**
	 * Applies a alpha blend effect to the entire shape.
	 * Note that in any case this method does not make the shape invisible, just the alpha channel blend the shape over
	 * the shapes behind it.
	 * <p>The blend effect is on already when applying a color with alpha !=  255.</p>
	 */
	public void applyBlend()
	{
		BlendState bs = SceneHelper.getRenderer().createBlendState();
		bs.setEnabled(true);
		bs.setBlendEnabled(true);
		geometry.setRenderState(bs);
		geometry.updateRenderState();
	}
	
	/**
	 * Applies a wireframe effect to the entire model.
	 * @param size The line width of the wires of the wireframe.
	 */
	public void applyWireframe(float size)
	{
		WireframeState ws = SceneHelper.getRenderer().createWireframeState();
		ws.setEnabled(true);
		ws.setLineWidth(size);
		geometry.setRenderState(ws);
		geometry.updateRenderState();
		
		/*
		 * Face culling is disabled so that all wires are drawn.
		 */
		CullState cs = SceneHelper.getRenderer().createCullState();
		cs.setCullFace(CullState.Face.None);
		geometry.setRenderState(cs);
		geometry.updateRenderState();
	}
	
	/**
	 * Applies bump mapping to the entire shape.
	 * @param texture The texture to be used for bump mapping
	 * @param bumpmap The Normal Map generated from bumpmap-texture to be used to modify the bump mapping parameters
	 */
	public void applyBumpMap(ImageTexture texture, ImageTexture bumpmap)
	{
		Texture tex0 = SceneHelper.toTexture(bumpmap);
		tex0.setWrap(Texture.WrapMode.Repeat);
		// Unit 0 combines the normal map with the vertex color using a dot3 product.
		tex0.setApply(Texture.ApplyMode.Combine);
		tex0.setCombineFuncRGB(Texture.CombinerFunctionRGB.Dot3RGB);
		tex0.setCombineSrc0RGB(Texture.CombinerSource.CurrentTexture);
		tex0.setCombineSrc1RGB(Texture.CombinerSource.PrimaryColor);
		Texture tex1 = SceneHelper.toTexture(texture);
		tex1.setApply(Texture.ApplyMode.Combine);
		tex1.setWrap(Texture.WrapMode.Repeat);
		tex1.setCombineFuncRGB(Texture.CombinerFunctionRGB.Modulate);
		// Unit 1 takes the result of unit 0 as Previous, so the two units must keep this order.
		tex1.setCombineSrc0RGB(Texture.CombinerSource.Previous);
		tex1.setCombineSrc1RGB(Texture.CombinerSource.CurrentTexture);
		
		TextureState ts = SceneHelper.getRenderer().createTextureState();
		ts.setEnabled(true);
		ts.setTexture(tex0, 0);
		ts.setTexture(tex1, 1);
		geometry.setRenderState(ts);
		geometry.updateRenderState();
	}
	
	/**
	 * Applies reflective sphere environment mapping, which simulates reflections on the entire shape.
	 * @param texture The texture of the shape.
	 * @param envmap The image to be used as the environment map.
	 */
	public void applyEnvironmentMap(ImageTexture texture, ImageTexture envmap)
	{
		Texture tex0 = SceneHelper.toTexture(texture);
		Texture tex1 = SceneHelper.toTexture(envmap);
		// Unit 1 is sphere-mapped, so the reflection is laid over the base texture in unit 0.
		tex1.setEnvironmentalMapMode(Texture.EnvironmentalMapMode.SphereMap);
		
		TextureState ts = SceneHelper.getRenderer().createTextureState();
		ts.setEnabled(true);
		ts.setTexture(tex0, 0);
		ts.setTexture(tex1, 1);
		geometry.setRenderState(ts);
		geometry.updateRenderState();
	}
	
	public void applyShader(Shader shader)
	{
		this.shader = shader;
		// The shader goes on the whole model node, not just the geometry; only the last shader is
		// kept in the field.
		shader.attach(getNodeImpl().getSpatial());
	}
	
	public Shader getShader()
	{
		return shader;
	}
}
