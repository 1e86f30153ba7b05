package unnamed;

/**
 * A screen of the stage: its hooks are called by Stage, and it keeps the on-screen buttons that
 * turn a touch into a key code.
 */
public abstract class StageScreen {

	public static Stage stage;
	public static Globals model;

	private static final int MAX_BUTTONS = 32;
	final int[] buttonCodes = new int[MAX_BUTTONS];
	final int[] buttonSlots = new int[MAX_BUTTONS];
	private final Rect[] buttons = new Rect[MAX_BUTTONS];
	protected int buttonCount;

	protected abstract void initMenu(boolean keep);

	protected abstract void releaseMenu(boolean keep);

	protected abstract void paintMenu();

	protected abstract void onKeyAction(int key, int value);

	protected abstract void setMenuValue(int key, int value);

	public abstract void updateMenu();

	/** Switches the stage to the screen in slot s. */
	public static void setState(int s) {
		stage.screenIndex = s;
	}

	/** One frame: the key polled for it, then the screen's drawing and logic. */
	final void update() {
		int key = Input.key;
		Input.key = -1;
		if (key != -1) {
			onKeyAction(key, -1);
		}
		paintMenu();
	}

	/** Removes all buttons. */
	protected final void clearButtons() {
		for (int i = 0; i < MAX_BUTTONS; i++) {
			buttons[i] = null;
		}
		buttonCount = 0;
	}

	/** Button i is list slot i. */
	protected final void addButton(int i, int x, int y, int w, int h, int code) {
		setButton(i, x, y, w, h, code, i);
	}

	protected final void addIcon(int x, int y, int w, int h, int code) {
		setButton(buttonCount++, x, y, w, h, code, -1);
	}

	protected final void setLabel(int i, int x, int y, int w, int h) {
		if (i >= 0 && buttons[i] != null) {
			buttons[i].set(x, y, w, h);
		}
	}

	private void setButton(int i, int x, int y, int w, int h, int code, int slot) {
		buttons[i] = new Rect();
		buttons[i].set(x, y, w, h);
		buttonCodes[i] = code;
		buttonSlots[i] = slot;
	}

	final int hit(int x, int y) {
		for (int i = 0; i < buttonCount; i++) {
			Rect r = buttons[i];
			if (r != null && x >= r.x && y >= r.y && x < r.x + r.width && y < r.y + r.height) {
				return i;
			}
		}
		return -1;
	}
}
