/*
 * Polls standard input on its own thread and turns each line into calls on an ActionSink. Some
 * prefixes mean start, stop or reset. Other lines carry text, optionally with a modifier char and
 * a key number, and that text is percent-decoded before onKeyTyped. Lines are read only while
 * enabled, and stop ends the loop for good.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class ConsoleCommandReader implements Runnable{
    private ActionSink handler;
    private boolean enabled;
    /**
     * Never reset, so once stop has been called, run returns at once and the reader cannot be
     * restarted.
     */
    private boolean stopped;
    private Thread thread;
    private static String[] strings;
    static{
      String[] aString562 = new String[7];
      aString562[0] = decryptString(decryptChars(""));
      aString562[1] = decryptString(decryptChars(""));
      aString562[2] = decryptString(decryptChars(""));
      aString562[3] = decryptString(decryptChars(""));
      aString562[4] = decryptString(decryptChars(""));
      aString562[5] = decryptString(decryptChars(""));
      aString562[6] = decryptString(decryptChars(""));
      strings = aString562;
    }

    public ConsoleCommandReader(ActionSink handler) {
        super();
      this.handler = handler;
    }



    public void setEnabled(boolean enabled) {
      this.enabled = enabled;
    }

    /**
     * Interrupts the polling thread to cut its sleep short, then waits 50 ms so the loop has time
     * to see the flag.
     */
    public void stop() {
      stopped = true;
      if (thread != null) {
        thread.interrupt();
        ThreadUtil.sleepQuietly(50);
      }
      thread = null;
    }

    public void run() {
      if (stopped) return;
      thread = Thread.currentThread();

      BufferedReader reader = new BufferedReader(new InputStreamReader(System.in));
      for (;stopped==false;) {
        if (enabled) {
          String command = null;
          try {
            // ready() is checked before readLine so the loop does not wait on input that has not
            // arrived and still notices stopped within about one sleep.
            if (reader.ready()) {
              command = reader.readLine();
              if (command != null) {
                dispatchCommand(command);
              }
            }
          } catch (IOException e) {
          }
        }
        // Sleeps on every pass, including passes where reading is disabled, so the thread never
        // spins.
        ThreadUtil.sleepQuietly(100);
      }
      reader = null;
    }

    private void dispatchCommand(String command) {
      String reason = null;

      // The start, stop and reset prefixes are tested first and take priority over the text forms.
      if (command.startsWith(strings[5])) {
        handler.onStart();
        return;
      }
      if (command.startsWith(strings[2])) {
        handler.onStop();
        return;
      }
      if (command.startsWith(strings[3])) {
        handler.onReset();
        return;
      }

      int fKey = -1;
      char modifier = ' ';
      if (command.startsWith(strings[6]) &&
          command.length() > 5) {
        // The reason is the text after the first five characters, with no key number (fKey stays
        // -1) and a space as modifier.
        reason = command.substring(5);
      } else
      if (command.startsWith(strings[0]) &&
          command.length() > 9) {
        // In this form the modifier is at index 6, the decimal key number runs from index 7 up to
        // the next colon, and the text follows the colon. A missing colon, nothing after the
        // colon, or a non-numeric key leaves reason null, and the line is reported on standard
        // error.
        modifier = command.charAt(6);
        int colon = command.indexOf(':', 7);
        if (colon > 0 && colon+1 < command.length()) {
          String fKeyStr = command.substring(7,colon);
          try {
            fKey = Integer.parseInt(fKeyStr);
            reason = command.substring(colon+1);
          } catch (NumberFormatException nfe) {
          }
        }
      }
      if (reason == null) {
        System.err.println(strings[1] + command + strings[4]);
      } else {
        reason = decodePercent(reason);
        handler.onKeyTyped(reason, fKey, modifier);
      }
    }

    // '%' followed by three characters encodes one char in 6-bit groups offset by 32
    private String decodePercent(String str) {
      // Text without any '%' is returned as is, without building a copy.
      if (str.indexOf('%')<0) {
        return str;
      }
      int len = str.length();
      StringBuilder ret = new StringBuilder(len);
      for (int i=0; i<len; i++) {
        char op = str.charAt(i);
        if (op != '%') {
          ret.append(op);
        } else if (i+3 < len) {
          // Example: "% !A" gives (0<<12)+(1<<6)+33 = 97, which is 'a'.
          int code = ((str.charAt(i+1) - 32) << 12)
                  + ((str.charAt(i+2) - 32) << 6)
                  + (str.charAt(i+3) - 32);
          ret.append((char)code);
          i+=3;
        }
      }
      return ret.toString();
    }

    /**
     * Changes only a one-character input, by XOR with a fixed value; other input is returned
     * unchanged.
     */
    private static char[] decryptChars(String str){
      char[] chars = str.toCharArray();
      if(chars.length == 0x1){
         chars[0x0] ^= 0x2a;
      }
      return chars;
    }

    /**
     * XORs each char in place with a key picked by position modulo 5 and returns the interned
     * result.
     */
    private static String decryptString(char[] chars){
      int key;
      char[] buf;
      int i;

      for (i = 0x0; chars.length > i; ++i) {
         buf = chars;
         char b = buf[i];
         switch (i % 5) {
            case 0:{
               key = 82;
               break;
            }
            case 1:{
               key = 80;
               break;
            }
            case 2:{
               key = 10;
               break;
            }
            case 3:{
               key = 60;
               break;
            }
            default:{
               key = 42;
            }
         }
         buf[i] = (char)(b ^ key);
      }
      return new String(chars).intern();
   }

}
