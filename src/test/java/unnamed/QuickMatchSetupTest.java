/*
 * Walks the quick match setup pages from the main menu into the match, checking the team,
 * opponent, overs, difficulty and time choices on the way.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

public class QuickMatchSetupTest {

	private static void pick(int row) throws Exception {
		Emu.tap(100, Emu.rowY(row));
	}

	@Test
	public void quickMatchSetUpHandsOverToTheMatch() throws Exception {
		Emu.start();
		pick(0);
		assertEquals(9, Emu.menu());
		int home = Globals.userTeam;
		Emu.key(Emu.RIGHT);
		// The team choice wraps mod 9, e.g. RIGHT from 8 gives 0.
		assertEquals((home + 1) % 9, Globals.userTeam);
		Emu.key(Emu.FIRE);
		assertEquals(12, Emu.menu());
		ItemList list = Emu.list();
		int first = Emu.selection();
		// Opponent cells are spaced by one cell's width plus an eighth of the screen width.
		assertEquals(list.cells[first].x + list.cells[first].width + (Globals.screenWidth >> 3), list.cells[first + 1].x);
		for (int i = 0; i < 9; i++) {
			assertTrue(Globals.opponentTeam != Globals.userTeam);
			Emu.key(Emu.RIGHT);
		}
		Emu.key(Emu.OK);
		assertEquals(13, Emu.menu());
		assertEquals(5, Globals.overs);
		// Overs start at 5, and RIGHT cycles through 10, 15 and 20 back to 5; LEFT from 5 wraps to
		// 20.
		int[] overs = {10, 15, 20, 5};
		for (int i = 0; i < overs.length; i++) {
			Emu.key(Emu.RIGHT);
			assertEquals(overs[i], Globals.overs);
		}
		Emu.key(Emu.LEFT);
		assertEquals(20, Globals.overs);
		Emu.key(Emu.DOWN, Emu.RIGHT);
		assertFalse(MatchScreen.easyMode);
		Emu.key(Emu.DOWN, Emu.RIGHT);
		assertEquals(1, MatchScreen.matchTime);
		Emu.key(Emu.OK);
		assertEquals(14, Emu.menu());
		Emu.waitFor(new Emu.Cond() {
			public boolean ok() {
				return GameScreen.getInstance().stage.getState() == 2;
			}
		});
	}
}
