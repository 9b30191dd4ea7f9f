package com.bridebex.core3d.scene;

import com.bridebex.core3d.Color3D;
import com.jme.math.Quaternion;
import com.jme.math.Vector3f;
import com.jme.scene.Node;
import com.jme.scene.SharedNode;

import java.net.URL;

/**
 * A model that references another model's shape or geometry, even if it could be modified.
 */
public class SharedModel extends Model {
	
	private Model geometry;
	
	/**
	 * Creates a shared model.
	 * 
	 * @param geometry
	 * @param keepTransform  true to keep the transform of the model we are sharing
	 */
	public SharedModel(Model geometry, boolean keepTransform) {
		this(null, geometry, keepTransform);
	}
	
	/**
	 * Creates a shared model and shares its transform when updated.
	 * 
	 * @param geometry
	 */
	public SharedModel(Model geometry) {
		this(geometry, true);
	}
	
	/**
	 * Creates a shared model with the given name.
	 * 
	 * @param name
	 * @param geometry
	 * @param keepTransform  true to keep the transform of the model we are sharing
	 */
	public SharedModel(String name, Model geometry, boolean keepTransform) {
		super(name);
		
		// The shared geometry must not already be attached to a parent.
		if (geometry.getParent() != null) {
			throw new IllegalArgumentException("Geometry is already added"); //$NON-NLS-1$
		}
		this.geometry = geometry;
		
		// With keepTransform, the source transform goes onto an inner holder, so this model's own
		// transform composes on top of it. Without it, the transform is copied onto this model
		// itself, and a later setTransform replaces it.
		// The source spatial must be a Node, otherwise this cast throws. jME's SharedNode copies the
		// source node's local transform, which is the source's transform once it has been shown;
		// that transform is applied below, so the copy starts from none.
		SharedNode shared = new SharedNode((Node)geometry.getNodeImpl().getSpatial());
		shared.setLocalTranslation(new Vector3f());
		shared.setLocalRotation(new Quaternion());
		shared.setLocalScale(1);
		if (keepTransform) {
			SceneGraphNode geometryHolder = new SceneGraphNode();
			geometryHolder.getTransform().setTransform(geometry.getTransform());
			geometryHolder.updateTransform();
			getNodeImpl().addChild(geometryHolder.getNodeImpl());
			geometryHolder.getNodeImpl().addChild(shared);
		} else {
			getNodeImpl().addChild(shared);
			getTransform().setTransform(geometry.getTransform());
		}
	}
	
	@Override
	public void setGeometry(URL url, URL texdir) {
		// The geometry is fixed at construction.
		throw new IllegalStateException("Geometry already set"); //$NON-NLS-1$
	}
	
	@Override
	public URL getGeometryResource() {
		return geometry.getGeometryResource();
	}
	
	@Override
	public void setBounds(Bounds bounds) {
		// This delegates to the shared source, so bounds, color, texture, alpha and blend changes
		// affect it and every model sharing it.
		geometry.setBounds(bounds);
	}
	
	@Override
	public Bounds getBounds() {
		return geometry.getBounds();
	}
	
	@Override
	public void applyColor(Color3D color) {
		geometry.applyColor(color);
	}
	
	@Override
	public void applyTexture(ImageTexture texture) {
		geometry.applyTexture(texture);
	}
	
	@Override
	public void applyAlpha(float alpha) {
		geometry.applyAlpha(alpha);
	}
	
	@Override
	public void applyBlend() {
		geometry.applyBlend();
	}
	
}
