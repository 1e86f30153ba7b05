package unnamed;

/** What record 0 keeps besides the options: the saved matches (sections) and the tournament. */
public final class SaveSession {

	public int sectionCount = 2;
	public SaveSection[] sections = new SaveSection[2];
	public Schedule match = new Schedule();
	public int size;

	public SaveSession() {
		reset();
	}

	public void reset() {
		for (int i = 0; i < sectionCount; i++) {
			sections[i] = new SaveSection();
		}
		match.resetTeamStats();
		computeSize();
	}

	public int computeSize() {
		size = match.memorySize;
		for (int i = 0; i < sectionCount; i++) {
			sections[i].updateSize();
			size += sections[i].size;
		}
		return size;
	}
}
