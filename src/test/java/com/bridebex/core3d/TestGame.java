package com.bridebex.core3d;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import com.bridebex.core3d.scene.Camera;
import com.bridebex.core3d.scene.Primitive;

import java.nio.ByteBuffer;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.GL11;

/**
 * A game in a 640x480 window on the real engine for tests. It never exits the JVM, and hands
 * work to the game thread.
 */
public class TestGame extends GameCore {
	
	public static final int WIDTH = 640, HEIGHT = 480;
	/**
	 * How long a test waits for the game thread: a task runs within an update or two, a game starts
	 * in a few seconds, and the rest is room for a loaded machine.
	 */
	public static final int WAIT_SECONDS = 30;
	
	private final Consumer<TestGame> init;
	private final CountDownLatch started = new CountDownLatch(1);
	private final CountDownLatch ended = new CountDownLatch(1);
	private static TestGame running;
	public volatile int updates, cleanups;
	public volatile Throwable failure;
	
	public TestGame(Consumer<TestGame> init) {
		this.init = init;
	}
	
	/** Skips the calling test where LWJGL 2 has no natives: only x86 and x86_64 have them. */
	public static void assumeNatives() {
		assumeTrue(System.getProperty("os.arch").matches("x86|i386|amd64|x86_64"), "no LWJGL 2 natives for this arch");
	}
	
	/** Starts a game, after stopping one a failed test left running, and waits for its init. */
	public static TestGame start(Consumer<TestGame> init) throws InterruptedException {
		assumeNatives();
		if (running != null && running.ended.getCount() > 0) {
			running.stop();
		}
		TestGame game = new TestGame(init);
		running = game;
		game.startGame();
		assertTrue(game.started.await(WAIT_SECONDS, TimeUnit.SECONDS), "game did not start: " + game.failure);
		return game;
	}
	
	/** Starts a game whose camera looks from (0, 0, 10) at the origin, then runs the init. */
	public static TestGame startLookingAtOrigin(Consumer<TestGame> init) throws InterruptedException {
		return start(g -> {
			Camera camera = new Camera(g.getDisplay());
			camera.aim(new Vector3D(0, 0, 10), new Vector3D(0, 0, 0));
			g.getSceneGraph().addCamera(camera);
			if (init != null) {
				init.accept(g);
			}
		});
	}
	
	/** A box of size 2 in the given colour, made on the game thread. */
	public Primitive box(Color3D color) throws Exception {
		return call(() -> {
			Primitive box = Primitive.createBox(1, 1, 1);
			box.applyColor(color);
			return box;
		});
	}
	
	@Override
	protected Display initDisplay() {
		DisplayWindow window = new DisplayWindow(WIDTH, HEIGHT, false);
		window.setWindowTitle("TestGame");
		return window;
	}
	
	@Override
	public void initGameState() {
		if (init != null) {
			init.accept(this);
		}
		started.countDown();
	}
	
	@Override
	public void updateGameState(float tpf) {
		updates++;
	}
	
	@Override
	public void cleanupGameState() {
		cleanups++;
	}
	
	@Override
	protected void endGame() {
		ended.countDown();
	}
	
	@Override
	protected void onException(Throwable e) {
		failure = e;
		started.countDown();
	}
	
	/** Runs the work as a game-thread task and returns its result. */
	public <T> T call(Callable<T> work) throws Exception {
		FutureTask<T> task = new FutureTask<T>(work);
		addGameThreadTask(task);
		try {
			return task.get(WAIT_SECONDS, TimeUnit.SECONDS);
		} catch (java.util.concurrent.TimeoutException e) {
			AssertionError error = new AssertionError("game thread task did not run", failure);
			Thread.getAllStackTraces().forEach((thread, stack) -> {
				if (thread.getName().startsWith("Core3D")) {
					Throwable trace = new Throwable(thread.getName() + " " + thread.getState());
					trace.setStackTrace(stack);
					error.addSuppressed(trace);
				}
			});
			throw error;
		} catch (java.util.concurrent.ExecutionException e) {
			throw e.getCause() instanceof Exception ? (Exception) e.getCause() : e;
		}
	}
	
	public void run(Runnable work) throws Exception {
		call(() -> {
			work.run();
			return null;
		});
	}
	
	/** Stops the game and waits until the loop has ended. */
	public void stop() throws InterruptedException {
		stopGame();
		assertTrue(ended.await(WAIT_SECONDS, TimeUnit.SECONDS), "game did not end");
	}
	
	/** Runs xdotool on the test display, e.g. xdotool("mousemove", "10", "10"). */
	public static void xdotool(String... args) throws Exception {
		String[] command = new String[args.length + 1];
		command[0] = "xdotool";
		System.arraycopy(args, 0, command, 1, args.length);
		assertEquals(0, new ProcessBuilder(command).inheritIO().start().waitFor(), "xdotool failed");
	}
	
	/** Gives the game window the input focus, which no window manager hands out here. */
	public static void focusWindow() throws Exception {
		xdotool("search", "--name", "^TestGame$", "windowfocus", "--sync");
	}
	
	/** Lets the game run for the given time. */
	public static void sleep(long millis) throws InterruptedException {
		Thread.sleep(millis);
	}
	
	/**
	 * Reads the RGB colour of a pixel of the last shown frame, x from the left and y from the top
	 * of the window.
	 */
	public int[] pixel(int x, int y) throws Exception {
		int rgb = pixels(x, y, 1, 1)[0];
		return new int[] {rgb >> 16, (rgb >> 8) & 0xFF, rgb & 0xFF};
	}
	
	/** Reads a rectangle of the last shown frame as 0xRRGGBB values, row by row from the bottom. */
	public int[] pixels(int x, int y, int width, int height) throws Exception {
		sleep(200);
		return call(() -> {
			ByteBuffer bytes = BufferUtils.createByteBuffer(width * height * 3);
			GL11.glReadBuffer(GL11.GL_BACK);
			GL11.glReadPixels(x, HEIGHT - y - height, width, height, GL11.GL_RGB, GL11.GL_UNSIGNED_BYTE, bytes);
			int[] rgb = new int[width * height];
			for (int i = 0; i < rgb.length; i++) {
				rgb[i] = (bytes.get(3 * i) & 0xFF) << 16 | (bytes.get(3 * i + 1) & 0xFF) << 8 | (bytes.get(3 * i + 2) & 0xFF);
			}
			return rgb;
		});
	}
	
}
