/*
 * Builds and paints a menu screen for one row at a time. Each row holds a title, a header, soft
 * keys, a selection index and menu links, and the items on screen come from one shared pool of
 * cells. `initialize` allocates the cells, rows and visible slots and loads the shared bitmaps,
 * and most other methods need it first because the constructor leaves `area`, `marker` and
 * `scroll` null. After that, one layout method sizes `area` and the header, `setRow` or
 * `setCellTexts` fill the cells, and `setItems` positions them. `selectNext`/`selectPrevious`
 * (mode 0) or `stepNext`/`stepPrevious` (mode 1) move the selection, and `draw` paints it. The
 * bitmaps, font settings, `labelY` and `titleX` are static, so all instances share them.
 */
package unnamed;

public final class ItemList {
	
	/**
	 * Shared pool of item cells, indexed by item position within the current row. `setRow` fills
	 * them from message ids and `setCellTexts` fills them from raw text, where a `lastIndex` of -2
	 * marks a cell that holds text instead of an id.
	 */
	public DataBuffer[] cells = null;
	
	/**
	 * Per-row state: title (`labelId`, -1 none, -2 use `text`), `headerId`, soft keys, `selected`,
	 * item `count` and the `value`/`key` menu links.
	 */
	public ListRow[] rows = null;
	
	/**
	 * Number of visible slots, set to 20 by `initialize`. `visibleIndexes` and `rowBounds` are
	 * allocated with this length, so `layoutColumns` may only lower it.
	 */
	public int visibleCount;
	
	/**
	 * Maps each visible slot to a cell index; -1 marks an empty slot and ends the drawing loop in
	 * `draw`.
	 */
	public int[] visibleIndexes = null;
	
	/**
	 * Screen position of each visible slot, written by `setItems`. A y of -1 (set by
	 * `clearVisible`) makes `draw` skip the row background for that slot.
	 */
	public Point[] rowBounds = null;
	
	/**
	 * Content area in screen coordinates. The layout methods set it, and every one of them also
	 * derives `headerArea` and the text clip from it.
	 */
	public Rect area;
	
	/**
	 * Full-width band starting one icon-bar height above `area` and ending at its bottom, rebuilt
	 * by `updateHeader`.
	 */
	private Rect headerArea = null;
	
	/**
	 * Top-left of the title text, computed by `positionMarker` from the title width and the icon
	 * bar size.
	 */
	private Point marker;
	
	/**
	 * Horizontal offset of the scrolling backdrop drawn by `drawScrollFrame`; only x is used.
	 */
	private Point scroll;
	
	/**
	 * Title y cached on the first `draw` that shows a message title, while it is still 0, and
	 * shared by all instances afterwards.
	 */
	public static int labelY = 0;
	
	public static int titleX = 0;
	
	private static Bitmap separatorImage;
	
	public static Bitmap iconBar;
	
	public static Bitmap highlightImage;
	
	public static Bitmap focusImage;
	
	/**
	 * Sprite with two halves side by side; `draw` shows the left half or the right half next to
	 * row-10 entries.
	 */
	private static Bitmap markerImage;
	
	/**
	 * 0 lays items out as a vertical scrolling list, 1 lays them out side by side; `setMode`
	 * accepts no other value.
	 */
	private int mode;
	
	public int fgColor;
	
	public int bgColor;
	
	public int highlightColor;
	
	public int borderColor;
	
	public static byte fontSize;
	
	public static byte fontStyle;
	
	/**
	 * Written by `drawMarkers`: `markTop` gets the y of the arrows and `markBottom` the x of the
	 * right arrow.
	 */
	public int markTop;
	
	public int markBottom;
	
	/**
	 * y at which `drawSideMarks` last drew its arrows.
	 */
	public int markY;
	
	/**
	 * Lower bound on the content height applied by `setContent` and `setContentArea`, after the
	 * upper clamp, so it wins when the two conflict.
	 */
	private int minTop;
	
	private int cellCount;
	
	public int rowCount;
	
	/**
	 * Number of positioned items: the non-skipped count in mode 0, fixed at 2 in mode 1.
	 * `selectNext` indexes `visibleIndexes[shownCount - 1]`, so it must be at least 1 there.
	 */
	private int shownCount;
	
	/**
	 * Signed per-frame step of `scroll.x`; negative moves left. `drawScrollFrame` flips its sign
	 * at the ends of the travel.
	 */
	private int scrollStep;
	
	private int footerHeight;

	/**
	 * Needs `Globals.text` ready, since `titleX` is measured from it. `reset` runs while `area`,
	 * `marker`, `scroll`, cells and rows are still null, so its null checks reduce it to clearing
	 * `shownCount` and `scrollStep`.
	 */
	public ItemList() {
		this.area = null;
		this.marker = null;
		this.scroll = null;
		iconBar = null;
		highlightImage = null;
		focusImage = null;
		markerImage = null;
		fontSize = 1;
		fontStyle = 0;
		this.mode = 0;
		this.fgColor = -1;
		this.bgColor = -10944503;
		this.highlightColor = -1;
		this.borderColor = -16777216;
		this.footerHeight = 0;
		this.minTop = 0;
		this.scrollStep = -1;
		this.visibleCount = 20;
		reset();
		// Provisional `titleX` (width of one wide glyph); every `draw` call overwrites it.
		titleX = Globals.text.measureWidth("W".getBytes(), fontSize);
	}

	/**
	 * Only valid after `initialize`, which creates `scroll`.
	 */
	public final void resetScroll() {
		this.scrollStep = -1;
		this.scroll.reset();
	}

	public final void scrollTo(int targetX) {
		this.scrollStep = -1;
		this.scroll.set(targetX, 0);
	}

	/**
	 * Stores the step as negative so scrolling starts leftward; zero or negative speeds become 1,
	 * so `setScrollSpeed(3)` gives a step of -3 and `setScrollSpeed(0)` gives -1.
	 */
	public final void setScrollSpeed(int speed) {
		if(speed <= 0)
			speed = 1;
		this.scrollStep = -speed;
	}

	public final void setMode(int mode) {
		if(mode < 2 && mode >= 0)
			this.mode = mode;
	}

	public static void setFontStyle(byte style) {
		fontSize = 1;
		fontStyle = style;
	}

