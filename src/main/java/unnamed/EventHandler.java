package unnamed;

/**
 * The players of the two sides (0 the user's, 1 the opponent's). setTeam fills a side from
 * the table 18432 (Globals.playerTable): line 0 names the fields, then eleven lines a team in team
 * order, each with the name, count (batting class) and rate (bowling class).
 */
public final class EventHandler {

	public Group[] groups = { new Group(), new Group() };
	private final Globals globals;

	public EventHandler(Globals globals) {
		this.globals = globals;
	}

	public void setTeam(int side, int team) {
		Item[] items = new Item[11];
		for (int i = 0; i < 11; i++) {
			int line = 1 + team * 11 + i;
			items[i] = new Item();
			items[i].data = cell(0, line).getBytes();
			items[i].count = GameCanvas.parseInt(cell(1, line));
			items[i].rate = GameCanvas.parseInt(cell(2, line));
		}
		groups[side].items = items;
	}

	private String cell(int field, int line) {
		return new String((byte[]) globals.playerTable.getCell(field, line)).trim();
	}

	public static final class Group {
		public Item[] items;
	}

	public static final class Item {
		public byte[] data;
		public int count;
		public int rate;
	}
}
