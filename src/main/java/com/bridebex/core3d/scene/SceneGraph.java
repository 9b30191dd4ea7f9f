package com.bridebex.core3d.scene;

import com.bridebex.core3d.Color3D;
import com.bridebex.core3d.ImmutableVector3D;
import com.bridebex.core3d.internal.SceneHelper;
import com.jme.image.Texture;
import com.jme.renderer.ColorRGBA;
import com.jme.scene.Skybox;
import com.jme.scene.state.CullState;
import com.jme.scene.state.FogState;
import com.jme.scene.state.LightState;
import com.jme.scene.state.RenderState;
import com.jme.scene.state.TextureState;
import com.jme.scene.state.ZBufferState;
import com.jmex.effects.LensFlare;
import com.jmex.effects.LensFlareFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * SceneGraph holds all the SceneGraphNode(s) of a scene, together with its
 * cameras, lights and ortho-quads.
 * </p>
 * <p>
 * SceneGraphNode(s) are required to be added to the root node.
 * </p>
 * 
 * @see com.bridebex.core3d.scene.Camera
 * 
 */
public class SceneGraph {
	
	/** Creates a scene with z-buffering and back-face culling enabled. */
	public SceneGraph() {
		// Field initialisers run before this body, so rootNode already exists here.
		ZBufferState zbs = SceneHelper.getRenderer().createZBufferState();
		zbs.setEnabled(true);
		// LessThanOrEqualTo lets a fragment at exactly the stored depth pass, so coplanar geometry
		// drawn later still shows.
		zbs.setFunction(ZBufferState.TestFunction.LessThanOrEqualTo);
		rootNode.getNodeImpl().applyRenderState(zbs);
		
		CullState cs = SceneHelper.getRenderer().createCullState();
		cs.setEnabled(true);
		// Back faces are culled for every node under the root, so geometry needs a consistent
		// winding to be visible.
		cs.setCullFace(CullState.Face.Back);
		rootNode.getNodeImpl().applyRenderState(cs);
	}

	/** The root node of this scene. */
	private SceneGraphGroupNode rootNode = new SceneGraphGroupNode("root");
	/** List of cameras in this scene. */
	private List<Camera> cameras = new ArrayList<Camera>();
	/** List of scene lights currently in use. */
	private List<LightSource> lights = new ArrayList<LightSource>();
	/** Ortho quads for each camera */
	private Map<Camera, ArrayList<OrthoQuad>> orthoQuads = new HashMap<Camera, ArrayList<OrthoQuad>>();
	/** SkyBox node. */
	private SceneGraphNode skybox;
	/** Lens flare node. */
	private SceneGraphNode lensflare;
	
	/** Global lighting. */
	private static final ColorRGBA GLOBAL_LIGHTING = new ColorRGBA(0.2f, 0.2f, 0.2f, 1.0f);
	
	/** Returns the root node of the scene. */
	public SceneGraphGroupNode getRootNode() {
		return rootNode;
	}
	
	/**
	 * Clear the entire scene.
	 * Note that it won't clear any cameras or lights.
	 */
	public void clear() {
		// Cameras and lights stay registered, and the light state stays applied to the root node.
		removeSkyBox();
		removeFogging();
		removeLensFlare();
		orthoQuads.clear();
		rootNode.clearChildren();
	}
	
	/**
	 * Register a camera to this scene.
	 * @param camera the camera to add
	 */
	public void addCamera(Camera camera) {
		// Duplicates are not checked; the same camera can be registered twice.
		cameras.add(camera);
	}
	
	/**
	 * Unregister a camera from this scene.
	 * @param camera the camera to remove
	 */
	public void removeCamera(Camera camera) {
		cameras.remove(camera);
	}
	
	/**
	 * Remove all registered cameras.
	 */
	public void removeAllCameras() {
		cameras.clear();
	}
	
	/**
	 * Get the camera having the provided index.
	 * @param index index of camera to retrieve
	 * @return camera corresponding with the given index
	 */
	public Camera getCamera(int index) {
		return cameras.get(index);
	}
	
	/** Get the cameras of this scene. */
	public List<Camera> getCameras() {
		// Returns the live list; changes through it affect this scene directly.
		return cameras;
	}
	
	/** Add a light to this scene. */
	public void addLight(LightSource light) {
		lights.add(light);
		updateLighting();
	}
	
	/** Remove a light from this scene. */
	public void removeLight(LightSource light) {
		lights.remove(light);
		updateLighting();
	}
	
	/** Get the lights of this scene. */
	public List<LightSource> getLights() {
		// Returns the live list. Adding to it directly skips updateLighting, so the change has no
		// effect until the next addLight or removeLight.
		return lights;
	}
	
	/** Updates all the lighting. */
	private void updateLighting() {
		// A fresh state holding every current light replaces the previous one on the root, so a
		// removed light leaves the scene.
		LightState ls = SceneHelper.getRenderer().createLightState();
		ls.setEnabled(true);
		ls.setGlobalAmbient(GLOBAL_LIGHTING);
		for (LightSource light : lights) {
			ls.attach(light.getLight());
		}
		rootNode.getNodeImpl().applyRenderState(ls);
	}
	
	/**
	 * Add an ortho-quad to the provided camera.
	 * @param quad the quad to add to the given camera
	 * @param camera the camera to attach this quad to
	 */
	public void addOrthoQuad(OrthoQuad quad, Camera camera) {
		// Lists are created per camera on first use. The same quad added twice is held twice and
		// is removed one entry at a time.
		if (orthoQuads.get(camera) == null) {
			orthoQuads.put(camera, new ArrayList<OrthoQuad>());
		}
		orthoQuads.get(camera).add(quad);
	}
	
