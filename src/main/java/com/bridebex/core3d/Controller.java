package com.bridebex.core3d;

import com.jme.input.InputSystem;
import com.jme.input.KeyBindingManager;
import com.jme.input.KeyInput;
import com.jme.input.MouseInput;

/**
 * A wrapper class for managing input via keyboard and mouse.
 * To use this class do not construct it but use \p{@link
 * Context3D#getController()}.
 */
public class Controller {
	
	private Display display;
	private KeyBindingManager keyManager;
	private MouseInput mouse;
	/**
	 * Button 0 as seen at the previous update(), needed to detect the down-to-up transition.
	 */
	private boolean lastMouseButtonState;
	/**
	 * True for exactly one update() after button 0 goes from down to up.
	 */
	private boolean mouseButtonClicked;
	
	/**
	 * These are Core3D's own codes, not jME KeyInput codes. initKeys maps each to a jME key, and
	 * the decimal form of the code is the binding command name, so codes must stay unique.
	 */
	public static final int KEY_LEFT          = 101;
	public static final int KEY_RIGHT         = 102;
	public static final int KEY_UP            = 103;
	public static final int KEY_DOWN          = 104;
	public static final int KEY_SPACE         = 105;
	public static final int KEY_SHIFT         = 106;
	public static final int KEY_CONTROL       = 107;
	public static final int KEY_ENTER         = 108;
	public static final int KEY_ESCAPE        = 109;
	
	public static final int KEY_A        = 201;
	public static final int KEY_B        = 202;
	public static final int KEY_C        = 203;
	public static final int KEY_D        = 204;
	public static final int KEY_E        = 205;
	public static final int KEY_F        = 206;
	public static final int KEY_G        = 207;
	public static final int KEY_H        = 208;
	public static final int KEY_I        = 209;
	public static final int KEY_J        = 210;
	public static final int KEY_K        = 211;
	public static final int KEY_L        = 212;
	public static final int KEY_M        = 213;
	public static final int KEY_N        = 214;
	public static final int KEY_O        = 215;
	public static final int KEY_P        = 216;
	public static final int KEY_Q        = 217;
	public static final int KEY_R        = 218;
	public static final int KEY_S        = 219;
	public static final int KEY_T        = 220;
	public static final int KEY_U        = 221;
	public static final int KEY_V        = 222;
	public static final int KEY_W        = 223;
	public static final int KEY_X        = 224;
	public static final int KEY_Y        = 225;
	public static final int KEY_Z        = 226;
	              
	public static final int KEY_1        = 227;
	public static final int KEY_2        = 228;
	public static final int KEY_3        = 229;
	public static final int KEY_4        = 230;
	public static final int KEY_5        = 231;
	public static final int KEY_6        = 232;
	public static final int KEY_7        = 233;
	public static final int KEY_8        = 234;
	public static final int KEY_9        = 235;
	public static final int KEY_0        = 236;
	
	public static final int KEY_PERIOD     = 301;
	public static final int KEY_COMMA      = 302;
	public static final int KEY_BRACELEFT  = 303;
	public static final int KEY_BRACERIGHT = 304;
	
	// Numpad keys
	public static final int KEY_NUMPAD_1 = 401;
	public static final int KEY_NUMPAD_2 = 402;
	public static final int KEY_NUMPAD_3 = 403;
	public static final int KEY_NUMPAD_4 = 404;
	public static final int KEY_NUMPAD_5 = 405;
	public static final int KEY_NUMPAD_6 = 406;
	public static final int KEY_NUMPAD_7 = 407;
	public static final int KEY_NUMPAD_8 = 408;
	public static final int KEY_NUMPAD_9 = 409;
	
	/**
	 * Keys and mouse are bound on construction; stop() undoes both.
	 */
	Controller(Display display) {
		this.display = display;
		initKeys();
		initMouse();
	}
	
