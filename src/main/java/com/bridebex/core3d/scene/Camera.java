package com.bridebex.core3d.scene;

import com.bridebex.core3d.Display;
import com.bridebex.core3d.ImmutableVector3D;
import com.bridebex.core3d.Vector3D;
import com.bridebex.core3d.internal.SceneHelper;
import com.jme.math.Vector3f;
import com.jme.renderer.AbstractCamera;
import com.jme.renderer.Renderer;

/**
 * A Camera is used to see the 3D world. Usually there is only one camera used for a world but this can be adjusted.
 * Render system often have support for split screen. When the split screen of a camera is set to something other than
 * {@link com.bridebex.core3d.scene.Camera.SplitScreen#NORMAL} the camera will use only half of the screen.
 * <p>
 * A Camera can be set to aim at or follow a SceneGraphNode; the change is applied after calling update.
 * </p>
 */
public class Camera
{
	public enum SplitScreen
	{
		NORMAL,
		TOP,
		BOTTOM
	}
	
	private Display display;
	private SplitScreen splitscreen;
	private int width;
	private int height;
	private Vector3D position;
	private boolean requestUpdate;
	
	private AbstractCamera camera;
	
	/**
	 * Camera state that aim and move write and update applies; move also applies the location at
	 * once.
	 */
	private Vector3f
			positionVector,
			targetVector,
			upVector;
	
	private static final float
			FOV = 45.0f,
			FRONT_CLIP = 0.2f,
			BACK_CLIP = 2000.0f;
	
	private Camera(Display display, int width, int height, SplitScreen splitscreen)
	{
		this.display = display;
		this.width = width;
		this.height = height;
		this.splitscreen = splitscreen;
		position = new Vector3D();
		requestUpdate = false;
		
		positionVector = new Vector3f(0.0f, 0.0f, 0.0f);
		targetVector = new Vector3f(0.0f, 0.0f, 0.0f);
		upVector = new Vector3f(0.0f, 1.0f, 0.0f);
		// The initial frame sits at the origin, looking down -z with +y up.
		Vector3f leftVector = new Vector3f(-1.0f, 0.0f, 0.0f);
		Vector3f rotVector = new Vector3f(0.0f, 0.0f, -1.0f);
		
		Renderer renderer = SceneHelper.getRenderer();
		camera = (AbstractCamera) renderer.createCamera(width, height);
		// The aspect follows the camera size, e.g. 800 x 600 gives about 1.333, and a split screen
		// 800 x 300 gives about 2.667.
		camera.setFrustumPerspective(FOV, (float)width / height, FRONT_CLIP, BACK_CLIP);
		camera.setFrame(positionVector, leftVector, upVector, rotVector);
		camera.update();
		// Creating a Camera makes it the renderer's active camera, replacing any camera made
		// before.
		renderer.setCamera(camera);
		
		// Runs last because it needs the camera created above.
		updateSplitScreen();
	}
	
	/**
	 * Creates a new camera with the given split screen mode. If this is not normal the camera will be half the height.
	 * If the camera dimensions do change, so will the aspect ratio.
	 * @param display The display on which the camera will be used.
	 * @param splitscreen What part of the display the camera will take in.
	 */
	public Camera(Display display, SplitScreen splitscreen)
	{
		// Integer division: an odd display height such as 601 gives a split camera 300 pixels
		// high.
		this(display, display.getWidth(), (splitscreen == SplitScreen.NORMAL) ? display.getHeight() : display.getHeight() / 2, splitscreen);
	}
	
	/**
	 * Creates a new camera in normal split screen mode.
	 * @param display The display on which the camera will be used.
	 */
	public Camera(Display display)
	{
		this(display, SplitScreen.NORMAL);
	}
	
	private void updateSplitScreen()
	{
		switch (splitscreen)
		{
			case NORMAL:
				break;
			
			case TOP:
				camera.setViewPortTop(1.0f);
				// TOP starts at 0.505 and BOTTOM ends at 0.495, leaving a band of 1% of the
				// viewport height between the two views.
				camera.setViewPortBottom(0.505f);
				camera.update();
				break;
			
			case BOTTOM:
				camera.setViewPortTop(0.495f);
				camera.setViewPortBottom(0.0f);
				camera.update();
				break;
			
			default:
				// Reached only if a value is added to SplitScreen without a case here.
				throw new AssertionError();
		}
	}
	
