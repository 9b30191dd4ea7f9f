package com.bridebex.core3d.scene;

import com.bridebex.core3d.ImmutableVector3D;
import com.bridebex.core3d.Vector3D;
import com.jme.math.Vector3f;
import com.jme.scene.TriMesh;
import com.jme.scene.shape.Box;
import com.jme.scene.shape.Cylinder;
import com.jme.scene.shape.Quad;
import com.jme.scene.shape.Sphere;
import com.jme.scene.shape.Teapot;

/**
 * Represents a primitive model such as quads, box, spheres, etc...
 * 
 * @see Model
 * 
 */
public class Primitive extends Model {

	/** The type of primitive you're having. */
	private String shapeType;
	/** Internal vector used for size(s). */
	private Vector3D dimensions;

	/**
	 * Construct a primitive.
	 * 
	 * @param name
	 *            the primitive type's name
	 * @param geometry
	 *            the geometry that is associated with the primitive
	 * @param sizeX
	 *            the X-dimension of the primitive's size
	 * @param sizeY
	 *            the Y-dimension of the primitive's size
	 * @param sizeZ
	 *            the Z-dimension of the primitive's size
	 */
	private Primitive(String name, TriMesh geometry, float sizeX, float sizeY,
			float sizeZ) {
		// The name doubles as the shape type read by getType.
		super(name);
		setGeometry(geometry);

		shapeType = name;
		dimensions = new Vector3D(sizeX, sizeY, sizeZ);
	}

	/**
	 * Returns the type of this model primitive.
	 * 
	 * @return the type of this model
	 */
	@Deprecated
	public int getType() {
		// Only four shapes have a code; cones and teapots make this throw.
		if (shapeType.equals("quad")) {
			return 1;
		} else if (shapeType.equals("box")) {
			return 2;
		} else if (shapeType.equals("sphere")) {
			return 3;
		} else if (shapeType.equals("cylinder")) {
			return 4;
		}
		throw new IllegalStateException("Unknown shape type: " + shapeType);
	}

	/**
	 * Get the dimensions of this model.
	 * @return the dimensions of this primitive, returns a {@link Vector3D}
	 */
	@Deprecated
	public ImmutableVector3D getDimensions() {
		// Returns the internal vector itself, not a copy.
		return dimensions;
	}

	/**
	 * Creates a quad primitive.
	 * 
	 * @param width
	 *            the width of the quad
	 * @param height
	 *            the height of the quad
	 * @return a quad-primitive
	 */
	public static Primitive createQuad(float width, float height) {
		Primitive quad = new Primitive("quad", new Quad("quad", width, height),
				width, height, 0.0f);
		// About -pi/2 around X, turning the quad out of the XY plane so it lies flat.
		quad.getTransform().getRotation().setX(-1.57f);
		return quad;
	}

	/**
	 * Creates a box primitive.
	 * 
	 * @param sizeX
	 *            the width of the box
	 * @param sizeY
	 *            the height of the box
	 * @param sizeZ
	 *            the depth of the box
	 * @return a box-primitive
	 */
	public static Primitive createBox(float sizeX, float sizeY, float sizeZ) {
		// jME's Box takes extents from the centre, so the box spans 2 * sizeX along X.
		Box box = new Box("box", new Vector3f(), sizeX, sizeY, sizeZ);
		return new Primitive("box", box, sizeX, sizeY, sizeZ);
	}

	/**
	 * Creates a box primitive.
	 * 
	 * @param dimensions
	 *            the dimensions of the box
	 * @return a box-primitive
	 */
	public static Primitive createBox(ImmutableVector3D dimensions) {
		return createBox(dimensions.getX(), dimensions.getY(), dimensions
				.getZ());
	}

	/**
	 * Creates a sphere primitive.
	 * 
	 * @param radius
	 *            the size of the radius of the sphere
	 * @param segments
	 *            the number of segments, used for latitude and longitude
	 * @return a sphere-primitive
	 */
	public static Primitive createSphere(float radius, int segments) {
		// segments sets both the latitude and longitude sample counts. The radius is stored on all
		// three axes.
		Sphere sphere = new Sphere("sphere", new Vector3f(), segments,
				segments, radius);
		return new Primitive("sphere", sphere, radius, radius, radius);
	}

	/**
	 * Creates a cylinder primitive.
	 * 
	 * @param radius
	 *            the size of the cylinder
	 * @param height
	 *            the height of the cylinder
	 * @param axisSegments
	 *            the number of axis-segments the cylinder has
	 * @param radialSegments
	 *            the number of radial-segments the cylinder has
	 * @return a cylinder-primitive
	 */
	public static Primitive createCylinder(float radius, float height,
			int axisSegments, int radialSegments) {
		Cylinder cylinder = new Cylinder("cylinder", axisSegments,
				radialSegments, radius, height, true);
		// The Z dimension is 0 because a cylinder is described by radius and height only; true
		// closes both ends.
		return new Primitive("cylinder", cylinder, radius, height, 0.0f);
	}

	/**
	 * Creates a cone primitive.
	 * 
	 * @param radius
	 *            the radius of the cone
	 * @param length
	 *            the length of the cone
	 * @param axisSegments
	 *            the number of axis-segments the cylinder has
	 * @param radialSegments
	 *            the number of radial-segments the cylinder has
	 * @return a cone-primitive
	 */
	public static Primitive createCone(float radius, float length,
			int axisSegments, int radialSegments) {
		// A top radius of 0.001 is near zero and forms the point of the cone. The shape is closed
		// and not inverted.
		Cylinder cone = new Cylinder("cone", axisSegments, radialSegments,
				radius, length, true, false);
		cone.setRadius2(0.001f);
		return new Primitive("cone", cone, radius, length, 0.0f);
	}

	/**
	 * Creates a teapot primitive.
	 * 
	 * @return a teapot-primitive
	 */
	public static Primitive createTeapot() {
		// The teapot takes no size parameters, so all dimensions are 0.
		return new Primitive("teapot", new Teapot("teapot"), 0.0f, 0.0f, 0.0f);
	}
}
