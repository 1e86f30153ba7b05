package unnamed;

/**
 * Holds the three screens (0 splash, 1 menu, 2 match) and runs the current one. A change of
 * screenIndex releases the screen shown before and sets up the new one on the next update.
 */
public final class Stage {

	public StageScreen[] screens;
	public int screenIndex;
	public boolean active;
	private int shown = -1;

	public final void setScreen(int slot, StageScreen screen, TransitionOptions options) {
		screens[slot] = screen;
	}

	public final int getState() {
		return screenIndex;
	}

	public final void update() {
		if (!active) {
			Input.key = -1;
			return;
		}
		if (shown != screenIndex) {
			if (shown != -1) {
				screens[shown].releaseMenu(false);
			}
			shown = screenIndex;
			screens[shown].initMenu(false);
		}
		screens[shown].update();
	}

	/** Pause: the shown screen lets go of its resources but keeps its state. */
	public final void pause() {
		if (active && shown != -1) {
			screens[shown].releaseMenu(true);
		}
		active = false;
	}

	/** Resume after pause(). */
	public final void resume() {
		if (shown != -1) {
			screens[shown].initMenu(true);
		}
		active = true;
	}

	private StageScreen current() {
		return shown == -1 ? null : screens[shown];
	}

	public final int hitKey(int x, int y) {
		int i = current().hit(x, y);
		return i == -1 ? -1 : current().buttonCodes[i];
	}

	/** The list slot of the button at x, y; -1 for none or a button without a slot. */
	public final int hitSlot(int x, int y) {
		int i = current().hit(x, y);
		return i == -1 ? -1 : current().buttonSlots[i];
	}

	/** A touch down on a button: a list button moves the selection there. */
	public final void dispatch(int code, int slot) {
		if (slot != -1) {
			current().setMenuValue(code, slot);
		}
	}

	/** A touch released on a button acts as its key. */
	public final void press(int code, int slot) {
		current().onKeyAction(code, slot);
	}
}
