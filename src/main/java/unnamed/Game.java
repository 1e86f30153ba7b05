package unnamed;

/**
 * The match: score of the innings being played and the parts of the game on the field.
 */
public final class Game {

	public final Snapshot score = new Snapshot();
	public int innings;
	public int target;
	public int ballsPerOver = 6;

	public final void reset() {
		score.reset();
		innings = 0;
		target = 0;
	}
}
