/*
 * Drives the pause menu of a running quick match and the menus behind it by keys and taps,
 * asserting after each input the menu id in MatchScreen.currentMenu and any match value it
 * changed. Rows are found by the message id their cell shows rather than by position. Each test
 * starts its own match and ends back at stage state 1.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

/** The in-match menus, opened from a running quick match by keys and taps. */
public class MatchMenuTest {

	private static void tapRow(int i) throws Exception {
		// Taps 2 pixels below the top of row i so that the tap falls inside the row; i must be a
		// shown row, so the -1 that row() can return is no valid index here.
		Emu.tap(100, (int) MatchScreen.sprites.rowBounds[i].y + 2);
	}

	/** The row of menu 0 that holds message id. */
	private static int row(int id) {
		// Only shown rows are searched; the first cell whose lastIndex equals id wins, else the
		// result is -1.
		for (int i = 0; i < MatchScreen.sprites.getShownCount(); i++) {
			if (MatchScreen.sprites.cells[i].lastIndex == id) {
				return i;
			}
		}
		return -1;
	}

	/** OK until the pause menu is open. */
	private static void pause() throws Exception {
		Emu.waitFor(new Emu.Cond() {
			public boolean ok() throws Exception {
				// OK is pressed only while menu 0 is not open, and the press is repeated on each
				// poll until it is.
				if (MatchScreen.currentMenu != 0) {
					Emu.key(Emu.OK);
				}
				return MatchScreen.currentMenu == 0;
			}
		});
	}

	private static void quit() throws Exception {
		tapRow(row(26));
		Emu.waitFor(new Emu.Cond() {
			public boolean ok() {
				return GameScreen.getInstance().stage.getState() == 1;
			}
		});
	}

	@Test
	public void pauseMenuLeadsToCardsOptionsAndQuit() throws Exception {
		Emu.winToss(false);
		pause();
		tapRow(row(25));
		assertEquals(19, MatchScreen.currentMenu);
		Emu.key(Emu.FIRE);
		assertEquals(2, MatchScreen.currentMenu);
		Emu.key(Emu.RIGHT, Emu.RIGHT);
		assertEquals(4, MatchScreen.currentMenu);
		Emu.tap(10, 200);
		assertEquals(3, MatchScreen.currentMenu);
		Emu.key(Emu.FIRE);
		assertEquals(18, MatchScreen.currentMenu);
		// Two RIGHT presses stepped from menu 2 to menu 4, and BACK from menu 18 returns straight
		// to the pause menu rather than to menu 3.
		Emu.key(Emu.BACK);
		assertEquals(0, MatchScreen.currentMenu);

		tapRow(row(15));
		assertEquals(6, MatchScreen.currentMenu);
		int effects = Globals.effectsLabel;
		// Row 1 of menu 6 toggles the effects label between two values that sum to 43, e.g. 21
		// becomes 22; FIRE on that same row toggles it back.
		tapRow(1);
		assertEquals(43 - effects, Globals.effectsLabel);
		Emu.key(Emu.FIRE);
		assertEquals(effects, Globals.effectsLabel);
		Emu.key(Emu.BACK);

		// Forcing wicketSide to 0 gives the flip by row 24 a known result of 1, after which all
		// menus close.
		MatchScreen.matchControl.wicketSide = 0;
		tapRow(row(24));
		assertEquals(1, MatchScreen.matchControl.wicketSide);
		assertEquals(-1, MatchScreen.currentMenu);

		Emu.play(new Emu.Cond() {
			public boolean ok() {
				return MatchScreen.gameMode == 6;
			}
		});
		// OK with the ball in flight opens the pause menu but keeps mode 6; quitting from there
		// shows menu 10 before the stage reaches state 1.
		Emu.key(Emu.OK);
		assertEquals(6, MatchScreen.gameMode);
		tapRow(row(26));
		assertEquals(10, MatchScreen.currentMenu);
		Emu.waitFor(new Emu.Cond() {
			public boolean ok() {
				return GameScreen.getInstance().stage.getState() == 1;
			}
		});
	}

	/** The about page's code 1 4 8 1 lets the batter panel (menu 14) lead to the slider (menu 5). */
	@Test
	public void sliderKeepsTheConfirmedValue() throws Exception {
		Emu.start();
		Emu.tap(100, Emu.rowY(5));
		Emu.digit(1);
		Emu.digit(4);
		Emu.digit(8);
		Emu.digit(1);
		Emu.key(Emu.BACK);
		Emu.tap(100, Emu.rowY(0));
		Emu.key(Emu.FIRE, Emu.OK, Emu.OK);
		pause();
		tapRow(row(25));
		Emu.key(Emu.FIRE, Emu.FIRE, Emu.FIRE);
		assertEquals(14, MatchScreen.currentMenu);
		Emu.tap(10, 390);
		assertEquals(5, MatchScreen.currentMenu);
		Emu.key(Emu.RIGHT);
		Emu.tap(230, 200);
		assertEquals(2, MatchScreen.matchControl.scoreBar.value);
		Emu.key(Emu.FIRE);
		assertEquals(0, MatchScreen.currentMenu);
		assertEquals(2, Game.barValue);
		tapRow(row(25));
		Emu.key(Emu.FIRE, Emu.FIRE, Emu.FIRE, Emu.FIRE, Emu.LEFT);
		assertEquals(1, MatchScreen.matchControl.scoreBar.value);
		// BACK discards the unconfirmed LEFT and restores the value 2 that FIRE confirmed earlier.
		Emu.key(Emu.BACK);
		assertEquals(0, MatchScreen.currentMenu);
		assertEquals(2, MatchScreen.matchControl.scoreBar.value);
		quit();
	}

	/** Menu 1 (from the pause menu while the user bowls) picks the bowler's side; SWITCH SIDE flips it and bowls the ball again. */
	@Test
	public void bowlingSideIsChosenAndSwitched() throws Exception {
		Emu.winToss(true);
		pause();
		tapRow(row(27));
		assertEquals(1, MatchScreen.currentMenu);
		Emu.key(Emu.DOWN, Emu.FIRE);
		assertEquals(1, MatchScreen.matchControl.wicketSide);
		assertEquals(-1, MatchScreen.currentMenu);
		pause();
		tapRow(row(24));
		assertEquals(0, MatchScreen.matchControl.wicketSide);
		assertEquals(1, MatchScreen.gameMode);
		// After SWITCH SIDE the ball is bowled again from 10 pixels left of centre, e.g. x 110 on
		// a screen 240 wide; DOWN then OK in the pause menu gives 10 right of centre instead.
		assertEquals((Globals.screenWidth >> 1) - 10, Game.origin.x, 0);
		pause();
		Emu.key(Emu.DOWN, Emu.OK);
		assertEquals(1, MatchScreen.gameMode);
		assertEquals((Globals.screenWidth >> 1) + 10, Game.origin.x, 0);
		pause();
		quit();
	}
}
