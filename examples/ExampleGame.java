/*
 * Builds a small scene once and then animates it each update: a turning box, an FPS readout and a
 * mouse-driven camera. The fields camera, box and fps are set in initGameState and read in
 * updateGameState, so updateGameState depends on initGameState having run first.
 */
import com.bridebex.core3d.Color3D;
import com.bridebex.core3d.Display;
import com.bridebex.core3d.DisplayWindow;
import com.bridebex.core3d.GameCore;
import com.bridebex.core3d.Vector3D;
import com.bridebex.core3d.internal.SceneHelper;
import com.bridebex.core3d.scene.BitMapText;
import com.bridebex.core3d.scene.Camera;
import com.bridebex.core3d.scene.LightSource;
import com.bridebex.core3d.scene.Primitive;
import com.bridebex.core3d.scene.SceneGraph;

/**
 * A small game in its own window: a checkerboard floor, a few shapes (the box turns), the FPS
 * in bitmap text, and the camera moved with the mouse (drag, wheel; Shift for bigger steps).
 * Usage: ExampleGame [seconds], where a number above 0 stops the game after that many seconds.
 */
public class ExampleGame extends GameCore {

	/**
	 * Run length in seconds; 0 or less means this class never calls stopGame itself.
	 */
	private final float runSeconds;
	/**
	 * Running sum of every tpf passed to updateGameState, compared against runSeconds.
	 */
	private float time;
	private Camera camera;
	private Primitive box;
	private BitMapText fps;

	public ExampleGame(float runSeconds) {
		this.runSeconds = runSeconds;
	}

	@Override
	protected Display initDisplay() {
		DisplayWindow window = new DisplayWindow(640, 480, false);
		window.setWindowTitle("Core3D example");
		window.setBackgroundColor(new Color3D(40, 60, 90));
		return window;
	}

	@Override
	public void initGameState() {
		SceneGraph scene = getSceneGraph();
		camera = new Camera(getDisplay());
		// Places the eye above and in front of the origin, looking at it.
		camera.aim(new Vector3D(0, 4, 10), new Vector3D(0, 0, 0));
		scene.addCamera(camera);
		scene.addLight(LightSource.createDirectionalLight(new Vector3D(-1, -2, -1), Color3D.GRAY, Color3D.WHITE));

		scene.getRootNode().addChild(SceneHelper.createCheckerboardFloor(10, 10));

		box = Primitive.createBox(1, 1, 1);
		box.getTransform().setPosition(-3, 1, 0);
		box.applyColor(Color3D.RED);
		scene.getRootNode().addChild(box);

		Primitive sphere = Primitive.createSphere(1, 24);
		sphere.getTransform().setPosition(0, 1, 0);
		sphere.applyColor(Color3D.GREEN);
		scene.getRootNode().addChild(sphere);

		Primitive cone = Primitive.createCone(1, 2, 8, 24);
		cone.getTransform().setPosition(3, 1, 0);
		cone.getTransform().setRotation(1.57f, 0, 0);
		cone.applyColor(Color3D.YELLOW);
		scene.getRootNode().addChild(cone);

		fps = new BitMapText();
		fps.setSize(24);
		// The y value counts up from the bottom edge, so this puts the text's top 10 px below the
		// window's top.
		fps.setPosition(10, getDisplay().getHeight() - 10);
		scene.addOrthoQuad(fps, camera);
	}

	@Override
	public void updateGameState(float tpf) {
		// Adding tpf makes the box turn by the same amount per second whatever the update rate. At
		// 50 updates per second, tpf is 0.02, so X grows by 0.02 each update and by 1 each second.
		box.getTransform().getRotation().setX(box.getTransform().getRotation().getX() + tpf);
		// The %.0f format rounds both rates to whole numbers.
		fps.setText(String.format("FPS %.0f  UPS %.0f", getCurrentFPS(), getCurrentUPS()));
		SceneHelper.updateMouseLookControls(getController(), camera);

		time += tpf;
		// The game stops in the first update where the elapsed time reaches the limit. With
		// runSeconds 5, that is the update that brings time to 5 or more.
		if (runSeconds > 0 && time >= runSeconds) {
			stopGame();
		}
	}

	public static void main(String[] args) {
		// With no argument the limit is 0, so the game runs on. A non-numeric argument makes
		// Float.parseFloat throw NumberFormatException.
		new ExampleGame(args.length > 0 ? Float.parseFloat(args[0]) : 0).startGame();
	}
}
