/*
 * Holds a public int array of indices and has no behaviour of its own.
 */
package unnamed;

public class IndexHolder {

    public int[] indices;
}