	public final void resetColors() {
		this.fgColor = -1;
		this.bgColor = -10944503;
		this.highlightColor = -1;
		this.borderColor = -16777216;
	}

	/**
	 * Does nothing if either count is zero. `clearAll` runs first and also nulls the static
	 * bitmaps except `separatorImage`, so each of the others is loaded again here while
	 * `separatorImage` is loaded only once. The trailing `reset` copies the screen rect into
	 * `area`.
	 */
	public final void initialize(int cellCount, int rowCount) {
		if(cellCount != 0 && rowCount != 0) {
			clearAll();
			this.minTop = 0;
			this.scrollStep = -1;
			fontSize = 1;
			fontStyle = 0;
			this.fgColor = -1;
			this.bgColor = -10944503;
			this.headerArea = new Rect();
			this.area = new Rect();
			this.marker = new Point();
			this.scroll = new Point();
			this.visibleCount = 20;
			this.visibleIndexes = new int[this.visibleCount];
			this.rowBounds = new Point[this.visibleCount];
			for(int i = this.visibleCount - 1; i >= 0; --i)
				this.rowBounds[i] = new Point();
			this.cellCount = cellCount;
			this.cells = new DataBuffer[cellCount];
			for(int i = cellCount - 1; i >= 0; --i)
				this.cells[i] = new DataBuffer();
			this.rowCount = rowCount;
			this.rows = new ListRow[rowCount];
			for(int i = rowCount - 1; i >= 0; --i)
				this.rows[i] = new ListRow();
			if(iconBar == null)
				(iconBar = new Bitmap()).load(48128);
			if(separatorImage == null)
				(separatorImage = new Bitmap()).load(23552);
			if(highlightImage == null)
				(highlightImage = new Bitmap()).load(21504);
			if(focusImage == null)
				(focusImage = new Bitmap()).load(21505);
			if(markerImage == null)
				(markerImage = new Bitmap()).load(10241);
			reset();
		}
	}

	/**
	 * Each copy method returns a new object filled through `copyFrom`; `draw` calls `copyArea`
	 * several times per frame.
	 */
	public final Point copyScroll() {
		Point copy;
		(copy = new Point()).copyFrom(this.scroll);
		return copy;
	}

	public final Rect copyHeader() {
		Rect copy;
		(copy = new Rect()).copyFrom(this.headerArea);
		return copy;
	}

	public final Rect copyArea() {
		Rect copy;
		(copy = new Rect()).copyFrom(this.area);
		return copy;
	}

	/**
	 * Example: `area` y 200, height 100 and an icon bar 30 high give a header at y 170 with height
	 * 130, spanning the full screen width.
	 */
	private void updateHeader() {
		this.headerArea.reset();
		int iconHeight = iconBar.height;
		this.headerArea.x = 0;
		this.headerArea.width = Globals.screenWidth;
		this.headerArea.y = this.area.y - iconHeight;
		this.headerArea.height = this.area.height + iconHeight;
	}

	public final void setMinTop(int minTop) {
		this.minTop = minTop;
	}

	public final void clearMinTop() {
		this.minTop = 0;
	}

	public final void setContent(byte[] bytes, int offset) {
		this.area.reset();
		this.area.copyFrom(Globals.measureText(bytes, fontStyle, offset));
		int fontHeight = Globals.text.getLineHeight(fontSize);
		this.footerHeight = Globals.getSoftKeyHeight();
		int reserved = iconBar.height + fontHeight + this.footerHeight;
		if(this.area.height > Globals.screenHeight - reserved)
			this.area.height = Globals.screenHeight - reserved;
		if(this.area.height < this.minTop)
			this.area.height = this.minTop;
		this.area.y = Globals.screenHeight - this.footerHeight - this.area.height;
		Rect clip;
		(clip = new Rect()).copyFrom(this.area);
		// The text clip is inset 8 pixels on each side of the area; every layout method applies
		// the same inset.
		clip.x += 8;
		clip.width -= 16;
		Globals.setClipRect(Globals.layout.text, clip);
		updateHeader();
	}

	/**
	 * Same sizing and bottom alignment as `setContent`, but starting from a caller-supplied
	 * rectangle.
	 */
	public final void setContentArea(Rect rect) {
		this.area.reset();
		this.area.copyFrom(rect);
		int fontHeight = Globals.text.getLineHeight(fontSize);
		this.footerHeight = Globals.getSoftKeyHeight();
		int reserved = iconBar.height + fontHeight + this.footerHeight;
		if(this.area.height > Globals.screenHeight - reserved)
			this.area.height = Globals.screenHeight - reserved;
		if(this.area.height < this.minTop)
			this.area.height = this.minTop;
		this.area.y = Globals.screenHeight - this.footerHeight - this.area.height;
		Rect clip;
		(clip = new Rect()).copyFrom(this.area);
		clip.x += 8;
		clip.width -= 16;
		Globals.setClipRect(Globals.layout.text, clip);
		updateHeader();
	}

	/**
	 * Takes the rectangle as-is, with no height clamp or bottom alignment.
	 */
	public final void setFrame(Rect rect) {
		this.area.reset();
		this.area.copyFrom(rect);
		Rect clip;
		(clip = new Rect()).copyFrom(this.area);
		clip.x += 8;
		clip.width -= 16;
		Globals.setClipRect(Globals.layout.text, clip);
		updateHeader();
	}

	/**
	 * Reserves one extra row height above the items: with rows 24 high and `count` 5, the height
	 * is 24 + 5*24 = 144. The reserved space and the height are both forced even, and `area` sits
	 * just above the soft keys. `highlightImage` must be loaded, so `initialize` has to run first.
	 */
	public final void setVisibleCount(int count) {
		this.area.reset();
		if(count > this.visibleCount)
			count = this.visibleCount;
		int rowHeight = highlightImage.height;
		this.footerHeight = Globals.getSoftKeyHeight();
		int reserved = Globals.text.getLineHeight(fontSize) + this.footerHeight;
		if(iconBar != null)
			reserved += iconBar.height;
		if(reserved % 2 != 0)
			reserved--;
		this.area.x = 0;
		this.area.width = Globals.screenWidth;
		this.area.height = rowHeight + count * rowHeight;
		if(this.area.height > Globals.screenHeight - reserved)
			this.area.height = Globals.screenHeight - reserved;
		if(this.area.height % 2 != 0)
			this.area.height--;
		this.area.y = Globals.screenHeight - this.footerHeight - this.area.height;
		Rect clip;
		(clip = new Rect()).copyFrom(this.area);
		clip.x += 8;
		clip.width -= 16;
		Globals.setClipRect(Globals.layout.text, clip);
		updateHeader();
	}

