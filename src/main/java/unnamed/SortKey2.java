package unnamed;

// Sort key ordered by weight, then by primary and secondary text
class SortKey2 implements Comparable
{
  SortKey2()
  {
  }
  public int compareKeys(SortKey2 key)
  {
    if (weight < key.weight)
      return -1;

    if (weight > key.weight)
      return 1;

    int n = primary.compareTo(key.primary);

    if (n != 0)
      return n;

    return secondary.compareTo(key.secondary);
  }
  /**
   * Equal when weight, primary and secondary text are all equal.
  */
  @Override
  public boolean equals(Object o)
  {
    if (! (o instanceof SortKey2))
      return false;
    else {
      SortKey2 vec = (SortKey2) o;
      return (weight == vec.weight &&
               primary.equals(vec.primary) &&
                 secondary.equals(vec.secondary));
    }
  }
  @Override
  public int hashCode()
  {
    return (int) (weight * 283981.0) + primary.hashCode() + secondary.hashCode();
  }
  public int compareTo(Object obj)
  {
    SortKey2 key = (SortKey2) obj;

    return compareKeys(key);
  }
  double weight;
  String primary;
  String secondary;
}
