package unnamed;

import Default.CricketMidlet;

/** Runs the MIDlet once per test JVM in MicroEmulator's headless device, 240x400, and drives it. */
final class Emu {
	interface Cond {
		boolean ok() throws Exception;
	}

	static synchronized void start() throws Exception {
		if (CricketMidlet.canvas == null) {
			org.microemu.app.Headless.main(new String[] {"--resizableDevice", "240", "400",
					"--appclassloader", "system", "--propertiesjad", "Cricket.jad", "Default.CricketMidlet"});
		}
		waitFor(new Cond() {
			public boolean ok() {
				return GameScreen.getInstance() != null && GameScreen.getInstance().stage != null
						&& GameScreen.getInstance().stage.getState() == 1 && !GameScreen.loadingScreen;
			}
		});
		frames(5);
	}

	static void waitFor(Cond c) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (!c.ok()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			Thread.sleep(20);
		}
	}

	static void frames(int n) throws Exception {
		Thread.sleep(n * 40L);
	}

	static void key(int code) throws Exception {
		Input.postKey(code);
		frames(3);
	}

	static void tap(int x, int y) throws Exception {
		Input.postPointer(1, x, y);
		Input.postPointer(3, x, y);
		frames(3);
	}
}
