package unnamed;

import static org.junit.Assert.*;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

import Default.CricketMidlet;

public class StartTest {

	static Object menuField(String name) throws Exception {
		Field f = GameMenu.class.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(GameScreen.getInstance().stage.screens[1]);
	}

	static int selection() throws Exception {
		return ((ItemList) menuField("menuStruct")).rows[((Integer) menuField("currentMenu")).intValue()].selected;
	}

	@Test
	public void bootsThroughSplashToMainMenuAndTakesKeys() throws Exception {
		Emu.start();
		assertEquals(240, CricketMidlet.canvas.getWidth());
		assertTrue(GameScreen.getInstance().stage.screens[0] instanceof SplashScreen);
		assertTrue(GameScreen.getInstance().stage.screens[2] instanceof MatchScreen);
		assertEquals(0, ((Integer) menuField("currentMenu")).intValue());
		assertEquals("QUICK MATCH", Globals.messages[14]);
		int before = selection();
		CricketMidlet.canvas.keyPressed(Canvas.KEY_NUM8);
		Emu.frames(4);
		assertEquals((before + 1) % 7, selection());
		CricketMidlet.canvas.keyPressed(Canvas.KEY_NUM2);
		Emu.frames(4);
		assertEquals(before, selection());
	}
}