	private void initKeys() {
		// Bindings are registered on the manager returned by jME's static accessor, not held by
		// this instance.
		keyManager = KeyBindingManager.getKeyBindingManager();
		// The arrow keys use set, which replaces any binding already under that command. The rest
		// use add, which appends a key.
		keyManager.set(getKeyCommand(KEY_LEFT),      KeyInput.KEY_LEFT);
		keyManager.set(getKeyCommand(KEY_RIGHT),     KeyInput.KEY_RIGHT);
		keyManager.set(getKeyCommand(KEY_UP),        KeyInput.KEY_UP);
		keyManager.set(getKeyCommand(KEY_DOWN),      KeyInput.KEY_DOWN);
		
		keyManager.add(getKeyCommand(KEY_SPACE),     KeyInput.KEY_SPACE);
		// Left and right Shift are both added under one command, so either key reports KEY_SHIFT.
		// Control works the same way.
		keyManager.add(getKeyCommand(KEY_SHIFT),     KeyInput.KEY_LSHIFT);
		keyManager.add(getKeyCommand(KEY_SHIFT),     KeyInput.KEY_RSHIFT);
		keyManager.add(getKeyCommand(KEY_CONTROL),   KeyInput.KEY_LCONTROL);
		keyManager.add(getKeyCommand(KEY_CONTROL),   KeyInput.KEY_RCONTROL);
		keyManager.add(getKeyCommand(KEY_ENTER),     KeyInput.KEY_RETURN);
		keyManager.add(getKeyCommand(KEY_ESCAPE),    KeyInput.KEY_ESCAPE);
		
		keyManager.add(getKeyCommand(KEY_A),         KeyInput.KEY_A);
		keyManager.add(getKeyCommand(KEY_B),         KeyInput.KEY_B);
		keyManager.add(getKeyCommand(KEY_C),         KeyInput.KEY_C);
		keyManager.add(getKeyCommand(KEY_D),         KeyInput.KEY_D);
		keyManager.add(getKeyCommand(KEY_E),         KeyInput.KEY_E);
		keyManager.add(getKeyCommand(KEY_F),         KeyInput.KEY_F);
		keyManager.add(getKeyCommand(KEY_G),         KeyInput.KEY_G);
		keyManager.add(getKeyCommand(KEY_H),         KeyInput.KEY_H);
		keyManager.add(getKeyCommand(KEY_I),         KeyInput.KEY_I);
		keyManager.add(getKeyCommand(KEY_J),         KeyInput.KEY_J);
		keyManager.add(getKeyCommand(KEY_K),         KeyInput.KEY_K);
		keyManager.add(getKeyCommand(KEY_L),         KeyInput.KEY_L);
		keyManager.add(getKeyCommand(KEY_M),         KeyInput.KEY_M);
		keyManager.add(getKeyCommand(KEY_N),         KeyInput.KEY_N);
		keyManager.add(getKeyCommand(KEY_O),         KeyInput.KEY_O);
		keyManager.add(getKeyCommand(KEY_P),         KeyInput.KEY_P);
		keyManager.add(getKeyCommand(KEY_Q),         KeyInput.KEY_Q);
		keyManager.add(getKeyCommand(KEY_R),         KeyInput.KEY_R);
		keyManager.add(getKeyCommand(KEY_S),         KeyInput.KEY_S);
		keyManager.add(getKeyCommand(KEY_T),         KeyInput.KEY_T);
		keyManager.add(getKeyCommand(KEY_U),         KeyInput.KEY_U);
		keyManager.add(getKeyCommand(KEY_V),         KeyInput.KEY_V);
		keyManager.add(getKeyCommand(KEY_W),         KeyInput.KEY_W);
		keyManager.add(getKeyCommand(KEY_X),         KeyInput.KEY_X);
		keyManager.add(getKeyCommand(KEY_Y),         KeyInput.KEY_Y);
		keyManager.add(getKeyCommand(KEY_Z),         KeyInput.KEY_Z);
		
		keyManager.add(getKeyCommand(KEY_1),         KeyInput.KEY_1);
		keyManager.add(getKeyCommand(KEY_2),         KeyInput.KEY_2);
		keyManager.add(getKeyCommand(KEY_3),         KeyInput.KEY_3);
		keyManager.add(getKeyCommand(KEY_4),         KeyInput.KEY_4);
		keyManager.add(getKeyCommand(KEY_5),         KeyInput.KEY_5);
		keyManager.add(getKeyCommand(KEY_6),         KeyInput.KEY_6);
		keyManager.add(getKeyCommand(KEY_7),         KeyInput.KEY_7);
		keyManager.add(getKeyCommand(KEY_8),         KeyInput.KEY_8);
		keyManager.add(getKeyCommand(KEY_9),         KeyInput.KEY_9);
		keyManager.add(getKeyCommand(KEY_0),         KeyInput.KEY_0);
		
		keyManager.add(getKeyCommand(KEY_PERIOD),    KeyInput.KEY_PERIOD);
		keyManager.add(getKeyCommand(KEY_COMMA),     KeyInput.KEY_COMMA);
		keyManager.add(getKeyCommand(KEY_BRACELEFT),  KeyInput.KEY_LBRACKET);
		keyManager.add(getKeyCommand(KEY_BRACERIGHT), KeyInput.KEY_RBRACKET);
		
		// Numpad keys
		keyManager.add(getKeyCommand(KEY_NUMPAD_1), KeyInput.KEY_NUMPAD1);
		keyManager.add(getKeyCommand(KEY_NUMPAD_2), KeyInput.KEY_NUMPAD2);
		keyManager.add(getKeyCommand(KEY_NUMPAD_3), KeyInput.KEY_NUMPAD3);
		keyManager.add(getKeyCommand(KEY_NUMPAD_4), KeyInput.KEY_NUMPAD4);
		keyManager.add(getKeyCommand(KEY_NUMPAD_5), KeyInput.KEY_NUMPAD5);
		keyManager.add(getKeyCommand(KEY_NUMPAD_6), KeyInput.KEY_NUMPAD6);
		keyManager.add(getKeyCommand(KEY_NUMPAD_7), KeyInput.KEY_NUMPAD7);
		keyManager.add(getKeyCommand(KEY_NUMPAD_8), KeyInput.KEY_NUMPAD8);
		keyManager.add(getKeyCommand(KEY_NUMPAD_9), KeyInput.KEY_NUMPAD9);
	}
	
