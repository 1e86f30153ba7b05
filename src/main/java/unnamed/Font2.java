/*
 * Holds one shared table of seven FontFace slots, created on first use.
 */
package unnamed;

/**
 * The seven font faces, by slot.
 */
public final class Font2 {
	private static Font2 instance;
	private FontFace[] faces = new FontFace[7];

	public static Font2 getInstance() {
		if (instance == null) {
			instance = new Font2();
		}
		return instance;
	}

	public final void setFace(int slot, FontFace face) {
		faces[slot] = face;
	}

	public final FontFace getFace(int slot) {
		return faces[slot];
	}

	/**
	 * The slot must have been filled by setFace first, because every slot starts null.
	 */
	public final int getMetric(byte slot) {
		return faces[slot].height;
	}
}
