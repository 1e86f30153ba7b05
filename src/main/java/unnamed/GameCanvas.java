/*
 * Full-screen canvas base class whose single loop thread calls tick, then repaints once startLoop
 * has set looping, and sleeps out the rest of each TransitionOptions.durationMs period. Clearing
 * thread ends the loop, as handleAppEvent does on event 3. Key and pointer presses become small
 * codes posted to Input. Static offsets into readBuffer and writeBuffer encode big-endian ints,
 * bytes and length-prefixed strings. loadRecord and saveRecord keep one record per store.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

/**
 * The full-screen canvas base: a loop thread that ticks and repaints about every
 * TransitionOptions.durationMs, app events, key and pointer input fed to Input, and the record
 * store helpers that SaveData reads and writes through.
 */
public abstract class GameCanvas extends Canvas implements Runnable {

	public static byte[] readBuffer;
	public static int readOffset;
	public static byte[] writeBuffer;
	public static int writeOffset;

	private final MIDlet midlet;
	private Thread thread;
	private boolean looping;

	public GameCanvas(MIDlet m) {
		midlet = m;
		setFullScreenMode(true);
	}

	public abstract void tick();

	public void onStateChange(int state) {
	}

	public final void notifyState(int state) {
		onStateChange(state);
	}

	/** 1 pause, 2 resume, 3 destroy: the last ends the loop and the MIDlet. */
	public final void handleAppEvent(int event) {
		onStateChange(event);
		if (event == 3) {
			thread = null;
			midlet.notifyDestroyed();
		}
	}

	public void showNotify() {
		initCanvas();
		startCanvas();
	}

	public void hideNotify() {
		Input.clear();
	}

	protected final void initCanvas() {
		setFullScreenMode(true);
	}

	/** The first start builds the model (state 0) and then runs the loop thread. */
	protected final void startCanvas() {
		// Only a call made while thread is null builds the model and starts a thread, so later
		// showNotify calls start nothing new.
		if (thread == null) {
			onStateChange(0);
			thread = new Thread(this);
			thread.start();
		}
	}

	protected final void startLoop() {
		looping = true;
	}

	public final void run() {
		Thread me = Thread.currentThread();
		// The loop runs only while this thread is still the stored one, so setting thread to null
		// stops it after the current pass.
		while (thread == me) {
			long start = System.currentTimeMillis();
			tick();
			if (looping) {
				repaint();
				serviceRepaints();
			}
			// Sleeps what is left of the period, but at least 1 ms. With durationMs 50, a 30 ms
			// pass sleeps 20 and a 60 ms pass sleeps 1.
			long wait = TransitionOptions.durationMs - (System.currentTimeMillis() - start);
			try {
				Thread.sleep(wait > 1 ? wait : 1);
			} catch (InterruptedException e) {
			}
		}
	}

	public final void refresh() {
		repaint();
	}

	protected final void updateInput() {
		Input.update();
	}

	protected final void pollKeys() {
		Input.pollKey();
	}

	public final int getCanvasWidth() {
		return getWidth();
	}

	public final int getCanvasHeight() {
		return getHeight();
	}

	protected final void keyPressed(int keyCode) {
		int code = -1;
		if (keyCode >= KEY_NUM0 && keyCode <= KEY_NUM9) {
			// Digit keys map to codes 16 to 25, so KEY_NUM7 gives 23.
			code = 16 + keyCode - KEY_NUM0;
		} else if (keyCode == -6) {
			// -6 and -7 are tested before getGameAction, so these raw codes give 27 and 29
			// whatever game action the device maps them to.
			code = 27;
		} else if (keyCode == -7) {
			code = 29;
		} else {
			switch (getGameAction(keyCode)) {
			case UP:
				code = 1;
				break;
			case DOWN:
				code = 6;
				break;
			case LEFT:
				code = 2;
				break;
			case RIGHT:
				code = 5;
				break;
			case FIRE:
				code = 8;
				break;
			}
		}
		// Keys with neither a mapping nor a matching game action are dropped.
		if (code != -1) {
			Input.postKey(code);
		}
	}

	protected final void pointerPressed(int x, int y) {
		// A press is posted as kind 1 and a release as kind 3, each with its position.
		Input.postPointer(1, x, y);
	}

	protected final void pointerReleased(int x, int y) {
		Input.postPointer(3, x, y);
	}

	public static int parseInt(String s) {
		try {
			// Text that is not a number, such as an empty table cell, yields 0 instead of
			// throwing.
			return Integer.parseInt(s);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public static void fillRectFallback(Graphics g, int x, int y, int w, int h) {
		g.fillRect(x, y, w, h);
	}

	/** Record id N is the first record of the store "rec" + N; null when there is none. */
	public static byte[] loadRecord(int id) {
		try {
			// The store is opened without being created, so a missing store lands in the catch and
			// returns null. An empty store also gives null.
			RecordStore rs = RecordStore.openRecordStore("rec" + id, false);
			byte[] data = rs.getNumRecords() > 0 ? rs.getRecord(1) : null;
			rs.closeRecordStore();
			return data;
		} catch (Exception e) {
			return null;
		}
	}

	public static void saveRecord(int id, byte[] data) {
		try {
			RecordStore rs = RecordStore.openRecordStore("rec" + id, true);
			// Overwrites record 1 when it exists and adds it otherwise, so each store holds a
			// single record. Any failure is silently ignored.
			if (rs.getNumRecords() > 0) {
				rs.setRecord(1, data, 0, data.length);
			} else {
				rs.addRecord(data, 0, data.length);
			}
			rs.closeRecordStore();
		} catch (Exception e) {
		}
	}

	public static int readInt() {
		int v = 0;
		for (int i = 0; i < 4; i++) {
			// Reads big-endian: the bytes 00 00 01 02 give 258. readBuffer and readOffset must be
			// set first, and each call advances readOffset by 4.
			v = (v << 8) | (readBuffer[readOffset++] & 0xff);
		}
		return v;
	}

	public static byte readByte() {
		return readBuffer[readOffset++];
	}

	public static boolean readBoolean() {
		return readByte() != 0;
	}

	/** A two-byte length, then that many bytes. */
	public static String readString() {
		// The bytes 00 03 followed by three bytes make a 3-byte string and move readOffset on by 5
		// in all.
		int len = ((readBuffer[readOffset] & 0xff) << 8) | (readBuffer[readOffset + 1] & 0xff);
		readOffset += 2;
		String s = new String(readBuffer, readOffset, len);
		readOffset += len;
		return s;
	}

	public static void writeInt(int v) {
		for (int i = 24; i >= 0; i -= 8) {
			// Writes the high byte first to match readInt, so 258 becomes 00 00 01 02.
			writeBuffer[writeOffset++] = (byte) (v >> i);
		}
	}

	public static void writeByte(byte v) {
		writeBuffer[writeOffset++] = v;
	}

	public static void writeBoolean(boolean v) {
		writeByte((byte) (v ? 1 : 0));
	}

	public static void writeString(String s) {
		byte[] b = s.getBytes();
		// The length keeps only its low 16 bits, and writeBuffer needs room for 2 plus the byte
		// length at writeOffset.
		writeBuffer[writeOffset++] = (byte) (b.length >> 8);
		writeBuffer[writeOffset++] = (byte) b.length;
		System.arraycopy(b, 0, writeBuffer, writeOffset, b.length);
		writeOffset += b.length;
	}
}