	public final void layoutRows(int count) {
		this.area.reset();
		if(count > this.visibleCount)
			count = this.visibleCount;
		int fontHeight = Globals.text.getLineHeight((byte) 0);
		this.area.x = 0;
		this.area.width = Globals.screenWidth;
		this.area.height = fontHeight + count * fontHeight + (count - 1) * 3;
		if(this.area.height % 2 != 0)
			this.area.height--;
		this.area.y = Globals.headerImage.height + iconBar.height;
		Rect clip;
		(clip = new Rect()).copyFrom(this.area);
		clip.x += 8;
		clip.width -= 16;
		Globals.setClipRect(Globals.layout.text, clip);
		updateHeader();
	}

	/**
	 * Values above 20 are ignored, which keeps `visibleCount` within the 20-slot arrays.
	 */
	public final void layoutColumns(int count) {
		if(count <= 20)
			this.visibleCount = count;
	}

	public final int getShownCount() {
		return this.shownCount;
	}

	/**
	 * `rowIndex` must already be in range, because `rows[rowIndex].count` is written before the
	 * range check. `fillVisible` resets the slot mapping to 0, 1, 2, and so on. Entries equal to
	 * -1 in the first `count` ids are skipped. Example: `count` 6 with ids [3,-1,5,7,-1,2] leaves
	 * 4 shown and sets the row count to 4.
	 */
	public final void setItems(int rowIndex, int[] items, int count) {
		fillVisible();
		this.rows[rowIndex].count = count;
		if(count > this.visibleCount)
			count = this.visibleCount;
		if(rowIndex >= 0 && rowIndex < this.rowCount && count > 0 && count <= this.cellCount) {
			int itemHeight = highlightImage.height;
			int offsetY = 0;
			int skipped = 0;
			if(items != null)
				for(int i = 0; i < count; ++i)
					if(items[i] == -1)
						++skipped;
			int shown = count - skipped;
			this.rows[rowIndex].count -= skipped;
			switch(this.mode) {
			case 0: {
				this.shownCount = shown;
				// Items start a quarter of the screen width in from the area's left edge.
				int indent = Globals.screenWidth >> 2;
				int x = this.area.x + indent;
				// centre the rows vertically when the layout asks for it
				if(AppConfig.getInstance().options.getAlignment() == 1)
					offsetY = (this.area.height >> 1) + (-((itemHeight + 3) * shown) >> 1) + 3;
				int y;
				// The first item is never placed above the header image plus the icon bar.
				if((y = offsetY + this.area.y) < Globals.headerImage.height + iconBar.height)
					y = Globals.headerImage.height + iconBar.height;
				// Row 10 is pushed down by one extra item height.
				if(rowIndex == 10)
					y += itemHeight;
				// Items are stacked at a pitch of exactly `itemHeight`, so the 3-pixel gap counts
				// only in the centring.
				for(int i = 0; i < shown; ++i) {
					this.cells[i].x = x;
					this.cells[i].y = y;
					this.rowBounds[i].x = this.cells[i].x;
					this.rowBounds[i].y = this.cells[i].y;
					y += itemHeight;
				}
				return;
			}
			case 1: {
				// Mode 1 always reports two items, whatever `shown` is.
				this.shownCount = 2;
				int indent = Globals.screenWidth >> 2;
				int x = this.area.x + indent;
				// Vertical centre of the area minus half an item height, using an arithmetic
				// shift; every shown cell first gets this same x and y.
				int y = (this.area.height >> 1) + (-(itemHeight + 3 - 3) >> 1) + this.area.y;
				for(int i = 0; i < shown; ++i) {
					this.cells[i].x = x;
					this.cells[i].y = y;
					this.rowBounds[i].x = this.cells[i].x;
					this.rowBounds[i].y = this.cells[i].y;
				}
				int row = rowIndex;
				ItemList list = this;
				// `mode` is still 1 here, so the case 1 branch runs and replaces the x positions.
				switch(this.mode) {
				case 0:
					return;
				case 1: {
					// lay the shown cells out side by side, centred horizontally
					int screenWidth = Globals.screenWidth;
					int gap = 0;
					int totalWidth = 0;
					// The two laid-out cells start at the row's selected index, while their
					// positions go into slots 0 and 1 of `rowBounds`.
					int first = list.rows[row].selected;
					for(int i = 0; i < list.shownCount; ++i)
						totalWidth += list.cells[first + i].width;
					if(list.shownCount > 1)
						gap = screenWidth >> 3;
					int spanWidth = totalWidth;
					if(list.shownCount > 1)
						spanWidth += gap * (list.shownCount - 1);
					// Centres the span. Example: screen 240 with widths 50 and 70 gives a gap of
					// 30 and a span of 150, so the cells start at 45 and 125.
					int cellX = screenWidth - spanWidth >> 1;
					for(int i = 0; i < list.shownCount; ++i) {
						int cell = first + i;
						list.cells[cell].x = cellX;
						list.rowBounds[i].x = cellX;
						cellX += list.cells[cell].width + gap;
					}
					return;
				}
				default:
					return;
				}
			}
			default:
				return;
			}
		}
	}

	/**
	 * Clears every cell's text and marks all cells as text cells (-2), then fills cells by the
	 * position of each non-null entry. `texts` must not be longer than `cellCount`, and widths are
	 * measured with font 0.
	 */
	public final void setCellTexts(byte[][] texts) {
		if(texts != null) {
			for(int i = this.cellCount - 1; i >= 0; --i) {
				if(this.cells[i].bytes != null)
					this.cells[i].bytes = null;
				this.cells[i].lastIndex = -2;
			}
			for(int i = texts.length - 1; i >= 0; --i) {
				if(texts[i] != null) {
					this.cells[i].bytes = texts[i];
					this.cells[i].width = Globals.text.measureWidth(texts[i], 0);
				}
			}
		}
	}

