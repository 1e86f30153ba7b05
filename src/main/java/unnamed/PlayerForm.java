package unnamed;

/** The players' state of a saved game; the match fills it before a store and reads it after a restore. */
public final class PlayerForm {

	public StateBuffer state = new StateBuffer();
}
