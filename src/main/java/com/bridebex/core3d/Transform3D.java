/*
 * Holds position, rotation and scale as three vectors created once per transform. Setters write
 * into these vectors instead of replacing them, and getters return the vectors themselves.
 */
package com.bridebex.core3d;

public class Transform3D {
	private Vector3D position;
	private Vector3D rotation;
	private Vector3D scale;

	public Transform3D() {
		position = new Vector3D();
		rotation = new Vector3D();
		scale = new Vector3D();

		// Starts at the identity: zero position and rotation, and unit scale.
		reset();
	}

	public Transform3D(Transform3D t) {
		this();
		// The new transform gets its own vectors from this() and then takes t's values.
		setTransform(t);
	}

	public void setPosition(ImmutableVector3D v) {
		position.setVector(v);
	}
	public void setPosition(float x, float y, float z) {
		position.setVector(x, y, z);
	}
	public Vector3D getPosition() {
		return position;
	}

	public void setRotation(ImmutableVector3D v) {
		rotation.setVector(v);
	}
	public void setRotation(float x, float y, float z) {
		rotation.setVector(x, y, z);
	}
	public Vector3D getRotation() {
		return rotation;
	}

	public void setScale(ImmutableVector3D v) {
		scale.setVector(v);
	}
	public void setScale(float x, float y, float z) {
		scale.setVector(x, y, z);
	}
	public void setScale(float s) {
		// Sets a uniform scale, so 2 gives (2, 2, 2).
		setScale(s, s, s);
	}
	public Vector3D getScale() {
		return scale;
	}
	
	public void setTransform(Transform3D t) {
		setPosition(t.getPosition());
		setRotation(t.getRotation());
		setScale(t.getScale());
	}

	public void reset() {
		setPosition(0F, 0F, 0F);
		setRotation(0F, 0F, 0F);
		setScale(1F, 1F, 1F);
	}

	@Override
	public String toString() {
		return "Transform3D " + position + " " + rotation + " " + scale;
	}
}