	/** Remove a ortho-quad that was set from a camera. */
	public void removeOrthoQuad(OrthoQuad quad, Camera camera) {
		if (orthoQuads.get(camera) != null) {
			// A camera that has no quads is ignored.
			orthoQuads.get(camera).remove(quad);
		}
	}
	
	/**
	 * Clears all ortho-quads already set.
	 * This removes all quads that were registered in all cameras.
	 * @see #removeOrthoQuad(OrthoQuad, Camera)
	 */
	public void clearOrthoQuads() {
		orthoQuads.clear();
	}
	
	/**
	 * Obtain the list of ortho-quads registered to a certain camera.
	 * @param camera the camera to retrieve ortho-quads from
	 * @return the quads set for this camera
	 */
	public List<OrthoQuad> getOrthoQuads(Camera camera) {
		if (orthoQuads.get(camera) == null) {
			// This empty list is immutable, so callers must use addOrthoQuad and not add to the
			// result.
			return Collections.emptyList();
		}
		return orthoQuads.get(camera);
	}
	
	/**
	 * Add a sky-box, positioned at the location of the first camera.
	 * @param side texture for sides of box
	 * @param top texture for top/bottom
	 * @param width size on X-axis (width)
	 * @param height size on Y-axis (height)
	 */
	public void addSkyBox(ImageTexture side, ImageTexture top, float width, float height) {
		Texture sideTexture = SceneHelper.toTexture(side);
		Texture topTexture = SceneHelper.toTexture(top);
		// width is used for both X and Z, so the box has a square base.
		Skybox sb = new Skybox("skybox", width, height, width);
		sb.setTexture(Skybox.Face.West, sideTexture);
		sb.setTexture(Skybox.Face.East, sideTexture);
		sb.setTexture(Skybox.Face.North, sideTexture);
		sb.setTexture(Skybox.Face.South, sideTexture);
		sb.setTexture(Skybox.Face.Up, topTexture);
		sb.setTexture(Skybox.Face.Down, topTexture);
		// Loads the textures now rather than on the first frame.
		sb.preloadTextures();
		// The SkyBox also needs to be set relative to the camera
		sb.setLocalTranslation(getCamera(0).getCamera().getLocation());
		// A sky box added before is replaced.
		removeSkyBox();
		skybox = new SceneGraphNode("skybox");
		skybox.getNodeImpl().addChild(sb);
		rootNode.addChild(skybox);
	}
	
	/**
	 * Remove a skybox previously set.
	 * @see #addSkyBox(ImageTexture, ImageTexture, float, float)
	 */
	public void removeSkyBox() {
		if (skybox != null) {
			rootNode.removeChild(skybox);
			skybox = null;
		}
	}
	
	/**
	 * Add linear fog to the scene.
	 * @param color color of the fog
	 * @param nearDistance closest fog-distance, see camera's near plane
	 * @param farDistance farthest possible fog-distance
	 */
	public void addFogging(Color3D color, float nearDistance, float farDistance) {
		FogState fs = SceneHelper.getRenderer().createFogState();
		fs.setEnabled(true);
		fs.setColor(SceneHelper.toRGBA(color));
		fs.setStart(nearDistance);
		fs.setEnd(farDistance);
		// Linear fog fades between the start and end distances.
		fs.setDensity(0.5f);
		fs.setDensityFunction(FogState.DensityFunction.Linear);
		rootNode.getNodeImpl().applyRenderState(fs);
	}
	
	/**
	 * Remove fogging previously set.
	 * @see #addFogging(Color3D, float, float)
	 */
	public void removeFogging() {
		rootNode.getNodeImpl().getSpatial().clearRenderState(RenderState.RS_FOG);
		rootNode.getNodeImpl().update(true);
	}
	
	/**
	 * Create a new lens-flare which is attached to the given position.
	 * Note that you'll always need exactly four textures.
	 * @param position absolute positon where this flare should be positioned
	 * @param images the four textures of the flare
	 */
	public void addLensFlare(ImmutableVector3D position, ImageTexture[] images) {
		// Exactly four images are required; any other count throws before any state is created.
		if (images.length != 4) {
			throw new IllegalArgumentException("Textures array should be of length 4");
		}
		TextureState[] textures = new TextureState[4];
		for (int i = 0; i < 4; i++) {
			textures[i] = SceneHelper.getRenderer().createTextureState();
			textures[i].setEnabled(true);
			textures[i].setTexture(SceneHelper.toTexture(images[i]));
		}
		LensFlare lf = LensFlareFactory.createBasicLensFlare("lensflare", textures);
		// The flare is placed at an absolute world position under the root node.
		lf.setLocalTranslation(position.getX(), position.getY(), position.getZ());
		// A lens flare added before is replaced.
		removeLensFlare();
		lensflare = new SceneGraphNode("lensflare");
		lensflare.getNodeImpl().addChild(lf);
		rootNode.addChild(lensflare);
	}
	
	/**
	 * Remove lens flare previously set.
	 * @see #addLensFlare(ImmutableVector3D, ImageTexture[])
	 */
	public void removeLensFlare() {
		if (lensflare != null) {
			rootNode.removeChild(lensflare);
			lensflare = null;
		}
	}
}
