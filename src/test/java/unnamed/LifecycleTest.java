package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

import Default.CricketMidlet;

public class LifecycleTest {

	@Test
	public void pauseStopsTheScreensAndResumeReentersTheStage() throws Exception {
		Emu.start();
		Emu.key(Emu.DOWN);
		CricketMidlet.getInstance().pauseApp();
		Emu.frames(3);
		assertFalse(GameScreen.getInstance().stage.active);
		Emu.key(Emu.DOWN);
		assertEquals(1, Emu.selection());
		CricketMidlet.getInstance().startApp();
		Emu.waitFor(new Emu.Cond() {
			public boolean ok() {
				return GameScreen.getInstance().stage.active;
			}
		});
		Emu.frames(3);
		assertEquals(0, Emu.menu());
		Emu.key(Emu.DOWN);
		assertEquals(2, Emu.selection());
	}
}
