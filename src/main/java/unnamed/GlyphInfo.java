package unnamed;

/**
 * One glyph of a FontFace: its cell width and where the cell sits in the face's sheet.
 */
public final class GlyphInfo {
	public int width;
	public int originX;
	public int originY;
}