	/**
	 * Sets a literal title: `labelId` -2 tells `draw` to use `text`. Its width feeds
	 * `positionMarker`, so the title stays centred in the icon bar.
	 */
	public final void setRowText(byte[] text, int row) {
		if(text != null) {
			if(this.rows[row].text != null)
				this.rows[row].text = null;
			this.rows[row].labelId = -2;
			this.rows[row].text = text;
			this.rows[row].width = Globals.text.measureWidth(text, fontSize);
			positionMarker(row);
		}
	}

	/**
	 * Clears the visible slots and every cell, then stores the title, header and soft keys. A
	 * `selected` outside 0 to `itemCount` - 1 is reset to 0. The title ids -1 and -2 get no width
	 * or marker. Item ids are packed into cells in order with -1 entries dropped, and each cell
	 * keeps the `itemValues` entry of its original index as its `lastMark`.
	 */
	public final void setRow(int rowIndex, int[] itemIds, int[] itemValues, int titleId, int headerId, int itemCount, int value, int key, int leftSoftKey, int rightSoftKey) {
		if(rowIndex >= 0 && rowIndex < this.rowCount) {
			clearVisible();
			for(int i = 0; i < this.cellCount; ++i)
				this.cells[i].clear();
			this.rows[rowIndex].labelId = titleId;
			if(titleId != -1 && titleId != -2) {
				byte[] titleBytes = Globals.messages[titleId].getBytes();
				this.rows[rowIndex].width = Globals.text.measureWidth(titleBytes, fontSize);
			}
			this.rows[rowIndex].headerId = headerId;
			if(headerId != -1 && headerId != -2) {
				// The header text is looked up but the result is not kept; `draw` looks it up
				// again.
				Globals.messages[headerId].getBytes();
			}
			this.rows[rowIndex].leftSoftKey = leftSoftKey;
			this.rows[rowIndex].rightSoftKey = rightSoftKey;
			if(this.rows[rowIndex].selected < 0 || this.rows[rowIndex].selected >= itemCount)
				this.rows[rowIndex].selected = 0;
			if(titleId != -1 && titleId != -2)
				positionMarker(rowIndex);
			else
				this.marker.reset();
			int skipped = 0;
			if(itemIds != null) {
				int cell = 0;
				for(int i = 0; i < itemCount; ++i) {
					// Example: ids [5,-1,9] put 5 in cell 0 and 9 in cell 1 and set the count to
					// 2.
					if(itemIds[i] != -1) {
						this.cells[cell].lastIndex = itemIds[i];
						byte[] itemBytes = Globals.messages[itemIds[i]].getBytes();
						this.cells[cell].width = Globals.text.measureWidth(itemBytes, 0);
						if(itemValues != null && i < itemValues.length)
							this.cells[cell].lastMark = itemValues[i];
						++cell;
						// Once the pool is full the index stays on the last cell, so any further
						// items overwrite it.
						if(cell >= this.cells.length)
							cell = this.cells.length - 1;
					} else
						++skipped;
				}
			} else {
				for(int i = this.cellCount - 1; i >= 0; --i)
					this.cells[i].lastIndex = -2;
			}

			if(itemIds != null)
				this.rows[rowIndex].count = itemCount - skipped;
			else
				this.rows[rowIndex].count = 0;
			this.rows[rowIndex].value = value;
			this.rows[rowIndex].key = key;
		}
	}

	/**
	 * The title box is at least 1.5 icon widths wide, otherwise as wide as the text, and the text
	 * is centred in it, half an icon width in. Example: icon 40 wide, so the minimum is 60; text
	 * 50 gives x = 20 + 5 = 25, while text 80 gives x = 20. The vertical slack between the icon
	 * and a text line is rounded up to even and halved, so a slack of 15 gives an offset of 8.
	 */
	private void positionMarker(int rowIndex) {
		this.marker.reset();
		int minWidth = (iconBar.width >> 1) + iconBar.width;
		int textWidth = this.rows[rowIndex].width;
		int boxWidth = minWidth;
		if(this.rows[rowIndex].width > minWidth)
			boxWidth = minWidth + (this.rows[rowIndex].width - minWidth);
		this.marker.x = this.headerArea.x + (iconBar.width >> 1) + (boxWidth - textWidth >> 1);
		int offset;
		if((offset = (int)MathUtil.round((float)(iconBar.height - Globals.text.getLineHeight(fontSize)))) % 2 != 0)
			++offset;
		this.marker.y = this.headerArea.y + (offset >> 1);
	}

	/**
	 * With the selection past the last visible slot, the window shifts so the selection becomes
	 * the last shown item. Example: 8 items, 5 shown, and the selection moving from 4 to 5 map the
	 * slots to 1..7 and leave the rest -1. From the last item it wraps to 0 and refills the slots
	 * from the start. `notifyMove(2)` is sent in every mode.
	 */
	public final void selectNext(int rowIndex) {
		if(this.mode == 0) {
			if(this.rows[rowIndex].selected < this.rows[rowIndex].count - 1) {
				++this.rows[rowIndex].selected;
				if(this.rows[rowIndex].selected > this.visibleIndexes[this.shownCount - 1]) {
					int first = this.rows[rowIndex].selected - (this.shownCount - 1);
					for(int i = 0; i < this.visibleCount; ++i)
						if(first + i < this.rows[rowIndex].count)
							this.visibleIndexes[i] = first + i;
						else
							this.visibleIndexes[i] = -1;
				}
			} else {
				this.rows[rowIndex].selected = 0;
				if(this.rows[rowIndex].count > 0)
					fillVisible();
			}
		}
		Globals.layout.notifyMove(2);
	}

