package com.bridebex.core3d;

import com.jme.util.lwjgl.LWJGLTimer;

/**
 * A timer.
 *
 */
public class Timer
{
    
    private LWJGLTimer timer;
    private long lastTick;
    private long thisTick;
    private long timespan;
    
    /**
     * Creates a Timer.
     */
    Timer()
    {
        timer = (LWJGLTimer)LWJGLTimer.getTimer();
        lastTick = 0;
        thisTick = 0;
        timespan = 0;
    }
    
    /**
     * Returns the current timer tick.
     *
     * @return Timer tick.
     */
    public long getTimer()
    {
        return timer.getTime();
    }
    
    /**
     * Returns the timer resolution.
     *
     * @return Timer resolution.
     */
    public long getResolution()
    {
        return timer.getResolution();
    }
    
    /**
     * Updates the timer.
     */
    public void tick()
    {
        // Both fields are zero only before the first tick. Seeding them with the current time
        // makes the first timespan near zero instead of the whole time since the timer's origin.
        if(lastTick == 0 && thisTick == 0)
        {
            lastTick = getTimer();
            thisTick = getTimer();
        }
        
        lastTick = thisTick;
        thisTick = getTimer();
        timespan = thisTick - lastTick;
    }
    
    /**
     * Returns the timespan between the last two ticks. (dt calculation)
     *
     * @return Timespan last two ticks.
     */
    public long getTimeSpan()
    {
        return timespan;
    }
    
    /**
     * Returns the timespan between the last two ticks in seconds. (dt calculation)
     *
     * @return Timespan last two ticks (seconds).
     */
    public float getTimeSpanInSeconds()
    {
        // Guards against a zero resolution. A zero timespan gives 0 either way. For example,
        // timespan 16 at resolution 1000 ticks per second gives 0.016 seconds.
        if(timespan != 0 && getResolution() != 0)
            return (float)timespan / getResolution();
        else
            return 0;
    }
    
}