	private void initMouse() {
		mouse = MouseInput.get();
		lastMouseButtonState = false;
		mouseButtonClicked = false;
	}
	
	/**
	 * After this all references are null, so the key and mouse queries throw NullPointerException
	 * until a new Controller is made.
	 */
	void stop() {
		display = null;
		keyManager = null;
		mouse = null;
		lastMouseButtonState = false;
		mouseButtonClicked = false;
		KeyInput.destroyIfInitalized();
		MouseInput.destroyIfInitalized();
	}
	
	/**
	 * Call once per loop iteration. Devices are polled first, then button 0 is compared with the
	 * last update. Example: down last update and up now sets clicked true for this update only.
	 */
	void update() {
		InputSystem.update();
		boolean mouseButtonDown = isMouseButton(0);
		mouseButtonClicked = (lastMouseButtonState & (!mouseButtonDown));
		lastMouseButtonState = mouseButtonDown;
	}
	
	/**
	 * Returns whether the key with the given key code is pressed.
	 * A pressed key is a key that has not been released yet.
	 * @param keycode The key code of the key to check
	 * @return True if the specified key is being pressed, false otherwise
	 */
	public boolean isKeyPressed(int keycode) {
		// Repeats are allowed, so this stays true for every query while the key is held.
		return keyManager.isValidCommand( getKeyCommand(keycode), true);
	}
	
	/**
	 * Returns whether the key with the given key code is released.
	 * A released key is a key that is pressed and released again.
	 * Note that this method returns true if the key is pressed, so the method
	 * should be called at each game loop iteration.
	 * @param keycode The key code of the key to check
	 * @return True if the specified key is being released, false otherwise
	 */
	public boolean isKeyReleased(int keycode) {
		// Repeats are disallowed, so the binding reports once per press rather than on every query
		// while held.
		return keyManager.isValidCommand( getKeyCommand(keycode), false);
	}
	
	/**
	 * The command name is the code in decimal, e.g. KEY_A (201) becomes "201".
	 */
	private String getKeyCommand(int keycode) {
		return Integer.toString(keycode);
	}
	
	/**
	 * Returns whether the mouse button with the given button index is pressed.
	 * Note that this method returns true if the mouse button is pressed.
	 * @param buttonIndex The mouse button to check, 0 = left, 1 = right, 2 = middle
	 * @return A boolean indicating if the given mouse button is being pressed
	 */
	public boolean isMouseButton(int buttonIndex) {
		return mouse.isButtonDown(buttonIndex);
	}
	
	/**
	 * Returns whether a mouse button is clicked.
	 * A clicked button is a button that is pressed and released.
	 * Note that this method returns true if the mouse button is clicked and then released.
	 * @return A boolean indicating if a mouse button is clicked
	 */
	public boolean isMouseButtonClicked() {
		// This is the value computed in the last update(), not a live reading.
		return mouseButtonClicked;
	}
	
	/**
	 * Returns the x position of the mouse on the screen.
	 * @return The x position of the mouse
	 */
	public int getMouseX() {
		return mouse.getXAbsolute();
	}
	
	/**
	 * Returns the y position of the mouse on the screen.
	 * @return The y position of the mouse
	 */
	public int getMouseY() {
		// The window's jME input counts y up from the bottom row, so it is flipped against the
		// display height. Example: height 600 and jME y 100 give 499. The AWT input of a Swing
		// canvas already counts from the top.
		if (display instanceof DisplayPanel) {
			return mouse.getYAbsolute();
		}
		return display.getHeight() - 1 - mouse.getYAbsolute();
	}
	
	/**
	 * Returns the x position of the mouse compared to the previous
	 * value of this method.
	 * @return The x position of the mouse, compared to the x position last
	 *          call of this method
	 */
	public int getMouseDeltaX() {
		// Deltas are as of the last input update in update().
		return mouse.getXDelta();
	}
	
	/**
	 * Returns the y position of the mouse compared to the previous
	 * value of this method.
	 * @return The y position of the mouse, compared to the y position last
	 *          call of this method
	 */
	public int getMouseDeltaY() {
		return mouse.getYDelta();
	}
	
	/**
	 * Returns the delta of the mouse wheel, represented as 1 step
	 * being one wheel rotation.
	 * @return The delta of the mouse wheel; 0 if the mouse wheel
	 *         has not been moved, ± otherwise depending on the
	 *         location of the wheel
	 */
	public int getMouseWheel() {
		// signum reduces any wheel delta to -1, 0 or 1, so a fast scroll still reads as one step,
		// e.g. a delta of 240 gives 1.
		return (int) Math.signum(mouse.getWheelDelta());
	}

}