	/**
	 * Stepping above the first visible slot makes the selection the first slot. From item 0 with
	 * more than one item, it wraps to the last item; if that lies past the shown range, slots are
	 * filled backwards from the final slot, one index lower in each earlier slot. `notifyMove(1)`
	 * is sent in every mode.
	 */
	public final void selectPrevious(int rowIndex) {
		if(this.mode == 0) {
			if(this.rows[rowIndex].selected > 0) {
				--this.rows[rowIndex].selected;
				if(this.rows[rowIndex].selected < this.visibleIndexes[0]) {
					int first = this.rows[rowIndex].selected;
					for(int i = 0; i < this.visibleCount; ++i)
						if(first + i < this.rows[rowIndex].count)
							this.visibleIndexes[i] = first + i;
						else
							this.visibleIndexes[i] = -1;
				}
			} else if(this.rows[rowIndex].count > 1) {
				this.rows[rowIndex].selected = this.rows[rowIndex].count - 1;
				if(this.rows[rowIndex].selected > this.shownCount - 1) {
					int index = this.rows[rowIndex].selected;
					for(int i = this.visibleCount - 1; i >= 0; --i)
						this.visibleIndexes[i] = index--;
				}
			}
		}
		Globals.layout.notifyMove(1);
	}

	/**
	 * Mode 1 only; wraps from the last item to 0 but sends no move notification.
	 */
	public final void stepNext(int rowIndex) {
		if(this.mode == 1) {
			if(this.rows[rowIndex].selected < this.rows[rowIndex].count - 1)
				++this.rows[rowIndex].selected;
			else
				this.rows[rowIndex].selected = 0;
		}
	}

	/**
	 * At item 0 it wraps to the last item only when there are at least two.
	 */
	public final void stepPrevious(int rowIndex) {
		if(this.mode == 1) {
			if(this.rows[rowIndex].selected > 0)
				--this.rows[rowIndex].selected;
			else if(this.rows[rowIndex].count > 1)
				this.rows[rowIndex].selected = this.rows[rowIndex].count - 1;
		}
	}

	/**
	 * The selected cell's own link (`lastMark`) takes priority over the row-wide `value`; -1 means
	 * none, and `getNextMenu` returns them in the same order.
	 */
	public final boolean hasNextMenu(int rowIndex) {
		return this.cells[this.rows[rowIndex].selected].lastMark != -1 || this.rows[rowIndex].value != -1;
	}

	public final boolean hasBackMenu(int rowIndex) {
		return this.rows[rowIndex].key != -1;
	}

	public final int getNextMenu(int rowIndex) {
		if(this.cells[this.rows[rowIndex].selected].lastMark != -1)
			return this.cells[this.rows[rowIndex].selected].lastMark;
		if(this.rows[rowIndex].value != -1)
			return this.rows[rowIndex].value;
		return -1;
	}

	public final int getBackMenu(int rowIndex) {
		if(this.rows[rowIndex].key != -1)
			return this.rows[rowIndex].key;
		return -1;
	}

	/**
	 * Each step checks for null so it is safe to call from the constructor before `initialize`.
	 * `area` goes back to the full screen and every slot, cell and row is cleared.
	 */
	public final void reset() {
		if(this.marker != null)
			this.marker.reset();
		if(this.scroll != null)
			this.scroll.reset();
		if(this.area != null)
			this.area.copyFrom(Globals.screenRect);
		if(this.visibleIndexes != null)
			clearVisible();
		this.shownCount = 0;
		if(this.cells != null)
			for(int i = this.cellCount - 1; i >= 0; --i)
				this.cells[i].clear();
		if(this.rows != null)
			for(int i = this.rowCount - 1; i >= 0; --i)
				this.rows[i].clear();
		this.scrollStep = -1;
	}

	/**
	 * -1 in both arrays marks an empty slot for the selection and drawing code.
	 */
	private void clearVisible() {
		for(int i = this.visibleCount - 1; i >= 0; --i) {
			this.visibleIndexes[i] = -1;
			this.rowBounds[i].set(-1, -1);
		}
		this.shownCount = 0;
	}

	/**
	 * Maps slot i to cell i for up to `min(visibleCount, cellCount)` slots and leaves later slots
	 * unchanged.
	 */
	public final void fillVisible() {
		for(int i = 0; i < this.visibleCount && i < this.cellCount; ++i)
			this.visibleIndexes[i] = i;
	}

	public final int getSelection(int rowIndex) {
		return this.rows[rowIndex].selected;
	}

	/**
	 * Counts leading cells up to the first `lastIndex` of -1, so text cells (-2) are included.
	 * Returns null when the first cell is already -1 or no cells exist.
	 */
	public final int[] getCellIndexes() {
		int[] ids = null;
		int total = 0;
		if(this.cells != null) {
			for(int i = 0; i < this.cells.length && this.cells[i].lastIndex != -1; ++i)
				++total;
			if(total > 0) {
				ids = new int[total];
				for(int i = 0; i < total; ++i)
					ids[i] = this.cells[i].lastIndex;
				return ids;
			} else
				return ids;
		} else
			return ids;
	}

	/**
	 * Returns text only for text-filled cells within both the row's item count and the pool size;
	 * message-backed cells give null.
	 */
	public final byte[] getCellBytes(int rowIndex, int cellIndex) {
		if(this.cells != null && cellIndex < this.rows[rowIndex].count && cellIndex < this.cellCount && this.cells[cellIndex] != null && this.cells[cellIndex].bytes != null)
			return this.cells[cellIndex].bytes;
		return null;
	}

	public final void drawScrollFrame(Bitmap topImage, Bitmap bottomImage) {
		// (int) scroll.x swings between 0 and screenWidth - 2 * topImage.width. At the left limit the
		// step is made positive, and at 0 it is made negative again; the clamp keeps x from
		// passing 0.
		if((int) this.scroll.x + ((topImage.width << 1) - Globals.screenWidth) <= 0) {
			if(this.scrollStep <= 0)
				this.scrollStep = -this.scrollStep;
		} else if((int) this.scroll.x >= 0 && this.scrollStep >= 0)
			this.scrollStep = -this.scrollStep;
		this.scroll.x += this.scrollStep;
		if((int) this.scroll.x > 0)
			this.scroll.x = 0;
		// The bottom image is drawn at the top of the screen twice, once with transform 0 and once
		// with transform 2, one top-image width apart; the top image is drawn below it the same
		// way.
		Screen.drawSprite(bottomImage, (int) this.scroll.x, 0, 0, 0, bottomImage.width, bottomImage.height, 0);
		Screen.drawSprite(bottomImage, (int) this.scroll.x + topImage.width, 0, 0, 0, bottomImage.width, bottomImage.height, 2);
		Screen.drawSprite(topImage, (int) this.scroll.x, bottomImage.height, 0, 0, topImage.width, topImage.height, 0);
		Screen.drawSprite(topImage, (int) this.scroll.x + topImage.width, bottomImage.height, 0, 0, topImage.width, topImage.height, 2);
	}

