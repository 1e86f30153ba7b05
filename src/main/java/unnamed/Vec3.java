/*
 * Mutable 3D vector changed in place: set copies another, add and its alias combine sum per
 * component, reset zeroes.
 */
package unnamed;

/**
 * A 3D point with float coordinates.
 */
public final class Vec3 {
	public float x;
	public float y;
	public float z;

	public final void set(Vec3 o) {
		x = o.x;
		y = o.y;
		z = o.z;
	}

	public final void add(Vec3 o) {
		x += o.x;
		y += o.y;
		z += o.z;
	}

	public final void combine(Vec3 o) {
		add(o);
	}

	public final void reset() {
		x = y = z = 0;
	}
}
