/*
 * Holds two points and their indices; construction resets both points and marks both indices unset
 * with -1.
 */
package unnamed;

public final class VectorPair
{
    public Point startVector = new Point();
    public Point endVector = new Point();

    public int startIndex;
    public int endIndex;

    public VectorPair()
    {
        this.startVector.reset();
        this.endVector.reset();

        this.startIndex = -1;
        this.endIndex = -1;
    }
}