	/**
	 * Does nothing for row -1. Draws the item list, then the row-10 status line, the title, the
	 * header, the soft keys and, on row 0 with title 54, a corner badge.
	 */
	public final void draw(int rowIndex, boolean drawOverlay) {
		// titleX is set here to the x at which titles are drawn: 20 plus half the width
		// left beside the icon bar.
		titleX = 20 + (Globals.screenWidth - iconBar.getWidth() >> 1);
		if(rowIndex != -1) {
			Globals.setTextColor(Globals.text, 0);
			if(drawOverlay)
				Globals.drawHeaderFooter();
			Globals.setClipRect(Globals.text, Globals.screenRect);
			int fontHeight = Globals.text.getLineHeight((byte) 0);
			Globals.selectedRow = this.rows[rowIndex].selected;
			Globals.setTextColor(Globals.text, 0);
			int count = this.shownCount;
			// A first cell that is an empty text cell, or that is marked -1 while holding text,
			// hides the whole list.
			if(this.cells[0].lastIndex == -2 && this.cells[0].bytes == null)
				count = 0;
			else if(this.cells[0].lastIndex == -1 && this.cells[0].bytes != null)
				count = 0;
			Rect gapRect = new Rect();
			Rect rowRect;
			(rowRect = new Rect()).y = 0;
			rowRect.x = 0;
			rowRect.width = Globals.screenWidth;
			rowRect.height = fontHeight + 2;
			// Without the overlay, the footer image is drawn as a backdrop over the area and one
			// line above it.
			if(!drawOverlay) {
				Screen.drawSprite(Globals.footerImage, this.area.x, this.area.y - fontHeight - 2, 0, 0, this.area.width, this.area.height + fontHeight + 2, 0);
			}
			// Stops at the first empty slot or the first cell marked -1.
			for(int i = 0; i < count && this.visibleIndexes[i] != -1 && this.cells[this.visibleIndexes[i]].lastIndex != -1; ++i) {
				int cellIndex = this.visibleIndexes[i];
				Globals.setColoredText(Globals.text, 0, this.highlightColor);
				rowRect.height = fontHeight + 2;
				if((int) this.rowBounds[i].y != -1 && (this.cells[cellIndex].bytes != null || this.cells[cellIndex].lastIndex != -1)) {
					rowRect.y = (int) this.rowBounds[i].y - (rowRect.height - fontHeight >> 1);
					// The selected item gets `highlightImage` (or `focusImage` on row 10 while
					// `Ticker.paused`). Other items get `focusImage`, clipped to the highlight's
					// size.
					if(this.rows[rowIndex].selected == cellIndex) {
						rowRect.height = fontHeight;
						rowRect.y = (int) this.rowBounds[i].y;
						if(rowIndex == 10) {
							if(Ticker.paused)
								Screen.drawSprite(focusImage, Globals.screenWidth - focusImage.width >> 1, (int) this.rowBounds[i].y, 0, 0, focusImage.getWidth(), focusImage.getHeight(), 0);
							else
								Screen.drawSprite(highlightImage, Globals.screenWidth - highlightImage.width >> 1, (int) this.rowBounds[i].y, 0, 0, highlightImage.getWidth(), highlightImage.getHeight(), 0);
						} else
							Screen.drawSprite(highlightImage, Globals.screenWidth - highlightImage.width >> 1, (int) this.rowBounds[i].y, 0, 0, highlightImage.getWidth(), highlightImage.getHeight(), 0);
					} else
						Screen.drawSprite(focusImage, Globals.screenWidth - focusImage.width >> 1, (int) this.rowBounds[i].y, 0, 0, highlightImage.getWidth(), highlightImage.getHeight(), 0);
				}
				// Width of a fixed reference label, so the row-10 markers line up in one column no
				// matter the item text.
				int labelWidth = Globals.text.measureWidthRange("CHALLENGE 44".getBytes(), 0, TextRenderer.findEndOfLine("CHALLENGE 44".getBytes()));
				if(this.cells[cellIndex].lastIndex == -2 && this.cells[cellIndex].bytes != null) {
					byte[] text = this.cells[cellIndex].bytes;
					// On row 10 the name's last character is replaced by a space and the 1-based
					// position, so "ABCx" in slot index 2 becomes "ABC 3". Entries past
					// `Ticker.count` get a recoloured label and the left half of the marker. Other
					// entries get the right half, except the entry at `Ticker.count` while it is
					// unfinished.
					if(rowIndex == 10) {
						String name = Globals.bytesToString(text);
						text = new StringBuffer(String.valueOf(name.substring(0, name.length() - 1))).append(" ").append(this.visibleIndexes[i] + 1).toString().getBytes();
						if(this.visibleIndexes[i] > Ticker.count) {
							Globals.setColoredText(Globals.text, 0, -5066062);
							Screen.drawSprite(markerImage, (int) this.rowBounds[i].x + labelWidth + (markerImage.getWidth() >> 1), (int) this.rowBounds[i].y + (focusImage.height - markerImage.height >> 1), 0, 0, markerImage.width >> 1, markerImage.height, 0);
						} else if(this.visibleIndexes[i] != Ticker.count || Ticker.finished)
							Screen.drawSprite(markerImage, (int) this.rowBounds[i].x + labelWidth + (markerImage.getWidth() >> 1), (int) this.rowBounds[i].y + (focusImage.height - markerImage.height >> 1), markerImage.width >> 1, 0, markerImage.width >> 1, markerImage.height, 0);
					}
					String name;
					// On row 6, names matching message 48 or 49 (case-insensitive) get message 44
					// prepended.
					if(rowIndex == 6 && ((name = Globals.bytesToString(text)).equalsIgnoreCase(Globals.messages[48]) || name.equalsIgnoreCase(Globals.messages[49])))
						text = new StringBuffer(String.valueOf(Globals.messages[44])).append(" ").append(name).toString().getBytes();
					// Text is vertically centred within the highlight image's height.
					Globals.text.draw((int) this.rowBounds[i].x, (int) this.rowBounds[i].y + (highlightImage.height - Globals.text.getLineHeight() >> 1), text, 8);
				} else if(this.cells[cellIndex].lastIndex != -1 && this.cells[cellIndex].lastIndex != -2) {
					byte[] text = Globals.messages[this.cells[cellIndex].lastIndex].getBytes();
					if(rowIndex == 10) {
						String name = Globals.bytesToString(text);
						text = new StringBuffer(String.valueOf(name.substring(0, name.length() - 1))).append(" ").append(this.visibleIndexes[i] + 1).toString().getBytes();
						if(this.visibleIndexes[i] > Ticker.count) {
							Globals.setColoredText(Globals.text, 0, -16777216);
							Screen.drawSprite(markerImage, (int) this.rowBounds[i].x + labelWidth + (markerImage.getWidth() >> 1), (int) this.rowBounds[i].y + (focusImage.height - markerImage.height >> 1), 0, 0, markerImage.width >> 1, markerImage.height, 0);
						} else if(this.visibleIndexes[i] != Ticker.count || Ticker.finished)
							Screen.drawSprite(markerImage, (int) this.rowBounds[i].x + labelWidth + (markerImage.getWidth() >> 1), (int) this.rowBounds[i].y + (focusImage.height - markerImage.height >> 1), markerImage.width >> 1, 0, markerImage.width >> 1, markerImage.height, 0);
					}
					String name;
					if(rowIndex == 6 && ((name = Globals.bytesToString(text)).equalsIgnoreCase(Globals.messages[48]) || name.equalsIgnoreCase(Globals.messages[49])))
						text = new StringBuffer(String.valueOf(Globals.messages[44])).append(" ").append(name).toString().getBytes();
					// Row 13 moves message items to one eighth of the width and writes that back
					// into `rowBounds`. The option value is then drawn beside each item by
					// `drawLabel`.
					if(rowIndex == 13)
						this.rowBounds[i].x = Globals.screenWidth >> 3;
					Globals.text.draw((int) this.rowBounds[i].x, (int) this.rowBounds[i].y + (highlightImage.height - Globals.text.getLineHeight() >> 1), text, 8);
				}
				if(rowIndex == 13)
					drawLabel((int) this.rowBounds[i].x, (int) this.rowBounds[i].y + (highlightImage.height - Globals.text.getLineHeight() >> 1), cellIndex, this.rows[rowIndex].selected);
			}
			// Row 10 gets an extra status line below `labelY`. While running with a positive
			// count, side arrows go 10 pixels under the area. The status text is centred on the
			// marker column, and while paused it gets the highlight plus arrows on each side.
			if(rowIndex == 10) {
				int barY = labelY + iconBar.height;
				if(!Ticker.paused && Ticker.count > 0)
					drawSideMarks(copyArea().y + copyArea().height + 10);
				Globals.setColoredText(Globals.text, 0, -1);
				int textY = barY + (highlightImage.height - fontHeight >> 1);
				String status = Globals.messages[49];
				if(MatchScreen.easyMode)
					status = Globals.messages[48];
				int labelWidth = Globals.text.measureWidthRange("CHALLENGE 44".getBytes(), 0, TextRenderer.findEndOfLine("CHALLENGE 44".getBytes()));
				byte[] statusBytes = status.getBytes();
				int statusWidth = Globals.text.measureWidthRange(statusBytes, 0, TextRenderer.findEndOfLine(statusBytes));
				int statusX;
				int leftX = statusX = (int) this.rowBounds[0].x + labelWidth + (markerImage.getWidth() >> 1) - (statusWidth >> 1);
				byte[] arrow;
				(arrow = new byte[1])[0] = -77;
				int rightX = leftX + statusWidth - Globals.text.measureWidthRange(arrow, 0, TextRenderer.findEndOfLine(arrow));
				if(Ticker.paused) {
					Screen.drawSprite(highlightImage, Globals.screenWidth - highlightImage.width >> 1, barY, 0, 0, highlightImage.width, highlightImage.height, 0);
					drawMarkers(textY, leftX, rightX);
				} else
					Screen.drawSprite(focusImage, Globals.screenWidth - focusImage.width >> 1, barY, 0, 0, focusImage.width, focusImage.height, 0);
				Globals.text.draw((int) this.rowBounds[0].x, textY, Globals.messages[44].getBytes(), 8);
				Globals.text.draw(statusX, textY, status.getBytes(), 8);
			}
			if(count > 0) {
				// space left above and below the listed rows
				rowRect.height = fontHeight + 2;
				int top;
				int above = (top = (int) this.rowBounds[0].y - (rowRect.height - fontHeight >> 1)) - this.area.y;
				gapRect.x = this.area.x;
				gapRect.y = top;
				gapRect.height = above - 1;
				gapRect.y -= above;
				gapRect.width = this.area.width;
				int bottom = (int) this.rowBounds[count - 1].y - (rowRect.height - fontHeight >> 1) + rowRect.height;
				int below = this.area.y + this.area.height - bottom;
				gapRect.y = bottom + 1;
				gapRect.height = below;
			}
			// Title -2 draws the row's literal text relative to `marker`. Any other id uses the
			// cached `labelY`. Without the overlay the icon bar is drawn above the area, raised
			// further on row 0, and the title is centred in it.
			if(this.rows[rowIndex].labelId != -1) {
				Globals.setColoredText(Globals.text, fontSize, this.highlightColor);
				if(this.rows[rowIndex].labelId == -2) {
					if(this.rows[rowIndex].text != null)
						Globals.text.draw(titleX, (int) this.marker.y + fontHeight - (iconBar.height + (iconBar.height >> 1) - 4) + (iconBar.height - fontHeight >> 1), this.rows[rowIndex].text, 8);
				} else {
					if(labelY == 0)
						labelY = (int) this.marker.y + Globals.text.getLineHeight(fontSize) - iconBar.height + 1;
					int titleY = labelY + (iconBar.height - Globals.text.getLineHeight(fontSize) >> 1);
					byte[] title = Globals.messages[this.rows[rowIndex].labelId].getBytes();
					if(!drawOverlay) {
						if(rowIndex == 0) {
							titleY = copyArea().y - (iconBar.height + highlightImage.getHeight() - 5) + (iconBar.height - Globals.text.getLineHeight(fontSize) >> 1);
							Screen.drawSprite(iconBar, 0, copyArea().y - (iconBar.height + highlightImage.getHeight() - 5), 0, 0, iconBar.width, iconBar.height, 0);
						} else {
							titleY = copyArea().y - iconBar.height + (iconBar.height - Globals.text.getLineHeight(fontSize) >> 1);
							Screen.drawSprite(iconBar, 0, copyArea().y - iconBar.height, 0, 0, iconBar.width, iconBar.height, 0);
						}
					}
					Globals.text.draw(titleX, titleY, title, 8);
				}
			}
			// Header -2 delegates to the layout's default header; any other id draws that message
			// at (50, 0).
			if(this.rows[rowIndex].headerId != -1) {
				if(this.rows[rowIndex].headerId == -2)
					Globals.layout.drawDefaultHeader();
				else {
					Globals.setColoredText(Globals.text, fontStyle, this.highlightColor);
					byte[] header = Globals.messages[this.rows[rowIndex].headerId].getBytes();
					Globals.text.draw(50, 0, header, 8);
				}
			}
			Globals.drawSoftKeys(this.rows[rowIndex].leftSoftKey, this.rows[rowIndex].rightSoftKey);
			if(rowIndex == 0 && this.rows[rowIndex].labelId == 54)
				Screen.drawSprite(Globals.badge, Globals.screenWidth - Globals.badge.getWidth(), Globals.screenHeight - Globals.badge.getHeight(), 0, 0, Globals.badge.getWidth(), Globals.badge.getHeight(), 0);
		}
	}

