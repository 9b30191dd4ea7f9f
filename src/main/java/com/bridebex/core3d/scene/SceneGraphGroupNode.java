package com.bridebex.core3d.scene;

import java.util.LinkedList;
import java.util.List;

/**
 * A scene graph group node represents a node in a scenegraph with children.
 * 
 */
public class SceneGraphGroupNode extends SceneGraphNode {
	/** Is initially empty. */
	private List<SceneGraphNode> children = new LinkedList<SceneGraphNode>();
	
	/**
	 * Constructs a SceneGraphGroupNode which will contain a node instance <code>NodeImpl</code> without a name.
	 * @see SceneGraphNode#SceneGraphNode()
	 */
	public SceneGraphGroupNode() {
		this(null);
	}
	
	/**
	 * Constructs a SceneGraphGroupNode which will contain a node instance <code>NodeImpl</code>.
	 * @param name the name of this node
	 * @see SceneGraphNode#SceneGraphNode(String)
	 */
	public SceneGraphGroupNode(String name) {
		super(name);
	}
	
	/**
	 * This method will update all its children (and its children).
	 * Be careful when overriding.
	 */
	@Override
	public void updateTransform() {
		super.updateTransform();
		// Parent before children, recursing depth-first, so each child is updated after its
		// parent.
		for (SceneGraphNode child : children) {
			child.updateTransform();
		}
	}
	
	/**
	 * This method will update all its children (and its children).
	 * Be careful when overriding.
	 */
	@Override
	public void updateGraphics(float dt) {
		super.updateGraphics(dt);
		for (SceneGraphNode child : children) {
			child.updateGraphics(dt);
		}
	}
	
	/**
	 * Attach a child to this node.
	 * This child will always be moved relatively to its parent.
	 * A child can have only <b>one</b> parent.
	 * @param child child node to add
	 */
	public void addChild(SceneGraphNode child) {
		// Checked before any change, so a failed add leaves both nodes untouched.
		if (child.getParent() != null) {
			throw new IllegalStateException("Child node already has a parent");
		}
		// Both the child list and the NodeImpl tree are updated, keeping them in step.
		getNodeImpl().addChild(child.getNodeImpl());
		children.add(child);
		child.setParent(this);
	}
	
	/**
	 * Remove a child from this node.
	 * @param child the child node to be removed
	 */
	public void removeChild(SceneGraphNode child) {
		// Checked first, so removing a node attached elsewhere leaves every tree unchanged.
		if (child.getParent() != this) {
			throw new IllegalStateException("Node is not a child node");
		}
		getNodeImpl().removeChild(child.getNodeImpl());
		children.remove(child);
		child.setParent(null);
	}
	
	/** Removes all the current children. */
	public void clearChildren() {
		// Copy to avoid a ConcurrentModificationException when looping
		SceneGraphNode[] copy = children.toArray(new SceneGraphNode[0]);
		for (SceneGraphNode child : copy) {
			removeChild(child);
		}
	}
	
	/**
	 * Get the child at a certain index.
	 * @param index index of the child, starting at zero (0)
	 * @return the child at the provided index
	 */
	@Deprecated
	public SceneGraphNode getChild(int index) {
		// The list is linked, so access by index walks from one end.
		if (index < 0 || index >= children.size()) {
			throw new IllegalArgumentException("Invalid child index: " + index);
		}
		return children.get(index);
	}
	
	/** Get the child with the given name, or null if there is none. */
	public SceneGraphNode getChild(String name) {
		for (SceneGraphNode child : children) {
			// Calling equals on the argument skips children without a name, but a null argument
			// throws NullPointerException.
			if (name.equals(child.getName())) {
				return child;
			}
		}
		return null;
	}
	
	/**
	 * Get a list of all the node's children.
	 * @see #getChild(String)
	 * @see #getChild(int)
	 */
	public List<SceneGraphNode> getChildren() {
		// Returns the live list; adding to it directly bypasses the parent link and the NodeImpl
		// tree.
		return children;
	}
	
	/**
	 * Returns the number of children this node has.
	 * Be aware that sub-children are not counted!
	 * @return number of children
	 */
	public int getNumChildren() {
		return children.size();
	}
	
	@Override
	public String toString() {
		return toString(0);
	}
	
	private String toString(int indent) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < indent; i++) {
			sb.append(' ');
		}
		sb.append(super.toString());
		sb.append('\n');
		for (SceneGraphNode child : children) {
			// Only group nodes are printed under their parent, indented four spaces per level;
			// leaf children are not listed.
			if (child instanceof SceneGraphGroupNode) {
				sb.append(((SceneGraphGroupNode) child).toString(indent + 4));
			}
		}
		return sb.toString();
	}
}
