/*
 * Saves a quick match, reloads it and checks each step against record 0, in six tests that run in
 * name order and share one match and one save. Test a forces the score and one batter's track,
 * then confirms the save on menu 20. Later tests change the live values, quit through the pause
 * menu, continue, pause and resume the app, overwrite the save, and finally plant a record with
 * another header.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import Default.CricketMidlet;

/** A match saved at an over's end, continued, quit, resumed and overwritten; record 0 read back. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SaveMatchTest {

	private static void pick(int row) throws Exception {
		Emu.tap(100, Emu.rowY(row));
	}

	private static MatchScreen match() {
		return (MatchScreen) GameScreen.getInstance().stage.screens[2];
	}

	private static void toStage(final int s) throws Exception {
		Emu.waitFor(new Emu.Cond() {
			public boolean ok() {
				// The loading screen must also be gone, and five more frames let the new stage
				// settle.
				return GameScreen.getInstance().stage.getState() == s && !GameScreen.loadingScreen;
			}
		});
		Emu.frames(5);
	}

	/** Waits for play (no menu open, a ball under way). */
	private static void toPlay() throws Exception {
		Emu.waitFor(new Emu.Cond() {
			public boolean ok() {
				return MatchScreen.gameMode != 0 && MatchScreen.currentMenu == -1;
			}
		});
	}

	/** Quits the match through its pause menu, back to the main menu. */
	private static void quit() throws Exception {
		toPlay();
		Emu.key(Emu.OK);
		// DOWN is pressed until the pause menu's selected row shows message id 26, the row that
		// leaves the match.
		while (MatchScreen.sprites.cells[MatchScreen.sprites.rows[0].selected].lastIndex != 26) {
			Emu.key(Emu.DOWN);
		}
		Emu.key(Emu.FIRE);
		toStage(1);
		assertEquals(0, Emu.menu());
	}

	@Test
	public void a_okAtAnOversEndSavesTheMatch() throws Exception {
		Emu.start();
		pick(0);
		Emu.key(Emu.FIRE, Emu.OK, Emu.OK);
		toStage(2);
		Snapshot s = MatchScreen.matchControl.score;
		s.runs = 27;
		s.wickets = 2;
		s.overs = 3;
		MatchScreen.matchControl.input.ballCount = 18;
		// The end value 11 on track 3 is read back later both from the live match and from the
		// saved entries.
		MatchScreen.playerGroup.tracks.cellIndex = 3;
		MatchScreen.playerGroup.tracks.cells[3].end = 11;
		match().setMenu(20, true);
		Emu.key(Emu.OK);
		assertTrue(SaveData.quickMatchSaved);
		assertNotNull(GameCanvas.loadRecord(0));
		assertEquals(27, SaveData.getInstance().session.sections[0].values[0]);
	}

	@Test
	public void b_afterAQuitContinueGoesOnAtTheSavedOver() throws Exception {
		// These changes are not saved, so continuing must bring back 27 runs and 3 overs, not 40
		// and 4.
		MatchScreen.matchControl.score.runs = 40;
		MatchScreen.matchControl.score.overs = 4;
		quit();
		pick(0);
		assertEquals(6, Emu.menu());
		pick(1);
		toStage(2);
		Snapshot s = MatchScreen.matchControl.score;
		assertEquals(27, s.runs);
		assertEquals(2, s.wickets);
		assertEquals(3, s.overs);
		assertEquals(11, MatchScreen.playerGroup.tracks.cells[3].end);
		assertTrue(MatchScreen.currentMenu != 15);
	}

	@Test
	public void c_recordZeroGivesBackTheMatchInProgress() throws Exception {
		SaveData d = SaveData.getInstance();
		SaveSection before = new SaveSection();
		// State and values are copied before the reset so that the reload by prepare from record 0
		// can be compared with them.
		before.state.copyFrom(d.session.sections[0].state);
		int[] values = (int[]) d.session.sections[0].values.clone();
		d.session.reset();
		SaveData.quickMatchSaved = false;
		d.prepare();
		SaveSection after = d.session.sections[0];
		assertTrue(SaveData.quickMatchSaved);
		assertArrayEquals(values, after.values);
		assertEquals(before.state.entryCount, after.state.entryCount);
		assertEquals(11, after.state.entries[3].fieldB);
		assertEquals(before.state.flagsA, after.state.flagsA);
	}

	@Test
	public void d_aResumedMatchComesBackAtItsPauseMenu() throws Exception {
		toPlay();
		// Pausing and restarting the app mid-play must reopen the match at the pause menu, id 0.
		CricketMidlet.getInstance().pauseApp();
		Emu.frames(3);
		CricketMidlet.getInstance().startApp();
		Emu.waitFor(new Emu.Cond() {
			public boolean ok() {
				return GameScreen.getInstance().stage.active;
			}
		});
		Emu.frames(3);
		assertEquals(0, MatchScreen.currentMenu);
		Emu.key(Emu.FIRE);
	}

	@Test
	public void e_theOverwriteQuestionClearsTheSave() throws Exception {
		quit();
		pick(0);
		pick(0);
		assertEquals(15, Emu.menu());
		Emu.key(Emu.OK);
		assertEquals(9, Emu.menu());
		assertEquals(0, MatchScreen.matchControl.score.runs);
		// The flag is set by hand, so only prepare, reading what record 0 now holds, can clear it.
		SaveData.quickMatchSaved = true;
		SaveData.getInstance().prepare();
		assertFalse(SaveData.quickMatchSaved);
	}

	@Test
	public void f_aRecordWithAForeignHeaderIsLeftAlone() throws Exception {
		GameCanvas.writeBuffer = new byte[64];
		GameCanvas.writeOffset = 0;
		GameCanvas.writeString("OTHER GAME");
		GameCanvas.writeBoolean(true);
		// The written bytes are kept so the test can check that prepare leaves the record
		// untouched while resetting the session value from 5 to 0.
		GameCanvas.saveRecord(0, GameCanvas.writeBuffer);
		byte[] foreign = (byte[]) GameCanvas.writeBuffer.clone();
		SaveData.getInstance().session.sections[0].values[0] = 5;
		SaveData.getInstance().prepare();
		assertFalse(SaveData.quickMatchSaved);
		assertEquals(0, SaveData.getInstance().session.sections[0].values[0]);
		assertArrayEquals(foreign, GameCanvas.loadRecord(0));
	}
}
