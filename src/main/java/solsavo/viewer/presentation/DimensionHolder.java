/*
 * Mutable holder for two arrays, per-item sizes and offsets, reached through static getters and
 * setters.
 */
package solsavo.viewer.presentation;

import java.awt.Dimension;

class DimensionHolder
{

  Dimension sizes[];
  int offsets[];

  DimensionHolder()
  {
  }

  static Dimension[] sizesOf(DimensionHolder holder)
  {
    return holder.sizes;
  }

  static int[] offsetsOf(DimensionHolder holder)
  {
    return holder.offsets;
  }

  DimensionHolder(CompactToggleListener compacttogglelistener)
  {
    this();
  }

  /**
   * Returns the array it stored, so a caller can assign and use the value in one expression.
   */
  static Dimension[] setSizes(DimensionHolder holder, Dimension[] sizes)
  {
    holder.sizes = sizes;
    return sizes;
  }

  static int[] setOffsets(DimensionHolder holder, int[] offsets)
  {
    holder.offsets = offsets;
    return offsets;
  }
}
