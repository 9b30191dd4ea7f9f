package com.bridebex.core3d;

/**
 * A mutable 3D vector of floats.
 * Methods that only read a vector take an \p{@link ImmutableVector3D}.
 */
public class Vector3D implements ImmutableVector3D {
	
	private float x, y, z;
	
	/**
	 * Constructs the zero vector (0, 0, 0).
	 */
	public Vector3D() {
		this(0F, 0F, 0F);
	}
	
	public Vector3D(float x, float y, float z) {
		setVector(x, y, z);
	}
	
	public void setVector(float x, float y, float z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}
	
	/**
	 * Copies the values of v, so no reference to v is kept.
	 */
	public void setVector(ImmutableVector3D v) {
		setVector(v.getX(), v.getY(), v.getZ());
	}
	
	public float getX() {
		return x;
	}
	
	public void setX(float x) {
		this.x = x;
	}
	
	public float getY() {
		return y;
	}
	
	public float getZ() {
		return z;
	}
	
	public float length() {
		return (float) Math.sqrt(x * x + y * y + z * z);
	}
	
	/**
	 * Returns the distance between this vector and v.
	 */
	public float distance(ImmutableVector3D v) {
		float dx = x - v.getX();
		float dy = y - v.getY();
		float dz = z - v.getZ();
		return (float) Math.sqrt(dx * dx + dy * dy + dz * dz);
	}
	
	/**
	 * Returns the distance in the XY plane between this vector's x and y and the given point.
	 */
	public float distance(float x, float y) {
		float dx = this.x - x;
		float dy = this.y - y;
		return (float) Math.sqrt(dx * dx + dy * dy);
	}
	
	/**
	 * Turns this vector about the +Y axis by the given angle in radians, right-handed, so
	 * (1, 0, 0) turned by pi/2 becomes (0, 0, -1).
	 */
	public void rotateY(float angle) {
		float cos = (float) Math.cos(angle);
		float sin = (float) Math.sin(angle);
		float newX = x * cos + z * sin;
		float newZ = z * cos - x * sin;
		x = newX;
		z = newZ;
	}
	
	@Override
	public String toString() {
		return "(" + x + ", " + y + ", " + z + ")";
	}
	
}
