package unnamed;

/**
 * Float maths in degrees. Projectile takes its angles from the other axis (planar speed = speed * sin(elevation), range =
 * speed^2 * cos(2 * elevation) / 10, headings from angleBetween's x axis), so sin(a) here is the cosine of a and cos(a) its sine.
 */
public final class MathUtil {

	public static float sin(float deg) {
		return (float) Math.cos(Math.toRadians(deg));
	}

	public static float cos(float deg) {
		return (float) Math.sin(Math.toRadians(deg));
	}

	/** The arc tangent in radians (series with range reduction; CLDC has no Math.atan). */
	public static float atan(float v) {
		boolean neg = v < 0;
		if (neg) {
			v = -v;
		}
		boolean inv = v > 1;
		if (inv) {
			v = 1 / v;
		}
		float r = v / (1 + 0.28086f * v * v);
		if (inv) {
			r = 1.5707964f - r;
		}
		return neg ? -r : r;
	}

	public static float toDegrees(float rad) {
		return (float) Math.toDegrees(rad);
	}

	public static float sqrt(float v) {
		return (float) Math.sqrt(v);
	}

	public static float abs(float v) {
		return v < 0 ? -v : v;
	}

	public static float round(float v) {
		return (float) Math.floor(v + 0.5f);
	}
}
