/*
 * Wraps one jME Node and maps Transform3D, child, visibility, render-state and picking calls onto
 * it. The position, rotation and scale objects are reused by every setTransform. The pick ray and
 * result list are built lazily and rebuilt only when a pick switches between triangle and bounding
 * precision. World position and scale come from the node's world transform, which update
 * refreshes.
 */
package com.bridebex.core3d.internal;

import com.bridebex.core3d.ImmutableVector3D;
import com.bridebex.core3d.Transform3D;
import com.jme.bounding.BoundingVolume;
import com.jme.intersection.BoundingPickResults;
import com.jme.intersection.PickResults;
import com.jme.intersection.TrianglePickResults;
import com.jme.math.Quaternion;
import com.jme.math.Ray;
import com.jme.math.Vector3f;
import com.jme.scene.Node;
import com.jme.scene.Spatial;
import com.jme.scene.state.RenderState;

public class NodeImpl {
	
	private Node spatial;
	
	private Vector3f posVector;
	private Quaternion rotQuaternion;
	private Vector3f scaleVector;
	
	private Ray pickray;
	private PickResults results;
	
	public NodeImpl(final String name) {
		spatial = new Node(name);
		posVector = new Vector3f();
		rotQuaternion = new Quaternion();
		scaleVector = new Vector3f();
	}
	
	public Spatial getSpatial() {
		return spatial;
	}
	
	/**
	 * Time 0 is passed with this node as initiator, so transforms and bounds are refreshed; render
	 * states are refreshed only when asked, e.g. after changing them.
	 */
	public void update(final boolean renderState) {
		spatial.updateGeometricState(0, true);
		if (renderState) {
			spatial.updateRenderState();
		}
	}
	
	/**
	 * Rotation components go to fromAngles as X, Y and Z angles in radians; world values change
	 * only at the next update.
	 */
	public void setTransform(final Transform3D transform) {
		final ImmutableVector3D position = transform.getPosition();
		final ImmutableVector3D rotation = transform.getRotation();
		final ImmutableVector3D scale = transform.getScale();
		
		posVector.set(position.getX(), position.getY(), position.getZ());
		rotQuaternion.fromAngles(rotation.getX(), rotation.getY(), rotation.getZ());
		scaleVector.set(scale.getX(), scale.getY(), scale.getZ());
		
		spatial.setLocalRotation(rotQuaternion);
		spatial.setLocalScale(scaleVector);
		spatial.setLocalTranslation(posVector);
	}
	
	/**
	 * Reflects the world transform as of the last update call.
	 */
	public Vector3f getWorldPosition() {
		return spatial.getWorldTranslation();
	}
	
	public Vector3f getWorldScale() {
		return spatial.getWorldScale();
	}
	
	/**
	 * Render states are refreshed so the child takes up the states it now inherits from this node.
	 */
	public void addChild(final Spatial child) {
		spatial.attachChild(child);
		spatial.updateRenderState();
	}
	
	public void addChild(final NodeImpl child) {
		addChild(child.spatial);
	}
	
	/**
	 * The child is detached from whatever parent holds it, even if that is not this node; only
	 * this node's render states are then refreshed.
	 */
	public void removeChild(final Spatial child) {
		child.removeFromParent();
		spatial.updateRenderState();
	}
	
	public void removeChild(final NodeImpl child) {
		removeChild(child.spatial);
	}
	
	public boolean hasCollision(final NodeImpl collider, final boolean perPolygon) {
		return spatial.hasCollision(collider.spatial, perPolygon);
	}
	
	/**
	 * Results start null, so the first pick of either kind builds the list and ray; clear drops
	 * hits from the previous pick, which would otherwise still be counted.
	 */
	private void setupPicking(final boolean precise) {
		if (precise) {
			if (!(results instanceof TrianglePickResults)) {
				results = new TrianglePickResults();
				pickray = new Ray();
			}
		} else {
			if (!(results instanceof BoundingPickResults)) {
				results = new BoundingPickResults();
				pickray = new Ray();
			}
		}
		results.clear();
	}
	
	public boolean pickClosest(final ImmutableVector3D start, final ImmutableVector3D direction, final boolean precise) {
		setupPicking(precise);
		// A precise pick also lists a mesh whose bounds the ray crosses but none of its triangles,
		// at distance Infinity. With distance checking on, entry 0 is the closest pick.
		results.setCheckDistance(true);
		pickray.setOrigin(SceneHelper.toVector(start));
		pickray.setDirection(SceneHelper.toVector(direction));
		spatial.calculatePick(pickray, results);
		return results.getNumber() > 0 && results.getPickData(0).getDistance() < Float.POSITIVE_INFINITY;
	}
	
	public float pickDistance(final ImmutableVector3D start, final ImmutableVector3D direction, final boolean precise) {
		setupPicking(precise);
		results.setCheckDistance(true);
		pickray.setOrigin(SceneHelper.toVector(start));
		pickray.setDirection(SceneHelper.toVector(direction));
		spatial.calculatePick(pickray, results);
		// A miss returns 0, the same value as a hit at distance zero. With distance checking on,
		// entry 0 is the closest pick, at distance Infinity when the ray crosses no triangle.
		float distance = results.getNumber() == 0 ? 0 : results.getPickData(0).getDistance();
		return distance < Float.POSITIVE_INFINITY ? distance : 0;
	}
	
	/**
	 * Hidden means always culled; visible means inheriting the parent's hint, so a child of a
	 * hidden node stays hidden even though isVisible, which checks only this node's own hint,
	 * reports true.
	 */
	public void setVisible(final boolean visible) {
		spatial.setCullHint(visible ? Spatial.CullHint.Inherit : Spatial.CullHint.Always);
	}
	
	public boolean isVisible() {
		return spatial.getCullHint() != Spatial.CullHint.Always;
	}
	
	public void applyRenderState(final RenderState state) {
		spatial.setRenderState(state);
		spatial.updateRenderState();
	}
	
	public void setBounds(final BoundingVolume bounds) {
		spatial.setModelBound(bounds);
		spatial.updateModelBound();
	}
	
}
