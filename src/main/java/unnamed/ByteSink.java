/*
 * Declares a sink that stores Location2 entries under a storage name, writes encoded bytes, and
 * indexes and counts entries.
 */
package unnamed;

public abstract interface ByteSink {
  public void putEntry(String storage, Location2 entry);

  public void writeBytes(Object sink, byte[] data, int offset, String encoding);

  public int indexOf(Location2 entry);

  public int size();
}
