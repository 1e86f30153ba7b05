package unnamed;

/**
 * Simple frame timing helper. Tracks elapsed time between ticks and total
 * elapsed time since {@link #reset()} or construction.
 */
public final class FrameTimer
{
    private int resetThresholdMs;
    private int frameCount;
    private long lastResetMillis;
    private long lastTickMillis;
    private int defaultResetMs = 1000;

    public int elapsedMs;
    private float elapsedSeconds;
    public float totalSeconds;

    public FrameTimer()
    {
        // defaultResetMs is initialised before the constructor body runs, so the threshold starts
        // at 1000 ms.
        this.resetThresholdMs = defaultResetMs;
        this.reset();
    }

    /** Reset internal counters and timers */
    public final void reset()
    {
        this.frameCount = 0;
        // Both marks share one clock reading, so the first tick measures from the reset.
        this.lastResetMillis = this.lastTickMillis = System.currentTimeMillis();
        this.totalSeconds = 0;
    }

    /** Returns elapsed time from last tick in seconds */
    public final float getElapsedSeconds()
    {
        return this.elapsedSeconds;
    }

    /** Returns elapsed time from last tick in milliseconds */
    public final int getElapsedMs()
    {
        return this.elapsedMs;
    }

    /** Update timers and totals (should be called once per frame) */
    public final void tick()
    {
        long currentTime = System.currentTimeMillis();

        this.frameCount++;
        // frameCount counts ticks in the current window and starts over once more than
        // resetThresholdMs has passed since the window began.
        if (currentTime - this.lastResetMillis > resetThresholdMs) {
            this.frameCount = 0;
            this.lastResetMillis = currentTime;
        }

        this.elapsedMs = (int)(currentTime - this.lastTickMillis);
        // For example, 16 ms gives 0.016 s. A clock set back gives a negative value.
        this.elapsedSeconds = (float)this.elapsedMs * 0.001f;
        this.lastTickMillis = currentTime;
        this.totalSeconds += this.elapsedSeconds;
    }

    /** Total time since construction/reset in seconds */
    public final float getTotalSeconds()
    {
        return this.totalSeconds;
    }
}
