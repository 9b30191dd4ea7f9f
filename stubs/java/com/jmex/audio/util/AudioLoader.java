/*
 * Replaces jme-audio 2.0-S1's AudioLoader, which hands OpenAL a heap buffer that LWJGL 2.9
 * refuses ("ByteBuffer is not direct"). Compiled ahead of the jar on the class path, it keeps
 * the one member jme-audio calls and fills the track's buffer from a direct one: WAV through
 * the JDK's sound reader, Ogg Vorbis through jme-audio's own Ogg stream.
 */
package com.jmex.audio.util;

import com.jmex.audio.AudioBuffer;
import com.jmex.audio.AudioTrack;
import com.jmex.audio.stream.AudioInputStream;
import com.jmex.audio.stream.OggInputStream;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.UnsupportedAudioFileException;

public class AudioLoader {

	/** Decodes the whole file to PCM and sets it up as the buffer's data. */
	public static void fillBuffer(AudioBuffer buffer, URL file) throws IOException {
		AudioTrack.Format format;
		try (InputStream in = file.openStream()) {
			format = AudioInputStream.sniffFormat(in);
		}
		byte[] data;
		int channels, rate, depth;
		if (format == AudioTrack.Format.OGG) {
			try (OggInputStream in = new OggInputStream(file, 0)) {
				data = in.readAllBytes();
				channels = in.getChannelCount();
				rate = in.getBitRate();
				depth = in.getDepth();
			}
		} else {
			try (javax.sound.sampled.AudioInputStream in = AudioSystem.getAudioInputStream(file)) {
				AudioFormat pcm = in.getFormat();
				data = in.readAllBytes();
				channels = pcm.getChannels();
				rate = (int) pcm.getSampleRate();
				depth = pcm.getSampleSizeInBits();
			} catch (UnsupportedAudioFileException e) {
				throw new IOException("Unsupported audio file: " + file, e);
			}
		}
		ByteBuffer direct = ByteBuffer.allocateDirect(data.length).order(ByteOrder.nativeOrder());
		direct.put(data).flip();
		float seconds = data.length / (float) (rate * channels * depth / 8);
		buffer.setup(direct, channels, rate, seconds, depth);
	}
}
