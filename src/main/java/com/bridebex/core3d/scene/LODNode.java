package com.bridebex.core3d.scene;

import com.bridebex.core3d.ImmutableVector3D;
import com.bridebex.core3d.Vector3D;
import com.jme.scene.SwitchNode;

/**
 * A LODNode (Level Of Detail Node) has two {@link SceneGraphNode}s as children.
 * By examining the horizontal distance between the given eye and the current position of the LODNode it decides if
 * this is bigger than the predefined LODNode distance. If the distance is not bigger, the {@link LODNode#getHighLevel()}
 * child is the active one, otherwise it is the {@link LODNode#getLowLevel()}.
 * <p>
 * The eye can be set by calling {@link #setEye(Vector3D)}.
 * Note that the LODNode itself is not moved, only the point by which the distance is calculated.
 * <p>
 * The distance between the eye and the node is calculated every time the transform is updated.
 */
public class LODNode extends SceneGraphNode
{
	private SwitchNode switchNode;
	private SceneGraphNode highLevel;
	private SceneGraphNode lowLevel;
	private ImmutableVector3D eye;
	private float distance;
	/**
	 * Starts as null, so the first updateTransform always selects a child even when neither level
	 * has been shown yet.
	 */
	private SceneGraphNode active;
	
	public LODNode(String name, Model highLevel, Model lowLevel, ImmutableVector3D eye, float distance)
	{
		super(name);
		this.highLevel = highLevel;
		this.lowLevel = lowLevel;
		this.eye = eye;
		this.distance = distance;
		this.switchNode = new SwitchNode();
		// Children are attached at fixed indices: 0 is the high level and 1 the low level,
		// matching setActiveChild below.
		getNodeImpl().addChild(switchNode);
		switchNode.attachChildAt(highLevel.getNodeImpl().getSpatial(), 0);
		switchNode.attachChildAt(lowLevel.getNodeImpl().getSpatial(), 1);
	}
	
	/**
	 * Checks the distance of the eye and sets the active child accordingly. Both the low and high level are updated
	 * too.
	 */
	@Override
	public void updateTransform()
	{
		// Only x and z count, so height differences never change the level, e.g. eye (3, 100, 4)
		// and node at the origin give a distance of 5.
		Vector3D worldPosition = getWorldTransform().getPosition();
		float distanceX = Math.abs(eye.getX() - worldPosition.getX());
		float distanceZ = Math.abs(eye.getZ() - worldPosition.getZ());
		
		float eyeDistance = (float) Math.sqrt(distanceX * distanceX + distanceZ * distanceZ);
		
		// The boundary is inclusive: exactly at the distance the high level is shown.
		if(eyeDistance <= distance)
		{
			// The switch node is only changed when the level actually changes.
			if(!isHighLevelActive())
			{
				switchNode.setActiveChild(0);
				active = highLevel;
			}
		}
		else
		{
			if(!isLowLevelActive())
			{
				switchNode.setActiveChild(1);
				active = lowLevel;
			}
		}
		
		// Both levels are updated even when inactive, so a child that becomes active is not shown
		// with a stale transform.
		highLevel.updateTransform();
		lowLevel.updateTransform();
		
		// Runs after the level switch so the update uses the current active child.
		super.updateTransform();
	}
	
	/**
	 * @return The high level node, might be inactive because of the eye's position.
	 */
	public SceneGraphNode getHighLevel()
	{
		return highLevel;
	}
	
	/**
	 * @return The low level node, might be inactive because of the eye's position.
	 */
	public SceneGraphNode getLowLevel()
	{
		return lowLevel;
	}
	
	/**
	 * Sets the eye for this LODNode.
	 * @param eye The position of the eye used to calculate the distance to the LODNode.
	 */
	public void setEye(Vector3D eye)
	{
		// The vector is kept by reference, so a caller that mutates its Vector3D moves the eye
		// without calling this again.
		this.eye = eye;
	}
	
	/**
	 * Sets the distance used for deciding whether the high- or lowlevel node should be shown.
	 * @param distance The distance used for this LODNode.
	 */
	public void setDistance(float distance)
	{
		this.distance = distance;
	}
	
	/**
	 * @return The distance used to determine whether the high- or lowlevel node is shown.
	 */
	public float getDistance()
	{
		return distance;
	}
	
	/**
	 * @return Whether the high level is enabled.
	 */
	public boolean isHighLevelActive()
	{
		return active == highLevel;
	}
	
	/**
	 * @return Whether the low level is enabled.
	 */
	public boolean isLowLevelActive()
	{
		return active == lowLevel;
	}
}
