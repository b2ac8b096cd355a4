package unnamed;

import java.awt.Color;

/**
 * Node shown in grey that uses VhdlSyntax.
 */
class GreyTheme extends BaseNode {

  /**
   * Shared configuration instance.
   */
  private static ColorScheme sharedConfig;

  /**
   * Creates the node.
   */
  public GreyTheme() {
    super(null);
    this.title = strings[2];
    this.label = strings[0];
    this.prefix = strings[1];
    this.mnemonic = 'V';
    this.accelerator = 'V';
    this.color = new Color(202, 202, 202);
    this.expanded = true;
  }

  /**
   * Formats the data with TextFormatter.
   * @param settings   Settings.
   * @param data   Data.
   * @param index   Index.
   * @param text   Text.
   * @return Formatted text.
   */
  @Override
  protected String formatValue(
      Settings settings,
      byte[] data,
      int index,
      String text) {
    return TextFormatter.format(settings, data, index, text);
  }

  /**
   * Retrieves the shared configuration, creating it on first use.
   * @return Configuration.
   */
  @Override
  public ColorScheme getConfig() {
    if (sharedConfig == null) {
      sharedConfig = new VhdlSyntax();
    }
    return sharedConfig;
  }

  /**
   * Creates a new descriptor.
   * @return VHDL syntax object.
   */
  @Override
  public ByteSink getDescriptor() {
    return new VhdlSyntax();
  }
  private static String[] strings = {
      decodeString(charsOf("")),
      decodeString(charsOf("")),
      decodeString(charsOf(""))};

  private static char[] charsOf(String str) {
    char[] chars = str.toCharArray();
    if (chars.length == 1) {
      chars[0] ^= 0x58;
    }
    return chars;
  }

  private static String decodeString(char[] chars) {
    char[] buf = chars;
    int len = buf.length;

    // XOR keys applied in turn by position
    final int KEY0 = 57;
    final int KEY1 = 126;
    final int KEY2 = 19;
    final int KEY3 = 92;
    final int KEY4 = 88;

    for (int i = 0; i < len; ++i) {
      char c = buf[i];
      switch (i % 5) {
        case 0: c ^= KEY0; break;
        case 1: c ^= KEY1; break;
        case 2: c ^= KEY2; break;
        case 3: c ^= KEY3; break;
        case 4: c ^= KEY4; break;
      }
      buf[i] = c;
    }
    return new String(buf).intern();
  }
}
