/*
 * Tests run in name order on one shared emulator, so the progress test a leaves in Ticker.count is
 * what test b starts from.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Challenge play: a level from menu 10 through its intro (menu 17) and its end (menus 30 and 32). */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ChallengeTest {

	private static void waitForMenu(final int stage, final int menu) throws Exception {
		Emu.waitFor(new Emu.Cond() {
			public boolean ok() throws Exception {
				return GameScreen.getInstance().stage.getState() == stage && (stage == 1 ? Emu.menu() : MatchScreen.currentMenu) == menu;
			}
		});
	}

	/** Plays level 1 (index 0) from the main menu, from runs and balls and then the target given, until the match shows menu end. */
	private static void playLevel(int runs, int balls, int target, final int end) throws Exception {
		Emu.start();
		Emu.tap(100, Emu.rowY(2));
		Emu.key(Emu.FIRE, Emu.FIRE);
		waitForMenu(2, 17);
		Emu.idle();
		assertEquals(1, Globals.overs);
		assertEquals(6, MatchScreen.matchControl.target);
		assertEquals(0, MatchScreen.matchControl.getRole());
		// The score is overwritten after the level is set up, so the outcome rests only on these
		// runs, balls and target.
		MatchScreen.matchControl.score.runs = runs;
		MatchScreen.matchControl.score.balls = balls;
		MatchScreen.matchControl.target = target;
		Emu.play(new Emu.Cond() {
			public boolean ok() throws Exception {
				// FIRE is pressed on each poll until the end menu appears; OK then closes it.
				if (MatchScreen.currentMenu != end) {
					Emu.key(Emu.FIRE);
				}
				return MatchScreen.currentMenu == end;
			}
		});
		Emu.key(Emu.OK);
		waitForMenu(1, 0);
	}

	@Test
	public void a_wonLevelUnlocksTheNextStillUnlockedAfterARestart() throws Exception {
		Ticker.count = 0;
		// Seven runs against a target of six wins (menu 32), so both the progress and the chosen
		// level become 1.
		playLevel(7, 0, 6, 32);
		assertEquals(1, Ticker.count);
		assertEquals(1, Ticker.value);
		// Clearing count, then reloading the save, shows the 1 came from storage.
		Ticker.count = 0;
		Globals.saveData.prepare();
		Globals.saveData.begin();
		assertEquals(1, Ticker.count);
	}

	@Test
	public void b_levelNotPassedInItsOversIsLostAndUnlocksNothing() throws Exception {
		// No runs off five balls against 99 loses (menu 30); count keeps the 1 test a left.
		playLevel(0, 5, 99, 30);
		assertEquals(1, Ticker.count);
	}

	@Test
	public void c_levelsPastTheProgressCannotBePickedAndUpShowsTheLastUnlocked() throws Exception {
		Emu.start();
		Ticker.count = 1;
		Emu.tap(100, Emu.rowY(2));
		Emu.key(Emu.FIRE);
		Emu.tap(100, Emu.rowY(4));
		assertEquals(10, Emu.menu());
		assertEquals(0, Emu.selection());
		// With count at 19, UP must bring level 19 into the seventh visible row.
		Ticker.count = 19;
		Emu.key(Emu.UP);
		assertEquals(19, Emu.list().visibleIndexes[6]);
		Emu.key(Emu.BACK);
	}
}
