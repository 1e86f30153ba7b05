/*
 * Mutable rectangle changed in place: every other method funnels into the four-value set, and
 * copyFrom is just set(Rect).
 */
package unnamed;

/**
 * An integer rectangle: position and size.
 */
public final class Rect {
	public int x;
	public int y;
	public int width;
	public int height;

	public final void set(int x, int y, int width, int height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	public final void set(Rect other) {
		set(other.x, other.y, other.width, other.height);
	}

	public final void copyFrom(Rect other) {
		set(other);
	}

	public final void reset() {
		set(0, 0, 0, 0);
	}
}
