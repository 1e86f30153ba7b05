package unnamed;

/**
 * The text panel of the menus' text pages: the text is wrapped to the width of its renderer's
 * clip less the margin, drawn over the background colour, and scrolled a row at a time.
 */
public final class Layout {
	public final TextRenderer text;
	private final Theme theme = new Theme();
	private byte[] page;
	private int lines;
	private int scroll;

	public Layout(Rect rect) {
		text = new TextRenderer(rect);
	}

	public final void reset() {
		theme.copyFrom(new Theme());
		page = null;
		lines = 0;
		scroll = 0;
	}

	public final void copyThemeTo(Theme t) {
		t.copyFrom(theme);
	}

	public final void setTheme(Theme t) {
		theme.copyFrom(t);
	}

	/** Sets the page, breaking lines at spaces where they would pass the width. */
	public final void showText(byte[] bytes) {
		int width = text.style.clip.width - (theme.alignment << 1);
		page = new byte[bytes.length];
		System.arraycopy(bytes, 0, page, 0, bytes.length);
		lines = 1;
		scroll = 0;
		int start = 0;
		int space = -1;
		for (int i = 0; i < page.length; i++) {
			if (page[i] == 10) {
				start = i + 1;
				space = -1;
				lines++;
			} else {
				if (page[i] == 32) {
					space = i;
				}
				if (space > start && text.measureWidthRange(page, start, i + 1 - start) > width) {
					page[space] = 10;
					start = space + 1;
					space = -1;
					lines++;
				}
			}
		}
	}

	/** 1 scrolls up a row, 2 down, as far as the text goes. */
	public final void notifyMove(int direction) {
		int visible = text.style.clip.height / rowHeight();
		if (direction == 1 && scroll > 0) {
			scroll--;
		} else if (direction == 2 && scroll < lines - visible) {
			scroll++;
		}
	}

	public final void drawDefaultHeader() {
		if (page == null) {
			return;
		}
		Rect clip = text.style.clip;
		if ((theme.scrollStart & 0xff000000) != 0) {
			Globals.screen.fillRect(clip.x, clip.y, clip.width, clip.height, theme.scrollStart, true);
		}
		text.draw(theme.alignment, theme.alignment - scroll * rowHeight(), page, theme.maxLines & ~128);
	}

	private int rowHeight() {
		return text.getLineHeight() + text.style.lineSpacing;
	}
}
