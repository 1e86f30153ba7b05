/*
 * Plays one quick match across three tests that run in name order and share its state, forcing the
 * score while a ball is in flight so that one ball crosses each ending rule: the over, the innings
 * by wickets, and the match by a tie. ball() bowls by keys when the user bowls, waits for mode 6,
 * overwrites overs, balls, wickets and runs, and returns once mode 8 or any menu shows.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The rules that end an over, an innings and the match, played in one quick match (the user bowls first). */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MatchRulesTest {

	static Game game() {
		return MatchScreen.matchControl;
	}

	static void mode(final int mode) throws Exception {
		MatchFlowTest.waitFor(new Emu.Cond() {
			public boolean ok() {
				return MatchScreen.gameMode == mode && MatchScreen.currentMenu == -1;
			}
		});
	}

	/** Waits for the ball in flight, sets the score (overs, balls, wickets, runs) as a fair ball, and waits for its result. */
	static void ball(int overs, int balls, int wickets, int runs, boolean userBowls) throws Exception {
		if (userBowls) {
			mode(1);
			Emu.key(Emu.FIRE);
			mode(3);
			// One FIRE moves mode 1 on to mode 3, and two more carry the ball past mode 4 into
			// flight.
			Emu.key(Emu.FIRE, Emu.FIRE);
		}
		mode(6);
		Snapshot s = game().score;
		s.overs = overs;
		s.balls = balls;
		s.wickets = wickets;
		s.runs = runs;
		MatchFlowTest.waitFor(new Emu.Cond() {
			public boolean ok() {
				return MatchScreen.gameMode == 8 || MatchScreen.currentMenu != -1;
			}
		});
	}

	@Test
	public void a_overEndsAfterItsSixthFairBall() throws Exception {
		Emu.winToss(true);
		// Balls one short of an over, e.g. 5 of 6, make this fair ball the last of the over.
		ball(0, Globals.ballsPerOver - 1, 0, 0, true);
		assertTrue(game().input.hasFlag(0x400));
		assertFalse(game().input.hasFlag(0x800));
		assertEquals(1, game().score.overs);
		assertEquals(0, game().score.balls);
	}

	@Test
	public void b_tenWicketsEndTheInningsBeforeItsOvers() throws Exception {
		MatchFlowTest.next(1, -1);
		ball(1, 0, 10, 30, true);
		assertTrue(game().input.hasFlag(0x800));
		assertFalse(game().input.hasFlag(0x1000));
		assertTrue(game().score.overs < Globals.overs);
	}

	@Test
	public void c_runsLevelAfterTheLastBallTieTheMatch() throws Exception {
		MatchFlowTest.next(10, -1);
		Emu.waitFor(new Emu.Cond() {
			public boolean ok() {
				return ((MatchScreen) GameScreen.getInstance().stage.screens[2]).phase == 1;
			}
		});
		Emu.key(Emu.BACK);
		mode(6);
		assertTrue(game().chasing);
		assertEquals(0, game().getRole());
		int target = game().target;
		// Runs are set equal to the target before the last ball, so the level score needs this
		// ball to add nothing.
		ball(Globals.overs - 1, Globals.ballsPerOver - 1, 0, target, false);
		assertEquals(target, game().score.runs);
		assertTrue(game().input.hasFlag(0x1000));
		assertTrue(game().input.hasFlag(0x8000));
		assertEquals(1, game().input.result);
	}
}
