/*
 * Holds four small numeric fields, all left at zero on construction.
 */
package unnamed;

final class Slot {

	byte kind;
	byte level;
	short count;
	short span;

	private Slot(byte marker) {
	}

	Slot() {
		this((byte) 0);
	}
}
