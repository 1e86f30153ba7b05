package unnamed;

/**
 * A bowled ball: its speed (velocity.y) and spin.
 */
public final class Delivery {
	public final Point velocity = new Point();
	public float spin;

	public final void setDelivery(Delivery d) {
		velocity.copyFrom(d.velocity);
		spin = d.spin;
	}
}
