package unnamed;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Canvas;

import Default.CricketMidlet;

/** Runs the MIDlet in MicroEmulator's headless device, 240x400, once per test class, and drives it. */
final class Emu {
	static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, OK = -6, BACK = -7;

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

	/** Waits for c, at most 60 s. */
	static void waitFor(Cond c) throws Exception {
		long end = System.currentTimeMillis() + 60000;
		while (!c.ok()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			Thread.sleep(20);
		}
	}

	/** Waits for c in a match; the computer's pace and length bars are let go at once instead of after up to 5 s. */
	static void play(final Cond c) throws Exception {
		waitFor(new Cond() {
			public boolean ok() throws Exception {
				if (MatchScreen.matchControl.getRole() == 0 && (MatchScreen.gameMode == 3 || MatchScreen.gameMode == 4)) {
					((MatchScreen) GameScreen.getInstance().stage.screens[2]).stepTimer = 0;
				}
				return c.ok();
			}
		});
	}

	static void frames(int n) throws Exception {
		Thread.sleep(n * 40L);
	}

	/** Device key codes: Canvas.KEY_NUM0..9 or the constants above (the emulator's arrows and soft keys). */
	static void key(int... codes) throws Exception {
		for (int i = 0; i < codes.length; i++) {
			CricketMidlet.canvas.keyPressed(codes[i]);
			idle();
		}
	}

	/** Waits until the loop has taken every queued key and touch, and two frames have been drawn since (at most 2 s when no screen draws). */
	static void idle() throws Exception {
		waitFor(new Cond() {
			public boolean ok() throws Exception {
				return Input.key == -1 && field(Input.class, null, "head").equals(field(Input.class, null, "tail"))
						&& !Input.hasEvent();
			}
		});
		for (int i = 0; i < 2; i++) {
			float t = Globals.timer.totalSeconds;
			for (int n = 0; n < 50 && Globals.timer.totalSeconds == t; n++) {
				Thread.sleep(20);
			}
		}
	}

	static void digit(int d) throws Exception {
		key(Canvas.KEY_NUM0 + d);
	}

	static void tap(int x, int y) throws Exception {
		CricketMidlet.canvas.pointerPressed(x, y);
		CricketMidlet.canvas.pointerReleased(x, y);
		idle();
	}

	static Object field(Class c, Object o, String name) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	static GameMenu gameMenu() {
		return (GameMenu) GameScreen.getInstance().stage.screens[1];
	}

	static int menu() throws Exception {
		return ((Integer) field(GameMenu.class, null, "currentMenu")).intValue();
	}

	static ItemList list() throws Exception {
		return (ItemList) field(GameMenu.class, gameMenu(), "menuStruct");
	}

	static int selection() throws Exception {
		return list().rows[menu()].selected;
	}

	/** The y of list row i on screen, for a tap. */
	static int rowY(int i) throws Exception {
		return (int) list().rowBounds[i].y + 2;
	}

	/** Boots, seeds the game's random draw, sets up a quick match from the menu and waits for its toss (menu 15). */
	static MatchScreen toToss() throws Exception {
		start();
		Field r = Globals.class.getDeclaredField("random");
		r.setAccessible(true);
		r.set(null, new java.util.Random(7));
		tap(100, rowY(0));
		key(FIRE, OK, OK);
		waitFor(new Cond() {
			public boolean ok() {
				return GameScreen.getInstance().stage.getState() == 2 && MatchScreen.currentMenu == 15;
			}
		});
		return (MatchScreen) GameScreen.getInstance().stage.screens[2];
	}

	/** From the toss, the user's side wins it and chooses to bowl or to bat. */
	static MatchScreen winToss(boolean bowl) throws Exception {
		MatchScreen screen = toToss();
		screen.wonToss = true;
		key(FIRE);
		waitFor(new Cond() {
			public boolean ok() {
				return MatchScreen.currentMenu == 16;
			}
		});
		if (bowl) {
			key(DOWN);
		}
		key(FIRE);
		return screen;
	}
}
