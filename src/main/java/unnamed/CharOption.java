/*
 * An option whose value is a BitFlag built from the flag and tagged 'B'.
 */
package unnamed;

class CharOption extends ExtendedLabelledValue {
  public CharOption(String name, boolean flag, char key, int kind) {
    super('B', name, key, 0, kind, new BitFlag(flag));
  }
}
