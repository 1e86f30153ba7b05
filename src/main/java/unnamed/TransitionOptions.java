package unnamed;

/**
 * Loop settings shared by the screens: the frame delay of the loop in ms, and the flags and gap
 * that the screens set.
 */
public final class TransitionOptions {
	public static long durationMs = 30L;
	public static boolean loop;
	public static boolean fadeIn;
	public static int gap;
}
