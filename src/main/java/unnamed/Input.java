package unnamed;

/**
 * Input from the event thread, handed to the game loop: device keys as game key codes, and
 * pointer events (type 1 pressed, 3 released) with their position.
 */
public final class Input {

	private static final int[] queue = new int[30];
	private static int head, tail;
	private static boolean enabled;
	private static int type, x, y;
	private static boolean event;
	/** The key code taken by pollKeys for this frame, -1 for none. */
	public static int key = -1;

	public static void setEnabled(boolean on) {
		enabled = on;
	}

	static synchronized void postKey(int code) {
		put(0, code, 0);
	}

	static synchronized void postPointer(int t, int px, int py) {
		put(t, px, py);
	}

	private static void put(int t, int a, int b) {
		if (!enabled || (tail + 3) % queue.length == head) {
			return;
		}
		queue[tail] = t;
		queue[tail + 1] = a;
		queue[tail + 2] = b;
		tail = (tail + 3) % queue.length;
	}

	/** Takes the next pointer event; keys ahead of it wait for pollKey. */
	static synchronized void update() {
		event = false;
		if (head != tail && queue[head] != 0) {
			type = queue[head];
			x = queue[head + 1];
			y = queue[head + 2];
			event = true;
			head = (head + 3) % queue.length;
		}
	}

	static synchronized void pollKey() {
		if (key == -1 && head != tail && queue[head] == 0) {
			key = queue[head + 1];
			head = (head + 3) % queue.length;
		}
	}

	static synchronized void clear() {
		head = tail = 0;
		key = -1;
		event = false;
	}

	public static boolean hasEvent() {
		return event;
	}

	public static byte getPointerId() {
		return 0;
	}

	public static int getType() {
		return type;
	}

	public static int getX() {
		return x;
	}

	public static int getY() {
		return y;
	}
}
