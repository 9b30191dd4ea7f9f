package com.bridebex.core3d.scene;

import com.bridebex.core3d.ImmutableVector3D;
import com.bridebex.core3d.Transform3D;
import com.bridebex.core3d.internal.NodeImpl;
import com.jme.math.Vector3f;

/**
 * SceneGraphNode represents a node in a scenegraph without any children.
 * 
 */
public class SceneGraphNode {
	
	/** Node instance. */
	private NodeImpl node;
	/** Node name. */
	private String name;
	/** Parent of this node. */
	private SceneGraphNode parent;
	/** The initial instance object - used for <i>absolute</i> transforms. */
	private Transform3D transform;
	/** The instance object - used for <i>world</i> transforms. */
	private Transform3D worldTransform;
	
	/**
	 * Constructs a SceneGraphNode which will contain a node instance <code>NodeImpl</code> without a name.
	 */
	public SceneGraphNode() {
		this(null);
	}
	
	/**
	 * Constructs a SceneGraphNode which will contain a node instance <code>NodeImpl</code>.
	 * @param name the name of this node
	 */
	public SceneGraphNode(String name) {
		this.name = name;
		// The NodeImpl gets the same name; setName later changes only this wrapper's name.
		node = new NodeImpl(name);
		parent = null;
		transform = new Transform3D();
		worldTransform = new Transform3D();
	}
	
	/**
	 * Retrieves the <code>NodeImpl</code> instance.
	 * @return returns the <code>NodeImpl</code> instance that is attached to this node
	 */
	public NodeImpl getNodeImpl() {
		return node;
	}
	
	/**
	 * This method should be used during a node's transformation.
	 * When called, it will update its internal node's value with that of the current
	 * <code>Transform3D</code>.
	 * This will let the node react on transformation updates.
	 */
	public void updateTransform() {
		node.setTransform(transform);
	}
	
	/** Updates time effects etc... */
	public void updateGraphics(float dt) {}
	
	/**
	 * Sets the name of this node.
	 * @param name name of this node
	 */
	public void setName(String name) {
		this.name = name;
	}
	
	/**
	 * Get the name of this node.
	 * @return the name of this node
	 */
	public String getName() {
		return name;
	}
	
	/**
	 * Get a reference to the <code>Transform3D</code> instance.
	 * @return <code>Transform3D</code> instance
	 */
	public Transform3D getTransform() {
		// Returns the instance itself, so changes to it change this node's transform.
		return transform;
	}
	
	/**
	 * Obtain the world transform, used for searching and comparing.
	 * The returned object is not a <b>copy</b>, but the instance that is
	 * updated on each call.
	 * @return the <i>world</i> transform
	 */
	public Transform3D getWorldTransform() {
		// Only position and scale are refreshed; the rotation of the returned object is never set
		// here. The same object is returned each time, so a caller holding it sees it change on
		// the next call.
		Vector3f worldPosition = node.getWorldPosition();
		Vector3f worldScale = node.getWorldScale();
		worldTransform.setPosition(worldPosition.x, worldPosition.y, worldPosition.z);
		worldTransform.setScale(worldScale.x, worldScale.y, worldScale.z);
		return worldTransform;
	}
	
	/**
	 * Set the parent of this node. This should always be the parent you're
	 * setting the node to in the scene-graph.
	 * 
	 * @param parent the parent of this node
	 */
	protected void setParent(SceneGraphNode parent) {
		// Setting the same parent again or clearing with null is allowed. Only moving to a
		// different parent without clearing first throws.
		if (this.parent != null && parent != null && this.parent != parent) {
			throw new IllegalStateException("Node already has a parent");
		}
		this.parent = parent;
	}
	
	/**
	 * Get the parent of this node.
	 * 
	 * @return the parent of this node
	 */
	public SceneGraphNode getParent() {
		return parent;
	}
	
	/**
	 * Removes this node from its parent group node, if it has one.
	 */
	public void removeFromParent() {
		if (parent instanceof SceneGraphGroupNode) {
			((SceneGraphGroupNode) parent).removeChild(this);
		}
	}
	
	public boolean hasCollision(SceneGraphNode other, boolean geometry) {
		return node.hasCollision(other.getNodeImpl(), geometry);
	}
	
	public boolean pickClosest(ImmutableVector3D start, ImmutableVector3D direction, boolean geometry) {
		return node.pickClosest(start, direction, geometry);
	}
	
	public float pickDistance(ImmutableVector3D start, ImmutableVector3D direction, boolean geometry) {
		return node.pickDistance(start, direction, geometry);
	}

	public void setVisible(boolean visible) {
		node.setVisible(visible);
	}
	
	public boolean isVisible() {
		return node.isVisible();
	}
	
	@Override
	public String toString() {
		if (name != null) {
			return name + " " + transform.toString();
		}
		// Unnamed nodes are labelled with their class name.
		return getClass().getSimpleName() + " " + transform.toString();
	}
}
