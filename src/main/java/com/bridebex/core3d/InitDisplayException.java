package com.bridebex.core3d;

/**
 * Thrown when a \p{@link Display} could not be created with the given size and mode.
 */
public class InitDisplayException extends RuntimeException {
	
	public InitDisplayException(String message, Throwable cause, int width, int height, boolean fullscreen) {
		super(message, cause);
	}
	
}
