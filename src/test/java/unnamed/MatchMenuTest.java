package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

/** The in-match menus, opened from a running quick match by keys and taps. */
public class MatchMenuTest {

	private static void tapRow(int i) throws Exception {
		Emu.tap(100, (int) MatchScreen.sprites.rowBounds[i].y + 2);
	}

	/** The row of menu 0 that holds message id. */
	private static int row(int id) {
		for (int i = 0; i < MatchScreen.sprites.getShownCount(); i++) {
			if (MatchScreen.sprites.cells[i].lastIndex == id) {
				return i;
			}
		}
		return -1;
	}

	@Test
	public void pauseMenuLeadsToCardsOptionsAndQuit() throws Exception {
		Emu.start();
		Emu.tap(100, Emu.rowY(0));
		Emu.key(Emu.FIRE, Emu.OK, Emu.OK);
		Emu.waitFor(new Emu.Cond() {
			public boolean ok() throws Exception {
				if (MatchScreen.currentMenu != 0) {
					Emu.key(Emu.OK);
				}
				return MatchScreen.currentMenu == 0;
			}
		});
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
		Emu.key(Emu.BACK);
		assertEquals(0, MatchScreen.currentMenu);

		tapRow(row(15));
		assertEquals(6, MatchScreen.currentMenu);
		int effects = Globals.subtitleY;
		tapRow(1);
		assertEquals(43 - effects, Globals.subtitleY);
		Emu.key(Emu.FIRE);
		assertEquals(effects, Globals.subtitleY);
		Emu.key(Emu.BACK);

		MatchScreen.matchControl.hitMode = 0;
		tapRow(row(24));
		assertEquals(1, MatchScreen.matchControl.hitMode);
		assertEquals(-1, MatchScreen.currentMenu);

		Emu.key(Emu.OK);
		tapRow(row(26));
		assertEquals(10, MatchScreen.currentMenu);
		Emu.waitFor(new Emu.Cond() {
			public boolean ok() {
				return GameScreen.getInstance().stage.getState() == 1;
			}
		});
	}
}
