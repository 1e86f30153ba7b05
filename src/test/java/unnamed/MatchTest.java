/*
 * Plays one quick match from a lost toss through six tests that share its state and run in name
 * order, which puts e before f. nextBall() clears the messages and menus between balls and chooses
 * which team bats, untilMode() waits for a mode with no menu open, and hit() and hitAFour() bat by
 * taps until a stroke goes into the field. Each test then reads the score, flags, trails or screen
 * state that its ball leaves behind.
 */
package unnamed;

import static org.junit.Assert.*;

import java.lang.reflect.Field;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** A quick match set up from the menu: balls bowled and batted by keys and taps through MatchScreen and StateHandler. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MatchTest {
	private static MatchScreen screen;
	private static Game g = MatchScreen.matchControl;

	@BeforeClass
	public static void quickMatch() throws Exception {
		screen = Emu.winToss(false);
		untilMode(1);
		assertEquals(0, g.getRole());
	}

	private static void untilMode(final int m) throws Exception {
		Emu.play(new Emu.Cond() {
			public boolean ok() {
				return MatchScreen.gameMode == m && MatchScreen.currentMenu == -1;
			}
		});
	}

	/** Waits for the next ball, taking the messages and menus between (fire). */
	private static void settle() throws Exception {
		Emu.play(new Emu.Cond() {
			public boolean ok() throws Exception {
				// Menus 20, 21 and 23, and mode 8 with no menu, are passed on each poll, menu 20
				// by OK and the others by FIRE.
				if (MatchScreen.currentMenu == 21 || MatchScreen.currentMenu == 20 || MatchScreen.currentMenu == 23 || MatchScreen.gameMode == 8 && MatchScreen.currentMenu == -1) {
					Emu.key(MatchScreen.currentMenu == 20 ? Emu.OK : Emu.FIRE);
				}
				return MatchScreen.gameMode == 0 && MatchScreen.currentMenu == -1;
			}
		});
	}

	/** Between balls: the user's team bats or bowls the next one. */
	private static void nextBall(boolean userBats) throws Exception {
		settle();
		// Sides A and B are set only after settling, so that the coming ball is batted by the
		// user's team or by the opponent as asked.
		g.input.setSideA(userBats ? Globals.userTeam : Globals.opponentTeam);
		g.input.setSideB(userBats ? Globals.opponentTeam : Globals.userTeam);
		untilMode(1);
	}

	private static float f(String name) throws Exception {
		return ((Float) Emu.field(Game.class, g, name)).floatValue();
	}

	/** Bats balls by a tap once the ball is within the stroke's timing window until one is hit into the field. */
	private static void hit() throws Exception {
		// At least one ball is played and at most eight; the loop stops early once a ball reaches
		// state 3.
		for (int i = 0; i == 0 || i < 8 && g.getState() != 3; i++) {
			nextBall(true);
			Emu.play(new Emu.Cond() {
				public boolean ok() throws Exception {
					// The tap waits until ballTime reaches 8 / (speed + 4) - 0.2, e.g. 0.8 for
					// speed 4, or until the ball has left state 1 on its own.
					return g.getState() > 1 || g.getState() == 1 && MatchScreen.gameMode == 6 && f("ballTime") >= 8 / (((Trajectory) Emu.field(Game.class, g, "aim")).speed + 4) - 0.2f;
				}
			});
			if (g.getState() == 1) {
				Default.CricketMidlet.canvas.pointerPressed(120, 200);
				Default.CricketMidlet.canvas.pointerReleased(120, 200);
			}
			Emu.play(new Emu.Cond() {
				public boolean ok() {
					return g.getState() >= 3;
				}
			});
		}
		assertEquals(3, g.getState());
	}

	/** Bats until a ball is hit into the field, and makes its stroke a four. */
	private static void hitAFour() throws Exception {
		hit();
		// The stroke's private runs field is set to 4 after the hit, so the ball is scored as a
		// four.
		Field runs = Game.class.getDeclaredField("runs");
		runs.setAccessible(true);
		runs.setInt(g, 4);
	}

	@Test
	public void a_theUserBowlsABallByKeysThroughModesOneToSixItsPreviewPitchingAtTheMarker() throws Exception {
		nextBall(false);
		// Each bowled ball adds one group of four trail entries, and the count takes fair balls
		// plus extras so that a wide also counts as one.
		int trails = ScoreBoard.trails.size(), balls = g.score.balls + g.score.extras;
		Emu.key(Emu.LEFT);
		assertTrue(g.shot.getOffset().x < Globals.screenWidth >> 1);
		Emu.key(Emu.FIRE);
		untilMode(3);
		assertEquals(trails + 4, ScoreBoard.trails.size());
		Point pitch = g.shot.getOffset();
		// The preview must start at the pitch point, within 2 pixels on each axis.
		assertEquals(pitch.x, screen.bowlerView.motionStart.ballRect.x, 2);
		assertEquals(pitch.y, screen.bowlerView.motionStart.ballRect.y, 2);
		Emu.key(Emu.FIRE);
		assertEquals(4, MatchScreen.gameMode);
		Emu.key(Emu.FIRE);
		assertTrue(MatchScreen.gameMode >= 5 && g.getState() > 0);
		Emu.play(new Emu.Cond() {
			public boolean ok() {
				return g.input.isBallFinished();
			}
		});
		assertEquals(balls + 1, g.score.balls + g.score.extras);
	}

	@Test
	public void b_theUserBatsByTapsTapsToRunAndTheRunsAreScored() throws Exception {
		hit();
		int runs = g.score.runs;
		assertTrue(screen.runPrompt);
		Emu.tap(120, 200);
		assertFalse(screen.runPrompt);
		Emu.play(new Emu.Cond() {
			public boolean ok() {
				return g.input.isBallFinished();
			}
		});
		int r = g.lastRuns();
		// Expected runs add the stroke's runs only when positive, plus one when the no-ball flag
		// 0x40 is set.
		assertEquals(runs + (r > 0 ? r : 0) + (g.input.hasFlag(0x40) ? 1 : 0), g.score.runs);
		assertTrue(MatchScreen.scoreLine().startsWith(g.score.runs + "/" + g.score.wickets + "  OV " + g.score.overs + "." + g.score.balls));
	}

	@Test
	public void c_aFourShowsItsBannerAndFiftyUpItsPanel() throws Exception {
		hitAFour();
		// 47 plus the forced four crosses fifty, which brings the milestone panel in mode 11.
		g.score.runs = 47;
		untilMode(7);
		assertEquals(0, screen.selectedButton);
		Emu.play(new Emu.Cond() {
			public boolean ok() {
				return MatchScreen.gameMode == 11;
			}
		});
		assertEquals(1, screen.milestone);
		Emu.play(new Emu.Cond() {
			public boolean ok() {
				return MatchScreen.currentMenu == 21;
			}
		});
	}

	@Test
	public void d_theOverEndsOnThePitchMapWithEachTrailInItsColourEndingAtItsPitch() throws Exception {
		for (int i = 0; i < 4 && !g.input.hasFlag(0x400); i++) {
			nextBall(false);
			// Balls are set one short of an over before each ball, so the first fair one ends it;
			// a wide adds no ball, and the loop then tries again, up to four times.
			g.score.balls = Globals.ballsPerOver - 1;
			// m takes 1, 3 and 4: the step is 2 after 1 and 1 after that.
			for (int m = 1; m <= 4; m += m == 1 ? 2 : 1) {
				untilMode(m);
				Emu.tap(120, 100);
			}
			Emu.play(new Emu.Cond() {
				public boolean ok() throws Exception {
					if (MatchScreen.currentMenu == 21) {
						Emu.key(Emu.FIRE);
					}
					return MatchScreen.gameMode == 8 || MatchScreen.gameMode == 0;
				}
			});
		}
		untilMode(8);
		Emu.tap(120, 250);
		assertEquals(23, MatchScreen.currentMenu);
		Emu.tap(120, 250);
		assertEquals(20, MatchScreen.currentMenu);
		// Trail entries come in fours: start point, pitch point, a float passed to launchBetween,
		// and a colour that must have been set to a value not below 0.
		for (int i = 0; i < ScoreBoard.trails.size(); i += 4) {
			assertTrue(((Float) ScoreBoard.trails.elementAt(i + 3)).floatValue() >= 0);
			Point to = (Point) ScoreBoard.trails.elementAt(i + 1);
			Projectile car = new Projectile();
			// With decay off, the replayed launch must stop within 2 pixels of the recorded pitch
			// point.
			car.setDecay(0.0f);
			car.setActive(true);
			car.launchBetween((Point) ScoreBoard.trails.elementAt(i), to, ((Float) ScoreBoard.trails.elementAt(i + 2)).floatValue(), 1.05f);
			while (!car.isStopped()) {
				car.update(0.005f);
			}
			assertEquals(to.x, car.ballRect.x, 2);
			assertEquals(to.y, car.ballRect.y, 2);
		}
	}

	@Test
	public void f_aBoundaryInTheOverAfterOneBattedDoesNotReopenTheOverSummary() throws Exception {
		nextBall(true);
		g.score.balls = Globals.ballsPerOver - 1;
		Emu.play(new Emu.Cond() {
			public boolean ok() {
				return g.input.hasFlag(0x400);
			}
		});
		hitAFour();
		Emu.play(new Emu.Cond() {
			public boolean ok() {
				return MatchScreen.currentMenu == 21;
			}
		});
		Emu.key(Emu.FIRE);
		assertTrue(MatchScreen.currentMenu != 20);
	}

	@Test
	public void e_aBallPitchedAtTheSideEdgeOfTheMarkerIsAWideAndAnExtra() throws Exception {
		nextBall(false);
		int runs = g.score.runs, extras = g.score.extras, balls = g.score.balls;
		Emu.key(Emu.LEFT, Emu.LEFT, Emu.LEFT, Emu.LEFT, Emu.LEFT, Emu.LEFT, Emu.LEFT, Emu.FIRE);
		untilMode(3);
		Emu.key(Emu.FIRE, Emu.FIRE);
		assertTrue(g.input.wide);
		Emu.play(new Emu.Cond() {
			public boolean ok() {
				return g.input.isBallFinished();
			}
		});
		// Of the bits 0x80, 0x40, 0x08 and 0x04, only 0x80 is set: a wide, with no no ball and no
		// wicket.
		assertEquals(0x80, g.input.flags & 0xcc);
		assertEquals(extras + 1, g.score.extras);
		assertEquals(balls, g.score.balls);
		// The wide adds one run and one extra but no ball of the over.
		assertEquals(runs + 1 + (g.lastRuns() > 0 ? g.lastRuns() : 0), g.score.runs);
	}
}
