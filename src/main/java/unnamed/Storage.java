package unnamed;

/** The tournament slot: select starts the given round of the saved tournament. */
public final class Storage {

	public void select(int round) {
		SaveData.getInstance().session.match.setRound(round);
	}
}
