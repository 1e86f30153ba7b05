/*
 * Boots the game and checks that the splash and match screens are registered, that the main menu
 * shows, that arrow keys move the selection, and that a tap on a row opens another menu.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

import Default.CricketMidlet;

public class StartTest {

	@Test
	public void bootsThroughSplashToMainMenuAndTakesKeysAndTaps() throws Exception {
		Emu.start();
		assertEquals(240, CricketMidlet.canvas.getWidth());
		assertTrue(GameScreen.getInstance().stage.screens[0] instanceof SplashScreen);
		assertTrue(GameScreen.getInstance().stage.screens[2] instanceof MatchScreen);
		assertEquals(0, Emu.menu());
		assertEquals("QUICK MATCH", Globals.messages[14]);
		Emu.key(Emu.DOWN);
		assertEquals(1, Emu.selection());
		Emu.key(Emu.UP);
		assertEquals(0, Emu.selection());
		Emu.tap(100, Emu.rowY(5));
		assertEquals(3, Emu.menu());
	}
}
