package unnamed;

/**
 * A multi-layer animation: each layer is a strip of frames (side by side in one image) with its
 * own position, frame, clock and transform.
 */
public final class Sprite {
	private static final int LAYERS = 48;
	public Bitmap[] images = new Bitmap[LAYERS];
	private final int[] counts = new int[LAYERS];
	private final int[] frame = new int[LAYERS];
	private final float[] px = new float[LAYERS];
	private final float[] py = new float[LAYERS];
	private final long[] time = new long[LAYERS];
	private final byte[] transform = new byte[LAYERS];
	private final boolean[] running = new boolean[LAYERS];
	private final boolean[] loop = new boolean[LAYERS];
	private static final int FRAME_MS = 80;
	private boolean loaded, visible = true, enabled = true, active = true;

	/** Loads layer l from image id+l for l < layers, each a strip of frames[l] frames. */
	public final void load(int id, int[] frames) {
		for (int l = 0; l < frames.length; l++) {
			images[l] = new Bitmap();
			images[l].load(id + l);
			counts[l] = frames[l];
		}
		loaded = true;
	}

	public final void release(int l) {
		running[l] = false;
	}

	public final boolean isLoaded() {
		return loaded;
	}

	public final boolean isReady() {
		return loaded;
	}

	public final boolean isEmpty(int l) {
		return images[l] == null || counts[l] == 0;
	}

	public final int frameCount(int l) {
		return counts[l];
	}

	public final int currentFrame(int l) {
		return frame[l];
	}

	public final int getFrame(int l) {
		return frame[l];
	}

	public final int getReferenceFrame(int l) {
		return 0;
	}

	public final Rect getFrameRect(int l, int f) {
		Rect r = new Rect();
		if (!isEmpty(l)) {
			r.set(0, 0, images[l].width / counts[l], images[l].height);
		}
		return r;
	}

	public final Rect getFrameBounds(int l, int f) {
		return getFrameRect(l, f);
	}

	public final Rect getBounds(int l) {
		Rect r = getFrameRect(l, frame[l]);
		r.x = (int) px[l];
		r.y = (int) py[l];
		return r;
	}

	public final Point getPosition(int l) {
		Point p = new Point();
		p.set(px[l], py[l]);
		return p;
	}

	public final Point getPoint(int l) {
		return getPosition(l);
	}

	public final void setPosition(int l, float x, float y) {
		px[l] = x;
		py[l] = y;
	}

	public final void setPosition(int l, Point p) {
		setPosition(l, p.x, p.y);
	}

	public final void setPoint(int l, Point p) {
		setPosition(l, p.x, p.y);
	}

	public final void moveTo(int l, float x, float y) {
		setPosition(l, x, y);
	}

	/** Shows frame f of layer l at x, y and runs it from there once. */
	public final void setFrame(int l, int f, float x, float y) {
		frame[l] = f;
		time[l] = 0;
		running[l] = true;
		loop[l] = false;
		setPosition(l, x, y);
	}

	/** Starts layer l at x, y; flag 8 makes it loop. */
	public final void place(int l, float x, float y, byte flags) {
		setFrame(l, 0, x, y);
		loop[l] = (flags & 8) != 0;
	}

	public final void setAnimation(int l, float x, float y, byte flags) {
		place(l, x, y, flags);
	}

	public final void setTransform(int l, byte t) {
		transform[l] = t;
	}

	/** Advances layer l by dt milliseconds. */
	public final void update(long dt, int l) {
		if (!enabled || !running[l] || isEmpty(l)) {
			return;
		}
		time[l] += dt;
		while (time[l] >= FRAME_MS) {
			time[l] -= FRAME_MS;
			if (frame[l] + 1 < counts[l]) {
				frame[l]++;
			} else if (loop[l]) {
				frame[l] = 0;
			} else {
				running[l] = false;
				break;
			}
		}
	}

	public final boolean isFinished(int l) {
		return !running[l];
	}

	public final boolean isActive(int l) {
		return running[l];
	}

	public final void stop(int l) {
		running[l] = false;
	}

	public final void setActive(boolean on) {
		active = on;
	}

	public final void setVisible(boolean on) {
		visible = on;
	}

	public final boolean isVisible() {
		return visible;
	}

	public final void setEnabled(boolean on) {
		enabled = on;
	}

	/** Draws layer l's current frame at its position. */
	public final void draw(int l) {
		if (!visible || !active || isEmpty(l) || images[l].image == null) {
			return;
		}
		Rect r = getFrameRect(l, frame[l]);
		Screen.drawSprite(images[l], (int) px[l], (int) py[l], frame[l] * r.width, 0, r.width, r.height, transform[l]);
	}
}
