/*
 * Wraps one jME audio track loaded from a URL and passes playback, looping, volume, pitch and
 * enabling straight through. It checks the volume and pitch ranges before any value reaches the
 * track.
 */
package com.bridebex.core3d;

import com.jmex.audio.AudioSystem;
import com.jmex.audio.AudioTrack;

import java.net.URL;

public class Sound {
	private AudioTrack sound;

	public Sound(URL source) {
		// The track comes from the shared AudioSystem, which the game loop updates each tick.
		sound = AudioSystem.getSystem().createAudioTrack(source, false);
	}

	public void play() {
		sound.play();
	}
	public void stop() {
		sound.stop();
	}
	public void pause() {
		sound.pause();
	}

	public boolean isPlaying() {
		return sound.isPlaying();
	}

	public float getTime() {
		return sound.getCurrentTime();
	}
	public float getDuration() {
		return sound.getTotalTime();
	}

	public void setLoop(boolean loop) {
		sound.setLooping(loop);
	}
	public boolean getLoop() {
		return sound.isLooping();
	}

	public void setVolume(float volume) {
		// Volume must be from 0 to 1 inclusive; 1.2 throws and leaves the track unchanged.
		if (volume < 0F || volume > 1F) {
			throw new IllegalArgumentException("Invalid volume: " + volume);
		}
		// The track fades toward its target volume, so that is set too.
		sound.setTargetVolume(volume);
		sound.setVolume(volume);
	}
	public float getVolume() {
		return sound.getVolume();
	}

	public void setPitch(float pitch) {
		// Pitch must be from 0.5 to 2 inclusive; 0.25 throws before the track is touched.
		if (pitch < 0.5F || pitch > 2F) {
			throw new IllegalArgumentException("Invalid pitch: " + pitch);
		}
		sound.setPitch(pitch);
	}
	public float getPitch() {
		return sound.getPitch();
	}

	public void setEnabled(boolean enabled) {
		sound.setEnabled(enabled);
	}
	public boolean isEnabled() {
		return sound.isEnabled();
	}
}
