package unnamed;

/**
 * The application's options; getAlignment 1 centres the menu rows vertically.
 */
public final class AppConfig {
	private static AppConfig instance;
	public final AppConfig options = this;
	private int alignment;

	public static AppConfig getInstance() {
		if (instance == null) {
			instance = new AppConfig();
		}
		return instance;
	}

	public final int getAlignment() {
		return alignment;
	}
}
