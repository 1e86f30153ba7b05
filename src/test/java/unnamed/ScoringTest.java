/*
 * Checks the scoring by Game.finishBall on a fresh innings of two six-ball overs. Each ball() call
 * clears the ball, sets the stroke result, the running flag, no ball and free hit, pushes a
 * placeholder trail, finishes the ball and returns the flags it set. Tests then mask those flags
 * and read the score; one test renders the chase panel off screen and finds its lines by pixels.
 */
package unnamed;

import static org.junit.Assert.*;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;

/** The scoring rules of Game.finishBall: runs, extras, wickets, balls and overs. */
public class ScoringTest {
	private Game g;
	private Snapshot s;

	@Before
	public void freshInnings() throws Exception {
		Emu.start();
		new ScoreBoard();
		g = MatchScreen.matchControl;
		g.init();
		g.reset();
		s = g.score;
		s.reset();
		g.chasing = false;
		Globals.ballsPerOver = 6;
		Globals.overs = 2;
	}

	/**
	 * Sets a private field of Game by reflection; v must be of the field's boxed type.
	 */
	private static void set(Object o, String name, Object v) throws Exception {
		Field f = Game.class.getDeclaredField(name);
		f.setAccessible(true);
		f.set(o, v);
	}

	/** One ball with the stroke's result r (-1 bowled, -2 caught), run for or not, off a no ball or a free hit. */
	private int ball(int r, boolean run, boolean noBall, boolean freeHit) throws Exception {
		g.input.clearBall();
		g.input.noBall = noBall;
		g.input.freeHit = freeHit;
		set(g, "runs", new Integer(r));
		set(g, "running", Boolean.valueOf(run));
		ScoreBoard.trails.addElement(new Point());
		ScoreBoard.trails.addElement(new Point());
		ScoreBoard.trails.addElement(new Float(5));
		// The colour slot starts at -10, so any other value read back shows that finishBall wrote
		// the colour.
		ScoreBoard.trails.addElement(new Float(-10));
		g.finishBall();
		return g.input.flags;
	}

	private float colour() {
		return ((Float) ScoreBoard.trails.lastElement()).floatValue();
	}

	@Test
	public void runsCountWhenRunForAndBoundariesAlways() throws Exception {
		ball(2, true, false, false);
		// The 3 not run for scores nothing, so only 2, 4 and 6 make the 12 runs over 4 balls.
		ball(3, false, false, false);
		assertEquals(0x100, ball(4, false, false, false) & 0x300);
		assertEquals(1, colour(), 0);
		assertEquals(0x200, ball(6, false, false, false) & 0x300);
		assertEquals(12, s.runs);
		assertEquals(4, s.balls);
	}

	@Test
	public void bowledAndCaughtTakeWicketsButNotOffANoBallOrAFreeHit() throws Exception {
		assertEquals(0x04, ball(-1, false, false, false) & 0x0c);
		assertEquals(7, colour(), 0);
		assertEquals(0x08, ball(-2, true, false, false) & 0x0c);
		// Off a no ball or on a free hit, neither bowled nor caught sets a wicket bit, which
		// leaves 2 wickets.
		assertEquals(0, ball(-1, false, true, false) & 0x0c);
		assertEquals(0, ball(-2, false, false, true) & 0x0c);
		assertEquals(2, s.wickets);
		assertEquals(0, colour(), 0);
	}

	@Test
	public void aNoBallAddsAnExtraIsBowledAgainAndGivesAFreeHit() throws Exception {
		assertEquals(0x40, ball(4, false, true, false) & 0x40);
		assertEquals(2, colour(), 0);
		// The four plus one extra gives 5 runs, and the no ball is not a ball of the over.
		assertEquals(5, s.runs);
		assertEquals(1, s.extras);
		assertEquals(0, s.balls);
		g.input.nextFreeHit = true;
		g.reset();
		assertTrue(g.input.freeHit);
	}

	@Test
	public void sixBallsMakeAnOverAndTheOversOrTenWicketsEndTheInnings() throws Exception {
		for (int i = 0; i < 5; i++) {
			assertEquals(0, ball(0, false, false, false) & 0xc00);
		}
		assertEquals(0x400, ball(1, true, false, false) & 0xc00);
		assertEquals(1, s.overs);
		assertEquals(0, s.balls);
		for (int i = 0; i < 5; i++) {
			ball(0, false, false, false);
		}
		// The twelfth ball ends an over and, with Globals.overs at 2, also the innings: 0x400 and
		// 0x800 together.
		assertEquals(0xc00, ball(0, false, false, false) & 0xc00);
		s.reset();
		s.wickets = 9;
		// From 9 wickets, a tenth ends the innings mid-over, without the over flag.
		assertEquals(0x800, ball(-1, false, false, false) & 0xc00);
	}

	/** The row of the panel image that shows line as drawn by the game's text renderer, or -1. */
	private static int rowOf(javax.microedition.lcdui.Image panel, String line) {
		int h = Globals.text.getLineHeight(ItemList.fontStyle) + 2;
		javax.microedition.lcdui.Image c = javax.microedition.lcdui.Image.createImage(240, h);
		Globals.graphics = c.getGraphics();
		Globals.screen.fillRect(0, 0, 240, h, -10944503, true);
		Globals.setColoredText(Globals.text, ItemList.fontStyle, -1);
		Globals.text.draw(5, 0, line.getBytes(), 8);
		int[] want = new int[240 * h], got = new int[240 * h];
		c.getRGB(want, 0, 240, 0, 0, 240, h);
		// Scans the panel rows from the top; the first y whose strip matches pixel for pixel is
		// returned.
		for (int y = 0; y + h <= 400; y++) {
			panel.getRGB(got, 0, 240, 0, y, 240, h);
			if (java.util.Arrays.equals(want, got)) {
				return y;
			}
		}
		return -1;
	}

	@Test
	public void theToWinPanelShowsBothRunRates() throws Exception {
		// The game loop is ended so that its paint does not take Globals.graphics back meanwhile.
		java.lang.reflect.Field t = GameCanvas.class.getDeclaredField("thread");
		t.setAccessible(true);
		t.set(Default.CricketMidlet.canvas, null);
		Emu.frames(5);
		Globals.overs = 5;
		MatchScreen.playArea.set(0, 300, 240, 60);
		g.target = 40;
		s.runs = 26;
		s.overs = 2;
		s.balls = 3;
		Globals.showScore = true;
		javax.microedition.lcdui.Image panel = javax.microedition.lcdui.Image.createImage(240, 400);
		Globals.graphics = panel.getGraphics();
		Globals.drawScorePanel();
		Globals.showScore = false;
		// 26 runs off 2.3 overs (15 balls) gives 26 / 15 * 6 = 10.40; 15 runs are needed (target
		// 40 plus one, less 26) off the 15 balls left of 5 overs, which gives 6.00.
		int y = rowOf(panel, "CURRENT RUN RATE: 10.40");
		assertTrue(y > 0);
		assertTrue(rowOf(panel, "REQUIRED RUN RATE: 6.00") > y);
		assertEquals(-1, rowOf(panel, "REQUIRED RUN RATE: 6.01"));
	}

	@Test
	public void theChaseEndsWhenTheTargetIsPassed() throws Exception {
		g.chasing = true;
		g.target = 3;
		ball(2, true, false, false);
		// Reaching the target of 3 does not end the chase; the four that takes the score to 7
		// does.
		assertEquals(0, ball(1, true, false, false) & 0x1000);
		assertEquals(0x1000, ball(4, false, false, false) & 0x1000);
	}
}
