/*
 * Drives the running MIDlet through pause and resume, a width change and destroy, checking the
 * menu keeps its selection and the options are saved.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import Default.CricketMidlet;

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LifecycleTest {

	private static void untilActive() throws Exception {
		Emu.waitFor(new Emu.Cond() {
			public boolean ok() {
				return GameScreen.getInstance().stage.active;
			}
		});
		Emu.frames(3);
	}

	@Test
	public void a_pauseStopsTheScreensAndResumeReentersTheStage() throws Exception {
		Emu.start();
		Emu.key(Emu.DOWN);
		CricketMidlet.getInstance().pauseApp();
		Emu.frames(3);
		assertFalse(GameScreen.getInstance().stage.active);
		// The stage is inactive, so this DOWN must not move the selection past the 1 set before
		// the pause.
		Emu.key(Emu.DOWN);
		assertEquals(1, Emu.selection());
		CricketMidlet.getInstance().startApp();
		untilActive();
		// Resume keeps menu 0 and its selection, so the next DOWN gives 2.
		assertEquals(0, Emu.menu());
		Emu.key(Emu.DOWN);
		assertEquals(2, Emu.selection());
	}

	@Test
	public void b_aWidthOtherThanTheGamesHoldsItUntilItMatchesAgain() throws Exception {
		Emu.start();
		// Width 200 must make the game busy and stop the stage; putting back 240 lets it run
		// again.
		Globals.screenWidth = 200;
		Emu.waitFor(new Emu.Cond() {
			public boolean ok() {
				return GameScreen.isBusy() && !GameScreen.getInstance().stage.active;
			}
		});
		Globals.screenWidth = 240;
		untilActive();
		assertFalse(GameScreen.isBusy());
		// UP from the 2 left by test a gives 1, showing the menu survived.
		Emu.key(Emu.UP);
		assertEquals(1, Emu.selection());
	}

	@Test
	public void c_destroySavesTheOptions() throws Exception {
		Emu.start();
		Globals.effectsLabel = 22;
		CricketMidlet.getInstance().destroyApp(true);
		// Reads record 1 directly: a string header, then the effects label.
		GameCanvas.readBuffer = GameCanvas.loadRecord(1);
		GameCanvas.readOffset = 0;
		assertEquals("JUMP GAMES", GameCanvas.readString());
		assertEquals(22, GameCanvas.readInt());
	}
}
