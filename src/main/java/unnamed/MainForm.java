package unnamed;

/** The match's own state for a saved game; the match fills it before a store and reads it after a restore. */
public final class MainForm {

	public int[] values = new int[14];
	public int[] stats = new int[24];
	public boolean[] flags = new boolean[10];
}
