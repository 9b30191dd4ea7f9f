/*
 * Plain stand-in for jME's depth-of-field pass, which jme-effects 2.0-S1 does not hold.
 * It keeps its settings, reports GLSL support as the renderer gives it, and draws its
 * spatials without any blur.
 */
package com.jmex.effects.glsl;

import com.jme.renderer.Camera;
import com.jme.renderer.Renderer;
import com.jme.renderer.pass.Pass;
import com.jme.scene.Spatial;
import com.jme.scene.state.GLSLShaderObjectsState;
import com.jme.system.DisplaySystem;

public class DepthOfFieldRenderPass extends Pass {

	private final boolean supported;
	private float blurSize;
	private float nearBlurDepth;
	private float farBlurDepth;

	public DepthOfFieldRenderPass(Camera camera, int renderScale) {
		// Creating a shader state makes the renderer detect whether GLSL is there.
		DisplaySystem.getDisplaySystem().getRenderer().createGLSLShaderObjectsState();
		supported = GLSLShaderObjectsState.isSupported();
	}

	public boolean isSupported() {
		return supported;
	}

	public void setBlurSize(float blurSize) {
		this.blurSize = blurSize;
	}

	public void setNearBlurDepth(float nearBlurDepth) {
		this.nearBlurDepth = nearBlurDepth;
	}

	public void setFarBlurDepth(float farBlurDepth) {
		this.farBlurDepth = farBlurDepth;
	}

	@Override
	protected void doRender(Renderer renderer) {
		for (Spatial spatial : spatials) {
			renderer.draw(spatial);
		}
	}
}
