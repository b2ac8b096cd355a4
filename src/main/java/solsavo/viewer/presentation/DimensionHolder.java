package solsavo.viewer.presentation;

import java.awt.Dimension;

class DimensionHolder
{

  Dimension sizes[];
  int offsets[];

  DimensionHolder()
  {
  }

  static Dimension[] _access$3500(DimensionHolder holder)
  {
    return holder.sizes;
  }

  static int[] _access$3700(DimensionHolder holder)
  {
    return holder.offsets;
  }

  DimensionHolder(CompactToggleListener compacttogglelistener)
  {
    this();
  }

  static Dimension[] _access$3502(DimensionHolder holder, Dimension[] sizes)
  {
    holder.sizes = sizes;
    return sizes;
  }

  static int[] _access$3702(DimensionHolder holder, int[] offsets)
  {
    holder.offsets = offsets;
    return offsets;
  }
}
