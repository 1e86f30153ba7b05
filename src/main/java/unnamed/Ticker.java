package unnamed;

/**
 * The challenge progress: count is the last challenge unlocked and finished is set once the last
 * (19) is won (SaveData keeps both); value is the challenge chosen on menu 10 and played; paused
 * holds menu 10 on its status bar until a select. The levels are the rows of 39937: the user's
 * team, the opponent, the overs, 1 when the user bats (0 bowls), and the total the batting side
 * must pass.
 */
public final class Ticker {

	public static byte count;
	public static byte value;
	public static boolean paused;
	public static boolean finished;
	private final int[][] levels;

	public Ticker(Globals globals) {
		levels = Globals.loadIntTable(-1);
	}

	/** Called every frame of menu 17 in challenge play: sets the match up as level value asks. */
	public void setUpLevel() {
		int[] l = levels[value];
		Globals.userTeam = l[0];
		Globals.opponentTeam = l[1];
		Globals.eventHandler.setTeam(0, l[0]);
		Globals.eventHandler.setTeam(1, l[1]);
		Globals.overs = l[2];
		Globals.battingFirst = l[3] == 1 ? l[0] : l[1];
		Globals.bowlingFirst = l[3] == 1 ? l[1] : l[0];
		MatchScreen.matchControl.input.setSideA(Globals.battingFirst);
		MatchScreen.matchControl.input.setSideB(Globals.bowlingFirst);
		MatchScreen.matchControl.target = l[4];
		MatchScreen.matchControl.chasing = true;
	}
}
