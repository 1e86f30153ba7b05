/*
 * Holds public counters plus a mode byte; construction runs reset, which zeroes every counter and
 * sets mode to 1.
 */
package unnamed;

public class FrameState
{
	public long ticks;
	public int speed;
	public int delay;
	public int lives;
	public int level;
	public int combo;
	public byte mode;

	public FrameState()
	{
		this.reset();
	}

	public void reset()
	{
		this.ticks = 0L;
		this.speed = 0;
		this.delay = 0;
		this.lives = 0;
		this.level = 0;
		this.combo = 0;
		this.mode = 1;
	}
}
