package unnamed;

/**
 * One cell of a CsvTable: its bytes, zero-terminated, and their length.
 */
final class Line {
	byte[] data;
	int length;

	final void dispose() {
		data = null;
		length = 0;
	}
}
