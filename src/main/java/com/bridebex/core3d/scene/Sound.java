package com.bridebex.core3d.scene;

import com.jmex.audio.AudioSystem;
import com.jmex.audio.AudioTrack;

import java.net.URL;

/**
 * A Sound.
 *
 */
public class Sound
{
    
    /**
     * Every method delegates directly to this track.
     */
    private AudioTrack sound;
    
    /**
     * Creates a Sound.
     *
     * @param source Location of the Sound.
     */
    public Sound(URL source)
    {
        // false asks for a track that is not streamed.
        sound = AudioSystem.getSystem().createAudioTrack(source, false);
    }
    
    /**
     * Starts this Sound.
     */
    public void play()
    {
        sound.play();
    }
    
    /**
     * Stops this Sound.
     */
    public void stop()
    {
        sound.stop();
    }
    
    /**
     * Pauses this Sound.
     */
    public void pause()
    {
        sound.pause();
    }
    
    /**
     * Returns whether this Sound is playing.
     *
     * @return Playing state.
     */
    public boolean isPlaying()
    {
        return sound.isPlaying();
    }
    
    /**
     * Returns the time since the beginning of this Sound.
     *
     * @return Time.
     */
    public float getTime()
    {
        return sound.getCurrentTime();
    }
    
    /**
     * Returns the duration of this Sound.
     *
     * @return Duration.
     */
    public float getDuration()
    {
        return sound.getTotalTime();
    }
    
    /**
     * Sets whether this Sound should loop.
     *
     * @param loop True if the sound should loop, false otherwise.
     */
    public void setLoop(boolean loop)
    {
        sound.setLooping(loop);
    }
    
    /**
     * Returns whether this Sound is looping.
     *
     * @return Looping state.
     */
    public boolean getLoop()
    {
        return sound.isLooping();
    }
    
    /**
     * Sets the volume of this Sound.
     *
     * @param volume Volume [0, 1].
     */
    public void setVolume(float volume)
    {
        // Both bounds are inclusive. Out-of-range values are rejected rather than clamped.
        if(volume < 0 || volume > 1)
            throw new IllegalArgumentException("Invalid volume: " + volume);
        
        // The track fades toward its target volume, so that is set too.
        sound.setTargetVolume(volume);
        sound.setVolume(volume);
    }
    
    /**
     * Returns the volume of this Sound.
     *
     * @return Volume [0, 1].
     */
    public float getVolume()
    {
        return sound.getVolume();
    }
    
    /**
     * Sets the pitch of this Sound.
     *
     * @param pitch Pitch [0.5, 2].
     */
    public void setPitch(float pitch)
    {
        // Accepts 0.5 to 2 inclusive. Any other value throws instead of being clamped.
        if(pitch < 0.5f || pitch > 2)
            throw new IllegalArgumentException("Invalid pitch: " + pitch);
        
        sound.setPitch(pitch);
    }
    
    /**
     * Returns the pitch of this Sound.
     *
     * @return Pitch [0.5, 2].
     */
    public float getPitch()
    {
        return sound.getPitch();
    }
    
    /**
     * Sets whether this Sound is enabled or not.
     *
     * @param enabled True if the sound should be enabled, false otherwise.
     */
    public void setEnabled(boolean enabled)
    {
        sound.setEnabled(enabled);
    }
    
    /**
     * Returns whether this Sound is enabled.
     *
     * @return True if the sound is enabled, false otherwise.
     */
    public boolean isEnabled()
    {
        return sound.isEnabled();
    }
    
}
