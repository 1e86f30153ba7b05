package unnamed;

/**
 * A figure on the field: its animation (a layer of the shared animator) and where it stands.
 */
public class GameObject {
	public static Globals engine;
	public static Sprite animator = new Sprite();
	public int animation;
	public int state;
	public boolean dirty;
	private final Point position = new Point();

	public Point getPosition() {
		return position;
	}

	/** Starts animation anim in state s at x, y. */
	public void setAnimation(int s, int anim, float x, float y) {
		state = s;
		animation = anim;
		position.set(x, y);
		animator.place(anim, x, y, (byte) 1);
	}
}
