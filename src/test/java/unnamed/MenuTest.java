/*
 * Drives the main menu and its pages from a fresh start, with @Before pressing BACK up to six
 * times to get back to menu 0. Tests run in name order and set static values such as the sound
 * flag, the effects label and Ticker.count directly.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The menus of GameMenu, driven by the device's keys and taps through the stage. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MenuTest {

	@Before
	public void toMainMenu() throws Exception {
		Emu.start();
		for (int i = 0; i < 6 && Emu.menu() != 0; i++) {
			Emu.key(Emu.BACK);
		}
		assertEquals(0, Emu.menu());
	}

	private static void pick(int row) throws Exception {
		Emu.tap(100, Emu.rowY(row));
	}

	@Test
	public void a_mainMenuLeadsToEachPageAndBackReturns() throws Exception {
		// Rows 0 to 6 of the main menu lead to these menu ids, in order.
		int[] pages = {9, 7, 10, 5, 2, 3, 4};
		// Sound is switched on for the walk, checked to be still on after it, and left off for the
		// tests that follow.
		SoundManager.soundEnabled = true;
		for (int i = 0; i < pages.length; i++) {
			pick(i);
			assertEquals(pages[i], Emu.menu());
			Emu.key(Emu.BACK);
			assertEquals(0, Emu.menu());
		}
		assertTrue(SoundManager.soundEnabled);
		SoundManager.soundEnabled = false;
	}

	@Test
	public void b_selectionWrapsAroundBothWays() throws Exception {
		// The seven rows, 0 to 6, wrap: DOWN past 6 gives 0, and UP from 0 gives 6.
		while (Emu.selection() != 6) {
			Emu.key(Emu.DOWN);
		}
		Emu.key(Emu.DOWN);
		assertEquals(0, Emu.selection());
		Emu.key(Emu.UP);
		assertEquals(6, Emu.selection());
	}

	@Test
	public void c_optionsToggleAndAreSavedAndLoadedAgain() throws Exception {
		pick(3);
		assertEquals(5, Emu.menu());
		boolean sound = SoundManager.soundEnabled;
		Emu.key(Emu.FIRE);
		assertEquals(!sound, SoundManager.soundEnabled);
		Emu.key(Emu.DOWN, Emu.FIRE);
		assertEquals(22, Globals.effectsLabel);
		Emu.key(Emu.DOWN, Emu.FIRE);
		assertEquals(52, Globals.musicLabel);
		assertFalse(GameScreen.musicOn);
		// Values are saved, then overwritten in memory, then read back by prepare and begin, so
		// the checks below see only what was stored.
		Globals.saveData.saveAll();
		Globals.effectsLabel = 21;
		Globals.musicLabel = 51;
		SoundManager.soundEnabled = sound;
		Globals.saveData.prepare();
		Globals.saveData.begin();
		assertEquals(22, Globals.effectsLabel);
		assertEquals(52, Globals.musicLabel);
		assertEquals(!sound, SoundManager.soundEnabled);
		// The selection still rests on the music row, so FIRE turns music back on.
		Emu.key(Emu.FIRE);
		assertTrue(GameScreen.musicOn);
	}

	@Test
	public void d_helpScrollsAndAboutSequenceUnlocksChallenges() throws Exception {
		pick(4);
		Emu.key(Emu.DOWN, Emu.DOWN);
		assertEquals(2, ((Integer) Emu.field(Layout.class, Globals.layout, "scroll")).intValue());
		Emu.key(Emu.UP);
		assertEquals(1, ((Integer) Emu.field(Layout.class, Globals.layout, "scroll")).intValue());
		Emu.key(Emu.BACK);
		pick(5);
		// The unlock count changes only on the fourth digit of 1 4 8 1, going from 0 to 19.
		Ticker.count = 0;
		Emu.digit(1);
		Emu.digit(4);
		Emu.digit(8);
		assertEquals(0, Ticker.count);
		Emu.digit(1);
		assertEquals(19, Ticker.count);
	}

	@Test
	public void e_challengeListMovesOnlyWithinTheUnlockedLevels() throws Exception {
		// With count 2 the challenge selection runs only from 0 to 2 and wraps at both ends.
		Ticker.count = 2;
		pick(2);
		assertEquals(10, Emu.menu());
		assertTrue(Ticker.paused);
		Emu.key(Emu.FIRE);
		assertFalse(Ticker.paused);
		Emu.key(Emu.DOWN, Emu.DOWN);
		assertEquals(2, Emu.selection());
		Emu.key(Emu.DOWN);
		assertEquals(0, Emu.selection());
		Emu.key(Emu.UP);
		assertEquals(2, Emu.selection());
	}

	@Test
	public void g_continueIsOfferedOnlyForASavedGameAndNewAsksFirst() throws Exception {
		SaveData.quickMatchSaved = true;
		pick(0);
		assertEquals(6, Emu.menu());
		Emu.key(Emu.FIRE);
		assertEquals(15, Emu.menu());
		Emu.key(Emu.FIRE);
		// A second FIRE on menu 15 keeps it open; only OK clears the save and moves on.
		assertEquals(15, Emu.menu());
		Emu.key(Emu.OK);
		assertFalse(SaveData.quickMatchSaved);
		assertEquals(9, Emu.menu());
		Emu.key(Emu.BACK);
		pick(0);
		assertEquals(9, Emu.menu());
	}

	@Test
	public void h_tournamentIntroLeadsToTheHomeTeamThenTheGrid() throws Exception {
		pick(1);
		assertEquals(7, Emu.menu());
		Emu.key(Emu.OK);
		assertEquals(9, Emu.menu());
		Emu.key(Emu.OK);
		assertEquals(8, Emu.menu());
		Emu.key(Emu.OK);
		assertEquals(13, Emu.menu());
	}

	@Test
	public void z_exitAsksThenBackReturnsAndConfirmSavesAndEnds() throws Exception {
		pick(6);
		assertEquals(4, Emu.menu());
		Emu.key(Emu.BACK);
		assertEquals(0, Emu.menu());
		pick(6);
		Globals.effectsLabel = 22;
		Emu.key(Emu.OK);
		Emu.frames(5);
		// Record 0 is read from its start: a header string, then the effects label 22 that was set
		// just before OK.
		GameCanvas.readBuffer = GameCanvas.loadRecord(0);
		GameCanvas.readOffset = 0;
		assertEquals("JUMP GAMES", GameCanvas.readString());
		assertEquals(22, GameCanvas.readInt());
	}
}
