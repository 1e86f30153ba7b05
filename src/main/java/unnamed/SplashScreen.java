package unnamed;

/**
 * The splash: the badge on a black screen for two seconds, or until a key or tap, then the menu.
 */
public final class SplashScreen extends StageScreen {

	protected final void initMenu(boolean keep) {
		Globals.timer.reset();
		clearButtons();
		addIcon(0, 0, Globals.screenWidth, Globals.screenHeight, 27);
	}

	protected final void releaseMenu(boolean keep) {
	}

	protected final void paintMenu() {
		Globals.timer.tick();
		Globals.screen.fillBackground(0);
		Bitmap b = Globals.badge;
		Screen.drawSprite(b, (Globals.screenWidth - b.width) >> 1, (Globals.screenHeight - b.height) >> 1, 0, 0, b.width, b.height, 0);
		if (Globals.timer.getTotalSeconds() >= 2.0f) {
			setState(1);
		}
	}

	protected final void onKeyAction(int key, int value) {
		setState(1);
	}

	protected final void setMenuValue(int key, int value) {
	}

	public final void updateMenu() {
	}
}
