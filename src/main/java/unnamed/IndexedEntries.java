/*
 * Holds an index and a list of entries, both fixed at construction; the list reference is kept as
 * given.
 */
package unnamed;

import java.util.List;

public class IndexedEntries {

  private int index;
  private List entries;


  public IndexedEntries(int index, List entries) {
    this.index = index;
    this.entries = entries;
  }


  public int getIndex() {
    return index;
  }


  public List getEntries() {
    return entries;
  }
}
