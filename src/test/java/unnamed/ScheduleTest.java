/*
 * Checks the league, knockout and ranking rules of Schedule on a fresh Schedule for each test,
 * with the user's team set to 1 and round 0 started first. recordResult(a, b, 0) gives b the win
 * and 1 is a draw; the league run below uses 2, with the user's team a finishing top.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

/** The tournament's rules in Schedule: fixture order, results, the tie break and the end. */
public class ScheduleTest {

	private final Schedule s = new Schedule();

	@Before
	public void league() throws Exception {
		Emu.start();
		Globals.userTeam = 1;
		s.setRound(0);
	}

	/**
	 * Linear search over the first teamCount entries; null when id is absent.
	 */
	private Schedule.Team team(int id) {
		for (int i = 0; i < s.teamCount; i++) {
			if (s.teams[i].teamId == id) {
				return s.teams[i];
			}
		}
		return null;
	}

	@Test
	public void theUserMeetsHisFixturesInOrderAndTheOthersAreDecidedOnTheWay() {
		assertEquals(6, s.nextOpponent());
		assertEquals(2, s.matchIndex);
		// Two earlier fixtures are already played, worth 4 points in all whether they were won or
		// drawn.
		assertEquals(4, team(2).points + team(8).points + team(5).points + team(3).points);
		assertEquals(0, team(1).played);
		s.recordResult(1, 6, 2);
		assertEquals(4, s.nextOpponent());
		assertEquals(5, s.matchIndex);
		assertEquals(1, team(7).played);
	}

	@Test
	public void aResultGivesTwoPointsForAWinAndOneEachForADraw() {
		s.recordResult(1, 6, 0);
		assertEquals(2, team(6).points);
		assertEquals(1, team(6).won);
		assertEquals(1, team(1).lost);
		s.recordResult(1, 6, 1);
		assertEquals(1, team(1).points);
		assertEquals(3, team(6).points);
		assertEquals(2, team(1).played);
		assertEquals(1, team(6).drawn);
	}

	@Test
	public void onEqualPointsTheUsersTeamRanksFirst() {
		s.recordResult(6, 1, 1);
		assertEquals(1, s.teams[0].teamId);
		assertEquals(6, s.teams[1].teamId);
		Globals.userTeam = 6;
		s.rankTeams(1);
		assertEquals(6, s.teams[0].teamId);
	}

	@Test
	public void theLeagueEndsAfterSixteenMatchesThenSemiFinalAndFinal() {
		int played = 0;
		// The user wins every league match until nextOpponent gives -1.
		for (int o; (o = s.nextOpponent()) != -1; played++) {
			s.recordResult(1, o, 2);
		}
		assertEquals(16, played);
		assertTrue(s.isFinished());
		assertEquals(1, s.teams[0].teamId);
		s.setRound(1);
		int semi = s.nextOpponent();
		// The semi final pairs the user with teamOrder[2].
		assertEquals(s.teamOrder[2], semi);
		s.recordResult(1, semi, 2);
		assertEquals(-1, s.nextOpponent());
		s.setRound(2);
		int last = s.nextOpponent();
		assertTrue(last != -1);
		s.recordResult(1, last, 2);
		assertEquals(-1, s.nextOpponent());
		assertTrue(s.isFinished());
		s.setRound(3);
		Schedule copy = new Schedule();
		copy.copyFrom(s);
		assertEquals(s.teams[0].teamId, copy.teams[0].teamId);
	}
}
