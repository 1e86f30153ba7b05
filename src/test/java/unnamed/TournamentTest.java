/*
 * Drives a tournament through the menus and SaveData, reloading after each save to check what was
 * kept. Tests run in name order, so a_ runs before b_.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** A tournament started from the menus, a result recorded, and continued after a restart. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class TournamentTest {

	private static void pick(int row) throws Exception {
		Emu.tap(100, Emu.rowY(row));
	}

	/**
	 * Waits until the stage is in state 2 and the loading screen has cleared.
	 */
	private static void toMatch() throws Exception {
		Emu.waitFor(new Emu.Cond() {
			public boolean ok() {
				return GameScreen.getInstance().stage.getState() == 2 && !GameScreen.loadingScreen;
			}
		});
	}

	/**
	 * A fresh Schedule and a cleared flag make sure the later checks see only what prepare and
	 * then begin reload.
	 */
	private static void restart() {
		Globals.tournament = new Schedule();
		SaveData.tournamentSaved = false;
		Globals.saveData.prepare();
		Globals.saveData.begin();
	}

	@Test
	public void a_eachMatchMeetsTheNextFixtureAndTheTournamentContinuesAfterARestart() throws Exception {
		Emu.start();
		pick(1);
		assertEquals(7, Emu.menu());
		Emu.key(Emu.OK, Emu.RIGHT);
		assertEquals(1, Globals.userTeam);
		Emu.key(Emu.OK);
		assertEquals(8, Emu.menu());
		Emu.key(Emu.OK, Emu.OK);
		toMatch();
		assertEquals(6, Globals.opponentTeam);
		Globals.saveData.save(Globals.userTeam, Globals.opponentTeam, 2);
		restart();
		// After the reload, the first table entry must be team 1 with the 2 recorded above.
		assertEquals(2, Globals.tournament.teams[0].points);
		assertEquals(1, Globals.tournament.teams[0].teamId);
		StageScreen.setState(1);
		Emu.waitFor(new Emu.Cond() {
			public boolean ok() throws Exception {
				return Emu.menu() == 0;
			}
		});
		pick(1);
		// With a tournament saved, the first row leads to menu 6, and its first row plays the next
		// fixture, against team 4.
		assertEquals(6, Emu.menu());
		pick(1);
		toMatch();
		assertEquals(1, Globals.userTeam);
		assertEquals(4, Globals.opponentTeam);
		StageScreen.setState(1);
	}

	@Test
	public void b_saveDataKeepsTheTournament() throws Exception {
		Emu.start();
		Schedule s = Globals.tournament;
		Globals.userTeam = 1;
		s.setRound(0);
		Globals.saveData.save(1, s.nextOpponent(), 1);
		restart();
		Schedule t = Globals.tournament;
		// The round, the match index, every fixture and every team's totals must equal those from
		// before the save.
		assertEquals(s.round, t.round);
		assertEquals(s.matchIndex, t.matchIndex);
		for (int i = 0; i < s.matchCount; i++) {
			assertEquals(s.matches[i].homeTeam, t.matches[i].homeTeam);
			assertEquals(s.matches[i].awayTeam, t.matches[i].awayTeam);
		}
		for (int i = 0; i < s.teamCount; i++) {
			assertEquals(s.teams[i].teamId, t.teams[i].teamId);
			assertEquals(s.teams[i].points, t.teams[i].points);
			assertEquals(s.teams[i].played, t.teams[i].played);
			assertEquals(s.teams[i].drawn, t.teams[i].drawn);
		}
		assertTrue(SaveData.tournamentSaved);
	}
}
