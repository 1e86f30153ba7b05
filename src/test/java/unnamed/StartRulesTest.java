/*
 * Checks the data the game starts from: text tables read into line arrays by resource id, a
 * tab-separated table parser fed literal bytes and a resource, bitmap and font loading, and the
 * record store with its typed helpers and SaveData settings.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

public class StartRulesTest {

	@Test
	public void textTablesAreIndexedByLineWithTildeNewlinesAndEndAtHash() {
		// countLines sizes the array before loadTextLines fills it; entry 1 shows that an entry
		// can hold newlines.
		String[] lines = new String[Globals.countLines(39936)];
		Globals.loadTextLines(39936, lines);
		assertTrue(lines[1].startsWith("CRICKET\n\nVersion"));
		String[] messages = new String[Globals.countLines(39938)];
		Globals.loadTextLines(39938, messages);
		assertEquals("QUICK MATCH", messages[14]);
		assertEquals("EXIT", messages[18]);
		assertNotNull(messages[237]);
	}

	@Test
	public void csvTableSplitsFieldsAndLinesAndUnquotes() {
		CsvTable t = new CsvTable();
		// Tabs split fields and CRLF splits lines; quotes are stripped and a doubled quote becomes
		// one, so "x""y" reads as x"y.
		assertTrue(t.openBytes("a\tb\r\n\"x\"\"y\"\t\r\n".getBytes(), null));
		assertEquals("a", cell(t, 0, 0));
		assertEquals("b", cell(t, 1, 0));
		assertEquals("x\"y", cell(t, 0, 1));
		// An empty field gives a null cell.
		assertNull(t.getCell(1, 1));
		// The same input without a closing CRLF is expected to fail.
		assertFalse(new CsvTable().openBytes("a\tb\r\nc\t".getBytes(), null));
		CsvTable players = new CsvTable();
		assertTrue(players.openResource(18432, null));
		assertEquals("BAT", cell(players, 1, 0));
	}

	/**
	 * Cells come back as bytes ending in a zero byte, and only the bytes before it form the
	 * string.
	 */
	private static String cell(CsvTable t, int field, int line) {
		byte[] b = (byte[]) t.getCell(field, line);
		int n = 0;
		while (b[n] != 0) {
			n++;
		}
		return new String(b, 0, n);
	}

	@Test
	public void resourcesLoadByIdAndMissingOnesGiveNull() throws Exception {
		// An id with no resource behind it yields null.
		assertNull(ResourceStore.readBytes(1));
		Emu.start();
		Bitmap header = new Bitmap();
		header.load(47105);
		assertEquals(240, header.width);
		FontFace face = Font2.getInstance().getFace(0);
		assertTrue(face.height > 0 && face.charWidth((byte) 'W') > 0);
	}

	@Test
	public void recordHelpersRoundTripAndSaveDataLoadsWhatItSaved() throws Exception {
		Emu.start();
		GameCanvas.writeBuffer = new byte[32];
		GameCanvas.writeOffset = 0;
		GameCanvas.writeString("AB");
		GameCanvas.writeInt(-5);
		GameCanvas.writeBoolean(true);
		GameCanvas.writeByte((byte) 7);
		GameCanvas.saveRecord(5, GameCanvas.writeBuffer);
		// The values must come back in the order they were written, read from offset 0 of the
		// loaded record.
		GameCanvas.readBuffer = GameCanvas.loadRecord(5);
		GameCanvas.readOffset = 0;
		assertEquals("AB", GameCanvas.readString());
		assertEquals(-5, GameCanvas.readInt());
		assertTrue(GameCanvas.readBoolean());
		assertEquals(7, GameCanvas.readByte());
		assertNull(GameCanvas.loadRecord(9));

		SaveData save = SaveData.getInstance();
		Globals.effectsLabel = 22;
		Globals.musicLabel = 52;
		Ticker.count = 4;
		// flush stores the current values, so begin has to bring them back over the changed ones.
		save.flush();
		Globals.effectsLabel = 21;
		Globals.musicLabel = 51;
		Ticker.count = 0;
		save.begin();
		assertEquals(22, Globals.effectsLabel);
		assertEquals(52, Globals.musicLabel);
		assertEquals(4, Ticker.count);
	}
}
