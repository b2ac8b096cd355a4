/*
 * Keeps a label in step with the debug panel's delay and passes the delay on to the active
 * session. Each change reads the delay in milliseconds, builds the whole-seconds digits and a
 * tenths digit, adds a suffix, and sets the label. When a session exists, its level is set to the
 * raw millisecond value.
 */
package unnamed;

import javax.swing.JLabel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class SliderLabelListener implements ChangeListener {
  private JLabel label;

  final DebugPanel owner;

  private static String suffix = decodeString(decodeChars(""));

  /**
   * Creates a new <code>SliderLabelListener</code> instance.
   *
   * @param context a <code>DebugPanel</code> value
   * @param lab a <code>JLabel</code> value
   */
  public SliderLabelListener(DebugPanel context, JLabel lab) {
    owner = context;
    label = lab;
  }

  public void stateChanged(ChangeEvent e) {
    // The delay is read from the panel, not from the event.
    int delay = owner.getDelayMillis();

    // milliseconds to tenths of a second
    String str = String.valueOf(delay / 100 / 10);

    str += "";
    // The tenths digit: for 2350 ms, 23 % 10 = 3; any part under 100 ms is dropped.
    str += String.valueOf((delay / 100) % 10);

    // pad values under ten seconds
    if (delay / 100 < 100) {
      str += "";
    }

    str += suffix;

    label.setText(str);
    if (owner.session != null) {
      // The session gets milliseconds, not the formatted text.
      owner.session.setLevel(delay);
    }
  }

  private static char[] decodeChars( String text ) {
    char[] chars = text.toCharArray();
    if( chars.length == 1 ) {
      // Only one-character inputs get this XOR.
      chars[0] ^= 0x0F;
    }
    return chars;
  }

  private static String decodeString( char[] input ) {
    int length = input.length;
    char[] chars = input;
    for( int i = 0; length > i; ++i ) {
      int key = 0;
      // The key repeats every five positions.
      switch( i % 5 ) {
        case 0:
          key = 32;
          break;
        case 1:
          key = 40;
          break;
        case 2:
          key = 30;
          break;
        case 3:
          key = 4;
          break;
        case 4:
        default:
          key = 15;
          break;
      }
      chars[i] = (char)(chars[i] ^ key);
    }

    return (new String(chars)).intern();
  }
}
