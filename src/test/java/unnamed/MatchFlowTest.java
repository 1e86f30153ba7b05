package unnamed;

import static org.junit.Assert.*;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** One quick match, the user bowling first: each test takes it on from where the last one left it. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MatchFlowTest {

	static MatchScreen ms() {
		return (MatchScreen) GameScreen.getInstance().stage.screens[2];
	}

	static Game game() {
		return MatchScreen.matchControl;
	}

	static void until(final int mode, final int menu) throws Exception {
		waitFor(new Emu.Cond() {
			public boolean ok() {
				return MatchScreen.gameMode == mode && MatchScreen.currentMenu == menu;
			}
		});
	}

	/** Waits for c; the computer's bars are let go at once instead of after up to 5 s, and a ball in flight is made fair (no no-ball or wide). */
	static void waitFor(final Emu.Cond c) throws Exception {
		Emu.play(new Emu.Cond() {
			public boolean ok() throws Exception {
				if (MatchScreen.gameMode == 6) {
					game().input.noBall = false;
					game().input.wide = false;
				}
				return c.ok();
			}
		});
	}

	/** The user bowls one ball: marker, pace by a tap, length by fire; waits for the ball's result. */
	static void bowl() throws Exception {
		Emu.key(Emu.FIRE);
		until(3, -1);
		Emu.tap(120, 200);
		assertEquals(4, MatchScreen.gameMode);
		Emu.key(Emu.FIRE);
		waitFor(new Emu.Cond() {
			public boolean ok() {
				return MatchScreen.gameMode == 8 || MatchScreen.gameMode <= 1 || MatchScreen.currentMenu != -1;
			}
		});
	}

	/** Takes the panels after a ball by OK until the game is in mode (no menu); true if menu m was among them. */
	static boolean next(int mode, int m) throws Exception {
		boolean seen = false;
		for (long end = System.currentTimeMillis() + 30000; MatchScreen.gameMode != mode || MatchScreen.currentMenu != -1;) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			seen |= MatchScreen.currentMenu == m;
			if (MatchScreen.gameMode == 8 || MatchScreen.currentMenu != -1) {
				Emu.key(Emu.OK);
			}
			Emu.frames(2);
		}
		return seen;
	}

	/** Sets the score at the last ball of the over (and of the innings when last). */
	static void lastBall(boolean innings) {
		game().score.balls = Globals.ballsPerOver - 1;
		if (innings) {
			game().score.overs = Globals.overs - 1;
		}
	}

	@Test
	public void a_tossLetsTheWinnerChooseToBowl() throws Exception {
		Emu.toToss().wonToss = true;
		Emu.key(Emu.FIRE);
		until(0, 16);
		Emu.key(Emu.DOWN, Emu.FIRE);
		assertEquals(Globals.opponentTeam, Globals.battingFirst);
		assertEquals(Globals.userTeam, game().input.bowlSide);
		until(1, -1);
		assertEquals(1, game().getRole());
	}

	@Test
	public void b_userBowlsByKeysAndTapsAndTheComputerBats() throws Exception {
		Point p = game().shot.getOffset();
		Emu.key(Emu.UP, Emu.LEFT);
		assertEquals(p.y - 5, game().shot.getOffset().y, 0);
		assertEquals(p.x - 5, game().shot.getOffset().x, 0);
		bowl();
		assertEquals(1, game().score.overs * Globals.ballsPerOver + game().score.balls);
		next(1, -1);
	}

	@Test
	public void c_overEndShowsTheOverSummary() throws Exception {
		int bowler = MatchScreen.playerGroup.tracks.laneIndex;
		lastBall(false);
		bowl();
		assertTrue(game().input.hasFlag(0x400));
		assertEquals(1, game().score.overs);
		assertTrue(next(1, 20));
		assertTrue(bowler != MatchScreen.playerGroup.tracks.laneIndex);
	}

	@Test
	public void d_inningsChangePlaysTheIntroAndSetsTheTarget() throws Exception {
		lastBall(true);
		bowl();
		assertTrue(game().input.hasFlag(0x800));
		int runs = game().score.runs;
		next(10, -1);
		assertEquals(0, ms().phase);
		waitFor(new Emu.Cond() {
			public boolean ok() {
				return ms().phase == 1 && ms().shotIndex >= 0;
			}
		});
		assertTrue(ms().bowlerView.motionStart.isActive());
		Emu.key(Emu.BACK);
		until(1, -1);
		assertTrue(game().chasing);
		assertEquals(runs, game().target);
		assertEquals(0, game().score.runs);
		assertEquals(0, game().getRole());
		Emu.key(Emu.BACK);
		assertTrue(Globals.showScore);
		Emu.key(Emu.BACK);
		assertFalse(Globals.showScore);
	}

	@Test
	public void e_matchEndShowsTheResultThenTheMainMenu() throws Exception {
		lastBall(true);
		game().score.runs = game().target + 1;
		waitFor(new Emu.Cond() {
			public boolean ok() {
				return MatchScreen.gameMode == 6;
			}
		});
		Emu.key(Emu.FIRE);
		waitFor(new Emu.Cond() {
			public boolean ok() {
				return MatchScreen.gameMode == 8 || MatchScreen.currentMenu == 21;
			}
		});
		if (MatchScreen.currentMenu == 21) {
			Emu.key(Emu.OK);
			until(8, -1);
		}
		assertTrue(game().input.hasFlag(0x1000));
		assertEquals(2, game().input.result);
		assertEquals(Globals.messages[61], new String(ms().messageBytes));
		Emu.key(Emu.OK);
		assertEquals(2, MatchScreen.currentMenu);
		Emu.key(Emu.OK);
		Emu.waitFor(new Emu.Cond() {
			public boolean ok() throws Exception {
				return GameScreen.getInstance().stage.getState() == 1 && Emu.menu() == 0;
			}
		});
	}
}
