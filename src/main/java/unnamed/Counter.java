/*
 * Holds a mutable int count, starting at zero or a given value, that callers step up or down and
 * read; toString returns its decimal form.
 */
package unnamed;

public class Counter {
  private int count;

  public Counter() {}

  public Counter(int startCount) {
    count = startCount;
  }

  public int getCount() {
    return count;
  }

  public void increment() {
    count++;
  }

  public void decrement() {
    count--;
  }

  public String toString() {
    return String.valueOf(count);
  }
}
