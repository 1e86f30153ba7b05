package unnamed;

/**
 * The match screen (stage slot 2): hands keys and frames to its StateHandler.
 */
public final class MatchScreen extends StageScreen {

	public static boolean boundaryShot = true;
	public static int turnCount;
	public static boolean leftHanded;
	public static final Rect playArea = new Rect();
	public static Game matchControl = new Game();

	public static void flushState() {
		matchControl.reset();
	}

	protected final void initMenu(boolean keep) {
	}

	protected final void releaseMenu(boolean keep) {
	}

	protected final void paintMenu() {
	}

	protected final void onKeyAction(int key, int value) {
	}

	protected final void setMenuValue(int key, int value) {
	}

	public final void updateMenu() {
	}
}
