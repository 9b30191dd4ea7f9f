package com.bridebex.core3d.scene;

import com.jme.renderer.Renderer;
import com.jme.renderer.pass.Pass;
import com.jme.scene.Spatial;
import com.jme.scene.state.GLSLShaderObjectsState;
import com.jmex.effects.glsl.BloomRenderPass;
import com.jmex.effects.glsl.DepthOfFieldRenderPass;

/**
 * A rendering effect (either a fragment shader or a post-processing shader).
 */
public abstract class Shader {
	
	/**
	 * The base class only reaches this through setPass. attach, setEnabled and isEnabled require a
	 * subclass constructor to have called setPass first.
	 */
	private Pass pass;
	
	protected Shader() {
	}
	
	protected void setPass(Pass pass) {
		this.pass = pass;
	}
	
	/**
	 * Returns the rendering pass for this shader.
	 * 
	 * @return
	 */
	public Pass getPass() {
		return pass;
	}
	
	/**
	 * Attach the given node.
	 * 
	 * @param node
	 */
	void attach(Spatial node) {
		pass.add(node);
	}
	
	/**
	 * Tries to set a shader parameter
	 * 
	 * @param name   the parameter name
	 * @param value  the parameter value
	 */
	public void setParam(String name, Object value) {
		// Every parameter name is rejected here. A subclass that accepts parameters must override
		// this, and none of the shaders below do.
		throw new IllegalArgumentException("Param does not exist: " + name); //$NON-NLS-1$
	}
	
	/**
	 * Set whether this shader is enabled or not.
	 * 
	 * @param enabled
	 */
	public void setEnabled(boolean enabled) {
		pass.setEnabled(enabled);
	}
	
	/**
	 * Check whether this shader is enabled or not.
	 * 
	 * @return
	 */
	public boolean isEnabled() {
		return pass.isEnabled();
	}
	
	/*
	 * Abstract methods:
	 */
	
	/**
	 * Tells if this shader is supported on your hardware and OS.
	 */
	public abstract boolean isSupported();
	
	/*
	 * Default shaders
	 */
	
	public static class BloomShader extends Shader {
		
		/**
		 * This hides the base field but holds the same object after the constructor, typed so that
		 * Bloom-specific calls such as isSupported can be made.
		 */
		private BloomRenderPass pass;
		
		public BloomShader(Camera camera, int renderScale, int numBlurs) {
			pass = new BloomRenderPass(camera.getCamera(), renderScale);
			pass.setNrBlurPasses(numBlurs);
			setPass(pass);
		}
		
		@Override
		public boolean isSupported() {
			return pass.isSupported();
		}
		
	}
	
	public static class DepthOfFieldShader extends Shader {
		
		private DepthOfFieldRenderPass pass;
		
		public DepthOfFieldShader(Camera camera, int renderScale, float size, float near, float far) {
			pass = new DepthOfFieldRenderPass(camera.getCamera(), renderScale);
			pass.setBlurSize(size);
			pass.setNearBlurDepth(near);
			pass.setFarBlurDepth(far);
			
			setPass(pass);
		}
		
		@Override
		public boolean isSupported() {
			return pass.isSupported();
		}
		
	}
	
	public static class PhongShader extends Shader {
		
		public PhongShader() {
			setPass(new PhongPass());
		}
		
		@Override
		public boolean isSupported() {
			return true; // assume this is always supported
		}
		
	}
	
	private static class PhongPass extends Pass {
		
		private GLSLShaderObjectsState phongShader;
		
		@Override
		protected void doRender(Renderer r) {
			// The GLSL state is built lazily on the first render because creating it needs the
			// Renderer, which only doRender receives. After that it is reused for every frame.
			if (phongShader == null) {
				StringBuilder vertexSource = new StringBuilder();
				vertexSource.append("varying vec3 v_N;\n");                              //$NON-NLS-1$
				vertexSource.append("\n");                                               //$NON-NLS-1$
				vertexSource.append("void main () {\n");                                 //$NON-NLS-1$
				vertexSource.append("    gl_Position = ftransform();\n");                //$NON-NLS-1$
				vertexSource.append("    v_N = gl_NormalMatrix * gl_Normal;\n");         //$NON-NLS-1$
				vertexSource.append("    gl_TexCoord[0] = gl_MultiTexCoord0;\n");        //$NON-NLS-1$
				vertexSource.append("}\n");                                              //$NON-NLS-1$
				
				StringBuilder fragmentSource = new StringBuilder();
				fragmentSource.append("varying vec3 v_N;\n");                              //$NON-NLS-1$
				fragmentSource.append("\n");                                               //$NON-NLS-1$
				fragmentSource.append("uniform float amb;\n");                             //$NON-NLS-1$
				fragmentSource.append("uniform sampler2D tex;\n");                         //$NON-NLS-1$
				fragmentSource.append("\n");                                               //$NON-NLS-1$
				fragmentSource.append("void main () {\n");                                 //$NON-NLS-1$
				fragmentSource.append("    vec3 N = normalize(v_N);\n");                   //$NON-NLS-1$
				fragmentSource.append("    vec3 L = normalize(gl_LightSource[0].position.xyz);\n"); //$NON-NLS-1$
				fragmentSource.append("    vec3 H = normalize(gl_LightSource[0].halfVector.xyz);\n"); //$NON-NLS-1$
				// Diffuse is scaled by (1 - amb), so ambient plus diffuse peaks at 1 before
				// specular is added. With amb 0.1, ambient is 0.1 and diffuse is at most 0.9.
				fragmentSource.append("    vec3 ambient =  vec3(1,1,1) * amb;\n");
				fragmentSource.append("    vec3 diffuse = vec3(1,1,1) * (1.0 - amb) * max(dot(L, N), 0.0);\n"); //$NON-NLS-1$
				fragmentSource.append("    vec3 specular = vec3(1, 1, 1) * pow(max(dot(H, N), 0.0), 16.0);\n"); //$NON-NLS-1$
				fragmentSource.append("    vec4 texcolor = texture2D(tex,gl_TexCoord[0].st);\n");
				fragmentSource.append("    gl_FragColor = vec4((ambient+diffuse+specular),1.0)* texcolor ;\n"); //$NON-NLS-1$
				fragmentSource.append("}\n");                                              //$NON-NLS-1$
				
				phongShader = r.createGLSLShaderObjectsState();
				phongShader.load(vertexSource.toString(), fragmentSource.toString());
				phongShader.setEnabled(true);
			}
			
			// set parameters
			phongShader.clearUniforms();
			// The uniforms are cleared and set again on every render. tex = 0 makes the sampler
			// read texture unit 0.
			phongShader.setUniform("amb", 0.1F);
			phongShader.setUniform("tex", 0);
			
			// apply to all spatials in this pass
			for (Spatial spatial : spatials) {
				// The state is reapplied to every spatial in the pass each frame, and
				// updateRenderState is needed for it to take effect.
				spatial.setRenderState(phongShader);
				spatial.updateRenderState();
			}
		}
		
	}
	
}