	/**
	 * Draws one glyph two glyph-widths left of `left` and another two glyph-widths right of
	 * `right`. Glyph widths come from the renderer.
	 */
	private void drawMarkers(int y, int left, int right) {
		Globals.setFillColor(Globals.text, -1);
		byte[] arrow;
		(arrow = new byte[1])[0] = -77;
		int arrowWidth = Globals.text.measureWidthRange(arrow, 0, TextRenderer.findEndOfLine(arrow));
		int leftX = left - (arrowWidth << 1);
		byte[] leftArrow;
		(leftArrow = new byte[1])[0] = -77;
		Globals.text.draw(leftX, y, leftArrow, 8);
		this.markTop = y;
		int rightX = right + (arrowWidth << 1);
		byte[] rightArrow;
		(rightArrow = new byte[1])[0] = -76;
		Globals.text.draw(rightX, y, rightArrow, 8);
		this.markBottom = rightX;
	}

	/**
	 * Places two glyphs around the screen centre, each pushed out by a quarter glyph width.
	 * Example: screen 240 with a glyph 12 wide gives a spacing of 3, with the glyphs at x 111 and
	 * x 129.
	 */
	private void drawSideMarks(int y) {
		Globals.setFillColor(Globals.text, -1);
		byte[] arrow;
		(arrow = new byte[1])[0] = -79;
		int arrowWidth;
		int spacing = (arrowWidth = Globals.text.measureWidthRange(arrow, 0, TextRenderer.findEndOfLine(arrow))) >> 2;
		int leftX = (Globals.screenWidth - arrowWidth >> 1) - spacing;
		byte[] leftArrow;
		(leftArrow = new byte[1])[0] = -79;
		Globals.text.draw(leftX, y, leftArrow, 8);
		int rightX = (Globals.screenWidth + arrowWidth >> 1) + spacing;
		byte[] rightArrow;
		(rightArrow = new byte[1])[0] = -78;
		Globals.text.draw(rightX, y, rightArrow, 8);
		this.markY = y;
	}

