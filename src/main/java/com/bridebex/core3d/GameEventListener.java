package com.bridebex.core3d;

/**
 * A listener for Events in the game.
 *
 */
public interface GameEventListener
{
    
    /**
     * Called when an Event has been fired.
     *
     * @param eventName Name of event.
     * @param eventData Associated data.
     */
    void onGameEvent(String eventName, Object eventData);
    
}
