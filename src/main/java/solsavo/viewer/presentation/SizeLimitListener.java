/*
 * Routes one action from the size-limit controls to the presentation view. A command equal to the
 * stored change command asks the view to change its size limit; any other command calls
 * sizeLimitExceeded with null and then refreshes the GUI. The command string is built once, in a
 * static initializer, by two XOR helpers.
 */
package solsavo.viewer.presentation;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SizeLimitListener
  implements ActionListener
{
  SizeLimitListener(PresentationView paramPresentationView) {
    view = paramPresentationView;
  }
  
  private static String changeCommand;
  
  public void actionPerformed(ActionEvent paramActionEvent) {
    if (paramActionEvent.getActionCommand().equals(changeCommand)) {
      view.changeSizeLimit();

    }
    else
    {

      view.sizeLimitExceeded(null);
      // The GUI refresh follows sizeLimitExceeded, so it reflects that call's effect.
      view.updateGui();
    }
  }
  
  static
  {
    changeCommand = xorDecode(toXorChars(""));
  }
  
  final PresentationView view; private static char[] toXorChars(String paramString) { char[] arrayOfChar = paramString.toCharArray();
    // A single-character input is first XORed with one fixed key before the positional pass;
    // longer inputs pass through unchanged.
    if (arrayOfChar.length == 1) { arrayOfChar[0] = ((char)(arrayOfChar[0] ^ 'u'));
    }
    return arrayOfChar;
  }
  
  private static String xorDecode(char[] paramArrayOfChar) {
    for (int j = 0; j < paramArrayOfChar.length; j++) {
      int i;
      // Each character is XORed with a key picked by its index modulo 5, so the keys repeat every
      // five characters; j % 5 is 0 to 4 here, so the default branch is never taken.
      switch (j % 5)
      {
      case 0: 
        i = 10; 
        break; case 1: 
        i = 30; 
        break; case 2: 
        i = 19; 
        break; case 3: 
        i = 44; 
        break; case 4: 
        i = 117; 
        break; default: 
        i = 117; 
        break;
      }
      paramArrayOfChar[j] = ((char)(paramArrayOfChar[j] ^ i));
    }
    return new String(paramArrayOfChar).intern();
  }
}
