/*
 * An immutable value object whose four package-visible fields are set only by the constructor and
 * have no getters.
 */
package unnamed;

/**
 * The glyph types {@code first} to {@code last}, whose tiles lean to one {@link Side} and sit
 * against one {@link BarKind} of task bar. Written from {@link TypedGroup}, its one user (a range
 * of one type); the glyph table that would hold such groups is not in the sources (see
 * {@link PatternLookup}), so no file of the program builds one.
 */
public class TypeRangeGroup
{
  /**
   * Kept as signed bytes, so type numbers above 127 read back negative.
   */
  final byte first;
  final byte last;
  final Side side;
  final BarKind relativeTo;

  public TypeRangeGroup(byte first, byte last, Side side, BarKind relativeTo)
  {
    this.first = first;
    this.last = last;
    this.side = side;
    this.relativeTo = relativeTo;
  }
}
