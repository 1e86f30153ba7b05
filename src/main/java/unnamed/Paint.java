/*
 * Plain public int settings plus one clip rectangle; copyFrom makes this object match another,
 * field by field.
 */
package unnamed;

/**
 * A text style: spacing, font face, colours and the clip that TextRenderer draws in.
 */
public final class Paint {
	public int letterSpacing;
	public int spaceMultiplier;
	public int lineSpacing;
	public int padding;
	public int backgroundColor;
	public int flags;
	public int extraSpace;
	public int fontIndex;
	public int mode;
	public int anchor;
	public int rotation;
	public int color;
	public int style;
	/**
	 * Final and owned by this Paint, so copyFrom copies the other clip's values into it rather
	 * than sharing that Rect.
	 */
	public final Rect clip = new Rect();

	public final void copyFrom(Paint p) {
		letterSpacing = p.letterSpacing;
		spaceMultiplier = p.spaceMultiplier;
		lineSpacing = p.lineSpacing;
		padding = p.padding;
		backgroundColor = p.backgroundColor;
		flags = p.flags;
		extraSpace = p.extraSpace;
		fontIndex = p.fontIndex;
		mode = p.mode;
		anchor = p.anchor;
		rotation = p.rotation;
		color = p.color;
		style = p.style;
		clip.copyFrom(p.clip);
	}
}
