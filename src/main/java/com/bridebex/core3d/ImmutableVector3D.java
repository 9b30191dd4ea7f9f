package com.bridebex.core3d;

/**
 * An interface implemented by Vector3D and any immutable
 * subclasses derived from it. This interface is used as a
 * parameter in Vector3D methods to perform operations on
 * not only mutables but standard Vector3D's as well.
 */
public interface ImmutableVector3D {
	
	/**
	 * Only getters are declared here, so code holding this type cannot change the coordinates
	 * through it.
	 */
	public float getX();
	public float getY();
	public float getZ();
	
	public float length();
	
	/**
	 * @see Vector3D#distance(ImmutableVector3D)
	 */
	public float distance(ImmutableVector3D v);
	
	/**
	 * @see Vector3D#distance(float, float)
	 */
	public float distance(float x, float y);

}
