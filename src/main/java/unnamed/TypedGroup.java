/*
 * Passes its single type as both type arguments of TypeRangeGroup.
 */
package unnamed;

public class TypedGroup extends TypeRangeGroup
{
  public TypedGroup(byte type, Side side, BarKind relativeTo)
  {
    super(type, type, side, relativeTo);
  }
}
