/*
 * Pairs a display name with a location. Equality and hashCode use both strings. Ordering sorts by
 * name ignoring case, then by exact name, then by location.
 */
package unnamed;

public class LocatedName implements Comparable {
  private String name;
  private String location;

  public LocatedName(String label, String location) {
    this.name = label;
    this.location = location;
  }

  public String toString() {
    return name;
  }

  public String getName() {
    return name;
  }

  public String getLocation() {
    return location;
  }

  public String getAltLocation() {
    return location;
  }

  /**
   * The case-insensitive compare groups "abc" next to "ABC". The exact compare then breaks that
   * tie, so 0 is returned only when both strings match exactly.
   */
  public int compareEntries(LocatedName o) {
    int diff = name.compareToIgnoreCase(o.name);
    if (diff != 0) return diff;
    diff = name.compareTo(o.name);
    if (diff != 0) return diff;
    return location.compareTo(o.location);
  }

  public boolean equals(Object obj) {
    if (!(obj instanceof LocatedName)) return false;
    LocatedName o = (LocatedName) obj;
    if (!name.equals(o.name)) return false;
    return location.equals(o.location);
  }

  public int hashCode() {
    return name.hashCode() * 8731 + location.hashCode();
  }

  public int compareTo(Object obj) {
    LocatedName o = (LocatedName) obj;
    return compareEntries(o);
  }
}