	/**
	 * The centre x is the screen width minus twice x, so x 30 on a 240 screen centres the text at
	 * 180. Options 0 to 2 show overs, the difficulty message and the match-time message, and any
	 * other option shows empty text. The selected option is framed by `drawMarkers`.
	 */
	private void drawLabel(int x, int y, int option, int selected) {
		int centerX = Globals.screenWidth - (x << 2) / 2;
		String text = "";
		switch(option) {
		case 0:
			text = new StringBuffer(String.valueOf(Globals.overs)).toString();
			break;
		case 1:
			text = MatchScreen.easyMode ? Globals.messages[48] : Globals.messages[49];
			break;
		case 2:
			switch(MatchScreen.matchTime) {
			case 0:
				text = Globals.messages[228];
				break;
			case 1:
				text = Globals.messages[230];
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}
		int textWidth = Globals.text.measureWidthRange(text.getBytes(), 0, TextRenderer.findEndOfLine(text.getBytes()));
		int textX = centerX - (textWidth >> 1);
		Globals.text.draw(textX, y, text.getBytes(), 8);
		if(option == selected) {
			byte[] arrow;
			(arrow = new byte[1])[0] = -77;
			drawMarkers(y, textX, textX + textWidth - Globals.text.measureWidthRange(arrow, 0, TextRenderer.findEndOfLine(arrow)));
		}
	}

	/**
	 * Drops every reference, including the static bitmaps but not `separatorImage`. The list
	 * cannot be used again until `initialize` rebuilds it. The `rowBounds` loop relies on
	 * `visibleCount` not exceeding that array's length.
	 */
	public final void clearAll() {
		if(this.headerArea != null)
			this.headerArea = null;
		if(this.area != null)
			this.area = null;
		if(this.visibleIndexes != null) {
			this.visibleIndexes = null;
		}
		if(this.rowBounds != null) {
			for(int i = this.visibleCount - 1; i >= 0; --i)
				this.rowBounds[i] = null;
			this.rowBounds = null;
		}
		if(this.cells != null) {
			for(int i = this.cellCount - 1; i >= 0; --i)
				if(this.cells[i] != null)
					this.cells[i] = null;
			this.cells = null;
		}
		if(this.rows != null) {
			for(int i = this.rowCount - 1; i >= 0; --i)
				if(this.rows[i] != null)
					this.rows[i] = null;
			this.rows = null;
		}
		if(iconBar != null) {
			iconBar = null;
		}
		if(highlightImage != null) {
			highlightImage = null;
		}
		if(focusImage != null) {
			focusImage = null;
		}
		if(markerImage != null) {
			markerImage = null;
		}
		if(this.marker != null)
			this.marker = null;
		if(this.scroll != null)
			this.scroll = null;
	}
}
