package unnamed;

class FlagOption extends LabelledValue {

  /**
   * Constructor.
   * @param label   Label text.
   * @param selected   Current value.
   * @param mnemonic   Mnemonic.
   * @param position   Passed on to the base class.
   */
  public FlagOption(
      String label,
      boolean selected,
      char mnemonic,
      int position) {
    super(
        'b',
        label,
        mnemonic,
        0,
        position,
        new BitFlag(selected));
  }
}
