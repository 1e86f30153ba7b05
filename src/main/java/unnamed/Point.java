/*
 * Mutable point changed in place: set(Point), add, copyFrom and reset all route through set(float,
 * float).
 */
package unnamed;

/**
 * A 2D point with float coordinates.
 */
public final class Point {
	public float x;
	public float y;

	public final void set(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public final void set(Point other) {
		set(other.x, other.y);
	}

	public final void add(Point other) {
		set(x + other.x, y + other.y);
	}

	public final void copyFrom(Point other) {
		set(other.x, other.y);
	}

	public final void reset() {
		set(0, 0);
	}
}
