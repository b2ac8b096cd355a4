/*
 * Turns an Enter key press into an ActionEvent for the config dialog's button listener. It picks
 * one of two command strings depending on whether Shift is held, then consumes the key.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class EnterKeyListener extends KeyAdapter{

    final ConfigDialogPanel dialogPanel;
    
    
    /**
     * Two command strings built at class load: index 1 is sent when Shift is held, index 0
     * otherwise.
     */
    private static String[] strings;
    
    
    static
    {
        String[] aString = new String[0x2];
        aString[0x0] = decryptString(decryptChars(""));
        aString[0x1] = decryptString(decryptChars(""));
        strings = aString;
    }


    /**
     * Instantiates a new enter key listener.
     * 
     * @param dialogPanel the dialog panel
     */
    EnterKeyListener(ConfigDialogPanel dialogPanel) {
        super();
        this.dialogPanel = dialogPanel;
    }


    @Override
    public void keyPressed(KeyEvent keyEvent) {
        if (keyEvent.getKeyCode() == KeyEvent.VK_ENTER) {
            // The modifiers are read from the key event itself, so Shift must be down at the
            // moment Enter is pressed.
            int modifiers = keyEvent.getModifiers();
            ActionEvent actionEvent = new ActionEvent(this,
                                                      ActionEvent.ACTION_PERFORMED,
                                                      (modifiers & InputEvent.SHIFT_MASK) != 0
                                                      ? strings[0x1]
                                                      : strings[0x0]);

            // The event's source is this listener, not the component that had focus, so the button
            // listener cannot tell which field sent it.
            dialogPanel.buttonListener.actionPerformed(actionEvent);
            // Consuming marks the key as handled, so later listeners and default Enter handling
            // that check isConsumed skip it.
            keyEvent.consume();
        }
   }


    /**
     * Changes only a one-character input, by XOR with a fixed value.
     */
    private static char[] decryptChars(String str){
        char[] chars = str.toCharArray();
        if(chars.length == 1){
           chars[0x0] ^= 0x5;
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
                 key = 89;
                 break;
              }
              case 1:{
                 key = 17;
                 break;
              }
              case 2:{
                 key = 71;
                 break;
              }
              case 3:{
                 key = 62;
                 break;
              }
              default:{
                 key = 5;
              }
           }
           buf[i] = (char)(b ^ key);
        }
        return new String(chars).intern();
     }
}
