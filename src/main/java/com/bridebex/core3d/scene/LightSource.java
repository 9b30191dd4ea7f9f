package com.bridebex.core3d.scene;

import com.bridebex.core3d.Color3D;
import com.bridebex.core3d.ImmutableVector3D;
import com.bridebex.core3d.internal.SceneHelper;
import com.jme.light.DirectionalLight;
import com.jme.light.Light;
import com.jme.light.PointLight;

/**
 * A LightSource is a light source that affects the world but is not physically present itself.
 * <p>
 * A LightSource can either be a directional light or a point light.
 * <ul>
 * <li>A directional light is a source of light coming from a direction (a vector). It has no real position and is the
 * same everywhere in the world. A good example is the sun in the sky.</li>
 * <li>A point light is a source of light coming from a position (a vector). It has a real position which means that at
 * different locations (of the world or of the object) it can light different parts of it. A good example is a light
 * bulb.</li>
 * </ul>
 */
public class LightSource
{
	private Light light;
	private Color3D ambient;
	private Color3D diffuse;
	private Color3D specular;
	
	/*
	 * Constructors
	 */
	private LightSource(Light light, Color3D ambient, Color3D diffuse)
	{
		this.light = light;
		this.ambient = ambient;
		this.diffuse = diffuse;
		// The specular field starts as white, but only setSpecularColor passes a specular color on
		// to the light.
		specular = Color3D.WHITE;
		light.setEnabled(true);
		// Every light is enabled and casts shadows as soon as it is created.
		light.setShadowCaster(true);
		light.setAmbient(SceneHelper.toRGBA(ambient));
		light.setDiffuse(SceneHelper.toRGBA(diffuse));
	}
	
	/*
	 * LightSource
	 */
	Light getLight()
	{
		return light;
	}
	
	/**
	 * Sets the color of the ambient term that influences the light.
	 * @param ambient The color of the light source (incl. alpha).
	 */
	public void setAmbientColor(Color3D ambient)
	{
		this.ambient = ambient;
		// The field and the JME light are updated together so the getter matches what is rendered.
		light.setAmbient(SceneHelper.toRGBA(ambient));
	}
	
	/**
	 * @return The color of the ambient term that influences the light.
	 */
	public Color3D getAmbientColor()
	{
		return ambient;
	}
	
	/**
	 * Sets the color of the diffuse part of the lighting.
	 * @param diffuse The color of the diffuse light.
	 */
	public void setDiffuseColor(Color3D diffuse)
	{
		this.diffuse = diffuse;
		light.setDiffuse(SceneHelper.toRGBA(diffuse));
	}
	
	/**
	 * @return The color of the diffuse part of the lighting.
	 */
	public Color3D getDiffuseColor()
	{
		return diffuse;
	}
	
	/**
	 * Sets the color of the specular part of the lighting.
	 * @param specular The color of the specular part of the light.
	 */
	public void setSpecularColor(Color3D specular)
	{
		this.specular = specular;
		light.setSpecular(SceneHelper.toRGBA(specular));
	}
	
	/**
	 * @return The color of the specular part of the lighting.
	 */
	public Color3D getSpecularColor()
	{
		return specular;
	}
	
	/**
	 * Sets the enabled state of this light source. If the light source is disabled, it does not participate in the
	 * lighting of models.
	 * @param enabled Whether the light is enabled.
	 */
	public void setEnabled(boolean enabled)
	{
		// No separate flag is kept; isEnabled reads the state straight from the JME light.
		light.setEnabled(enabled);
	}
	
	/**
	 * @return Whether the light source is enabled.
	 */
	public boolean isEnabled()
	{
		return light.isEnabled();
	}
	
	/**
	 * Creates a new directional light source with the given direction and light colors.
	 * @param direction The direction of the light, note that this has no real position.
	 * @param ambientColor The ambient part of the light color.
	 * @param diffuseColor The diffuse part of the light color.
	 * @return A directional light with the given parameters.
	 */
	public static LightSource createDirectionalLight(ImmutableVector3D direction, Color3D ambientColor, Color3D diffuseColor)
	{
		DirectionalLight light = new DirectionalLight();
		// Only the direction is set, since a directional light has no position.
		light.setDirection(SceneHelper.toVector(direction));
		return new LightSource(light, ambientColor, diffuseColor);
	}
	
	/**
	 * Creates a new directional light with the given direction and default light colors.
	 * @param direction The direction of the light.
	 * @return A directional light with the given direction.
	 */
	public static LightSource createDirectionalLight(ImmutableVector3D direction)
	{
		// Default colors are a mid grey ambient and a lighter grey diffuse, on the 0 to 255 scale
		// used by Color3D.
		return createDirectionalLight(direction, new Color3D(127, 127, 127), Color3D.LIGHT_GRAY);
	}
	
	/**
	 * Creates a new point light source with the given position and light colors.
	 * @param position The position of the light.
	 * @param ambientColor The ambient part of the light color.
	 * @param diffuseColor The diffuse part of the light color.
	 * @return A point light with the given parameters.
	 */
	public static LightSource createPointLight(ImmutableVector3D position, Color3D ambientColor, Color3D diffuseColor)
	{
		PointLight light = new PointLight();
		// Only the location is set, since a point light shines in every direction.
		light.setLocation(SceneHelper.toVector(position));
		return new LightSource(light, ambientColor, diffuseColor);
	}
	
	/**
	 * Creates a new point light source with the given position and default light colors.
	 * @param position The position of the light.
	 * @return A point light with the given position.
	 */
	public static LightSource createPointLight(ImmutableVector3D position)
	{
		return createPointLight(position, new Color3D(127, 127, 127), Color3D.LIGHT_GRAY);
	}
}