	/**
	 * Moves the camera to the given position and aims it at the given target.
	 * Camera updates are always applied by calling update.
	 * @param pos The position of the camera.
	 * @param target The point to look at.
	 */
	public void aim(ImmutableVector3D pos, ImmutableVector3D target)
	{
		// A tiny random offset on the target's y-component
		float offsetY = (float)Math.random() * 0.0001f;
		positionVector.set(pos.getX(), pos.getY(), pos.getZ());
		targetVector.set(target.getX(), target.getY() + offsetY, target.getZ());
		upVector.set(0.0f, 1.0f, 0.0f);
		// position changes at once, while the JME camera waits for update().
		position.setVector(pos);
		requestUpdate = true;
	}
	
	/**
	 * Aims the camera at the given target while keeping its current position.
	 * Camera updates are always applied by calling update.
	 * @param target The point to look at.
	 */
	public void aim(ImmutableVector3D target)
	{
		// positionVector may already hold a pending aim or move, so that position is kept.
		aim(new Vector3D(positionVector.x, positionVector.y, positionVector.z), target);
	}
	
	/**
	 * Moves the camera to the given position replacing its current position, or relative to this position depending on
	 * the second parameter.
	 * @param pos The position vector or delta vector from the current position.
	 * @param delta If the new position should increase the current position (the position is a delta).
	 */
	public void move(Vector3D pos, boolean delta)
	{
		if(!delta) positionVector.set(pos.getX(), pos.getY(), pos.getZ());
		
		else
		{
			positionVector.x += pos.getX();
			positionVector.y += pos.getY();
			positionVector.z += pos.getZ();
		}
		// Unlike aim, this moves the camera immediately; a pending aim still applies on update()
		// with the moved position.
		camera.setLocation(positionVector);
		position.setVector(positionVector.x, positionVector.y, positionVector.z);
	}
	
	/**
	 * Moves the camera to the given position replacing its current position, or relative to it depending on the fourth
	 * parameter.
	 * @param x The x-component of the new position of the camera.
	 * @param y The y-component of the new position of the camera.
	 * @param z The z-component of the new position of the camera.
	 * @param delta If the new position should increase the current position.
	 */
	public void move(float x, float y, float z, boolean delta)
	{
		move(new Vector3D(x, y, z), delta);
	}
	
	public void follow(SceneGraphNode targetNode, float distance, float height, float offsetHeight)
	{
		Vector3D targetPos = targetNode.getTransform().getPosition();
		Vector3D targetRot = targetNode.getTransform().getRotation();
		
		// Puts the camera distance units along x, turned by the target's y rotation, e.g. distance
		// 10 with no rotation gives an offset of (10, 0, 0).
		Vector3D t = new Vector3D(distance, 0.0f, 0.0f);
		t.rotateY(targetRot.getY());
		
		Vector3D position = new Vector3D(
				targetPos.getX() + t.getX(),
				targetPos.getY() + height,
				targetPos.getZ() + t.getZ());
		
		// The look-at point is offsetHeight above or below the camera's own height, so 0 keeps the
		// view level; e.g. target at origin, distance 10, height 5, offsetHeight -5 puts the
		// camera at (10, 5, 0) looking at (0, 0, 0).
		Vector3D target = new Vector3D(targetPos.getX(), position.getY() + offsetHeight, targetPos.getZ());
		
		aim(position, target);
	}
	
	/**
	 * Applies the changes requested by aim since the last update to the camera.
	 */
	public void update()
	{
		if(requestUpdate)
		{
			// The location is set before lookAt, which computes the view direction from the
			// current location.
			camera.setLocation(positionVector);
			camera.lookAt(targetVector, upVector);
		}
		// Cleared either way, so calling update twice applies a request only once.
		requestUpdate = false;
	}
	
	public Display getDisplay()
	{
		return display;
	}
	
	public SplitScreen getSplitScreen()
	{
		return splitscreen;
	}
	
	public int getWidth()
	{
		return width;
	}
	
	public int getHeight()
	{
		return height;
	}
	
	public ImmutableVector3D getPosition()
	{
		return position;
	}
	
	public AbstractCamera getCamera()
	{
		return camera;
	}
}
