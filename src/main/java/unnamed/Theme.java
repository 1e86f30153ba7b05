package unnamed;

/**
 * The text panel's settings: draw flags (maxLines), margin (alignment), background colour
 * (scrollStart), border colour (scrollEnd), the arrow glyphs and border style.
 */
public final class Theme {
	public int textIndexA;
	public int textIndexB;
	public int textIndexC;
	public int textIndexD;
	public boolean shadow;
	public boolean underline;
	public int fillColor;
	public int strokeColor;
	public int thickness;
	public int rowHeight;
	public int padding;
	public int maxLines;
	public int alignment;
	public int scrollStart;
	public int scrollEnd;
	public boolean bold;
	public boolean italic;

	public final void copyFrom(Theme t) {
		textIndexA = t.textIndexA;
		textIndexB = t.textIndexB;
		textIndexC = t.textIndexC;
		textIndexD = t.textIndexD;
		shadow = t.shadow;
		underline = t.underline;
		fillColor = t.fillColor;
		strokeColor = t.strokeColor;
		thickness = t.thickness;
		rowHeight = t.rowHeight;
		padding = t.padding;
		maxLines = t.maxLines;
		alignment = t.alignment;
		scrollStart = t.scrollStart;
		scrollEnd = t.scrollEnd;
		bold = t.bold;
		italic = t.italic;
	}
}
