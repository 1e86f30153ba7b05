package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

/** What the scorecards show, and how a ball is booked to the striker and the bowler. */
public class ScorecardRulesTest {

	private static Game.Cell cell(int runs, int balls, int wickets) {
		Game.Cell c = new Game.Cell();
		c.end = runs;
		c.balls = balls;
		c.wickets = wickets;
		return c;
	}

	@Test
	public void cardsShowRunsBallsOversAndWickets() {
		Globals.ballsPerOver = 6;
		assertEquals("12* (9)", MatchScreen.figures(0, cell(12, 9, 0)));
		assertEquals("12 (9)", MatchScreen.figures(0, cell(12, 9, 1)));
		assertEquals("1.2  10-2", MatchScreen.figures(1, cell(10, 8, 2)));
		assertNull(MatchScreen.figures(1, cell(0, 0, 0)));
	}

	@Test
	public void aBallIsBookedToStrikerAndBowler() {
		Game g = new Game();
		Game.Group p = new Game.Group();
		p.startInnings(0, 1);
		g.input.ballCount = 1;
		p.recordBall(0, 3, 0, 3);
		p.creditBall(3, 0, 3);
		p.creditBall(3, 0, 3);
		assertEquals(1, p.tracks.cells[0].balls);
		assertEquals(3, p.tracks.cells[0].end);
		assertEquals(1, p.tracks.lanes[10].balls);
		assertEquals(3, p.tracks.lanes[10].end);
		assertEquals(1, p.tracks.cellIndex);
	}

	/** A wide is no ball of the striker or the bowler, a no-ball is faced but not bowled; both runs go to the bowler. */
	@Test
	public void extrasAreNotBallsOfTheOver() {
		Game g = new Game();
		Game.Group p = new Game.Group();
		p.startInnings(0, 1);
		g.input.flags = 0x80;
		g.input.ballCount = 1;
		p.recordBall(0, 1, 0, 0);
		p.creditBall(1, 0, 0);
		g.input.flags = 0x40;
		g.input.ballCount = 2;
		p.recordBall(1, 2, 0, 0);
		p.creditBall(2, 0, 0);
		assertEquals(1, p.tracks.cells[0].balls);
		assertEquals(0, p.tracks.lanes[10].balls);
		assertEquals(2, p.tracks.lanes[10].end);
	}
}
