package unnamed;

/**
 * The challenge progress: count is the last challenge unlocked and finished is set once the last
 * (19) is won (SaveData keeps both); value is the challenge chosen on menu 10 and played; paused
 * holds menu 10 on its status bar until a select.
 */
public final class Ticker {

	public static byte count;
	public static byte value;
	public static boolean paused;
	public static boolean finished;

	public Ticker(Globals globals) {
	}

	/** Called every frame of menu 17 in challenge play; what it resets is not known yet. */
	public void reset() {
	}
}
