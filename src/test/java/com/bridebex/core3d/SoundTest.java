/*
 * Runs the same play, pause, loop, volume and pitch checks on both Sound classes, through one game
 * started before all tests and stopped after them. The two classes share method names but not a
 * type, so their methods are called by reflection on the game thread.
 */
package com.bridebex.core3d;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.nio.file.Path;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Both Sound classes, through a running game; OpenAL plays to nothing here (ALSOFT_DRIVERS=null). */
class SoundTest {
	
	static TestGame game;
	static URL wav;
	
	@BeforeAll
	static void start(@TempDir Path dir) throws Exception {
		// one second of a 440 Hz tone, 16-bit mono
		int rate = 22050;
		// Two bytes per 16-bit sample times 22050 samples is one second of sound.
		byte[] pcm = new byte[rate * 2];
		for (int i = 0; i < rate; i++) {
			// An amplitude of 8000 keeps the tone well inside the 16-bit range.
			short sample = (short) (8000 * Math.sin(2 * Math.PI * 440 * i / rate));
			// The low byte is written first, to match the little-endian format (bigEndian false)
			// set below.
			pcm[2 * i] = (byte) sample;
			pcm[2 * i + 1] = (byte) (sample >> 8);
		}
		AudioFormat format = new AudioFormat(rate, 16, 1, true, false);
		File file = dir.resolve("tone.wav").toFile();
		// A stream length of rate frames writes exactly one second to the WAV file.
		AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(pcm), format, rate), AudioFileFormat.Type.WAVE, file);
		wav = file.toURI().toURL();
		game = TestGame.start(null);
	}
	
	@AfterAll
	static void stop() throws Exception {
		game.stop();
		assertNull(game.failure);
	}
	
	/** Calls a method of a Sound on the game thread. */
	static Object call(Object sound, String method, Object... args) throws Exception {
		// Takes the first public method with the matching name and argument count. It unwraps
		// InvocationTargetException so callers, assertThrows among them, see the method's own
		// exception.
		return game.call(() -> {
			for (java.lang.reflect.Method m : sound.getClass().getMethods()) {
				if (m.getName().equals(method) && m.getParameterCount() == args.length) {
					try {
						return m.invoke(sound, args);
					} catch (InvocationTargetException e) {
						throw (Exception) e.getCause();
					}
				}
			}
			throw new NoSuchMethodException(method);
		});
	}
	
	static void playsPausesStopsAndLoops(Object sound) throws Exception {
		call(sound, "play");
		TestGame.sleep(200);
		assertEquals(true, call(sound, "isPlaying"));
		call(sound, "pause");
		TestGame.sleep(200);
		assertEquals(false, call(sound, "isPlaying"));
		call(sound, "play");
		// After 200 ms of play, less than a second of the tone remains, so 1300 ms is long enough
		// for it to end.
		TestGame.sleep(1300);
		assertEquals(false, call(sound, "isPlaying"), "ended after its second");
		
		call(sound, "setVolume", 0.5f);
		call(sound, "setPitch", 1.5f);
		call(sound, "setLoop", true);
		call(sound, "play");
		// At pitch 1.5 the one-second tone lasts about 0.67 s, so it can still be playing after
		// 1500 ms only by looping.
		TestGame.sleep(1500);
		assertEquals(true, call(sound, "isPlaying"), "loops");
		assertEquals(0.5f, call(sound, "getVolume"));
		assertEquals(1.5f, call(sound, "getPitch"));
		call(sound, "stop");
		TestGame.sleep(200);
		assertEquals(false, call(sound, "isPlaying"));
		
		// A volume of 1.1 and a pitch of 0.4 are both expected to be rejected.
		assertThrows(IllegalArgumentException.class, () -> call(sound, "setVolume", 1.1f));
		assertThrows(IllegalArgumentException.class, () -> call(sound, "setPitch", 0.4f));
	}
	
	@Test
	void sound() throws Exception {
		playsPausesStopsAndLoops(game.call(() -> new Sound(wav)));
		Sound ogg = game.call(() -> new Sound(SoundTest.class.getResource("/tone.ogg")));
		// The OGG resource is expected to last half a second, within 0.05 s.
		assertEquals(0.5f, ogg.getDuration(), 0.05f);
	}
	
	@Test
	void sceneSound() throws Exception {
		playsPausesStopsAndLoops(game.call(() -> new com.bridebex.core3d.scene.Sound(wav)));
		assertNotNull(game.call(() -> new com.bridebex.core3d.scene.Sound(SoundTest.class.getResource("/tone.ogg"))));
	}
	
}
