package unnamed;

/**
 * A delivery's flight settings: speed, heading (line/length), elevation (height) and time
 * scale; enabled once chosen.
 */
public final class Trajectory {
	public float speed;
	public float heading;
	public float elevation;
	public float timeScale;
	public boolean enabled;

	public Trajectory() {
		reset();
	}

	public final void reset() {
		speed = heading = elevation = 0;
		timeScale = 3.0f;
		enabled = false;
	}

	public final void copyFrom(Trajectory o) {
		speed = o.speed;
		heading = o.heading;
		elevation = o.elevation;
		timeScale = o.timeScale;
		enabled = o.enabled;
	}

	public final boolean isEnabled() {
		return enabled;
	}

	public final void setEnabled(boolean on) {
		enabled = on;
	}

	public final void commit() {
		enabled = true;
	}

	/** Keeps the values in their ranges. */
	public final void normalize() {
		speed = clamp(speed, 0, 20);
		elevation = clamp(elevation, 0, 89);
		timeScale = clamp(timeScale, 1, 6);
	}

	private static float clamp(float v, float lo, float hi) {
		return v < lo ? lo : (v > hi ? hi : v);
	}

	/** The pace bar step (0..4) as a speed. */
	public static float speedFor(int step, float scale) {
		return (4 + step) * scale;
	}

	/** The length bar frame as the heading change in degrees. */
	public static float lengthFor(int frame, float scale) {
		return (frame - 8) * 1.5f * scale;
	}

	/** The pitch marker's cell (BallTracker2.shotCode, two digits) and height as a delivery's elevation: low, as a ball is bowled. */
	public static float heightFor(int code, float y, float scale) {
		return clamp(5 + code % 10 + y * 0.05f, 5, 20) * scale;
	}

	public static float clampFor(float elevation) {
		return clamp(elevation / 20, 2, 4);
	}
}
