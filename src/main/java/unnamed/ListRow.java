package unnamed;

/**
 * One list of an ItemList: its selection, item count, title and header label ids (or own title
 * text), the soft key labels, and the menus that select and back lead to.
 */
public final class ListRow {
	public int selected;
	public int count;
	public byte[] text;
	public int labelId;
	public int width;
	public int headerId;
	public int leftSoftKey;
	public int rightSoftKey;
	public int value;
	public int key;

	public ListRow() {
		clear();
	}

	public final void clear() {
		selected = 0;
		count = 0;
		text = null;
		labelId = -1;
		width = 0;
		headerId = -1;
		leftSoftKey = -1;
		rightSoftKey = -1;
		value = -1;
		key = -1;
	}
}
