/*
 * Plain holder of bounds, advance, kerning and frames, with no methods.
 */
package unnamed;

public final class Metrics {
  int minX;
  int minY;
  int maxX;
  int maxY;
  int advance;
  int kerning;
  Frame[] frames;
}
