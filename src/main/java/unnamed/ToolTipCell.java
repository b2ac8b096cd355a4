/*
 * Icon toggle button whose tooltip depends on its selection state. It chooses between two fixed
 * strings built once at class load by the decode helpers below.
 */
package unnamed;

import java.awt.Component;
import java.awt.event.MouseEvent;

class ToolTipCell extends IconToggleButton2
{    
    ToolTipCell(SizedIcon icon, SizedIcon icon2, Component c)
    {
        super(icon, icon2, c);
    }

    @Override
    public String getToolTipText(MouseEvent e)
    {
        // A selected button shows tips[0] and an unselected one tips[1]; the mouse position is not
        // used.
        return isSelected() ? tips[0] : tips[1];
    }

    private static String tips[] = {
        decodeString(decodeChars("")), decodeString(decodeChars(""))
    };

    private static char[] decodeChars(String s)
    {
        char chars[] = s.toCharArray();
        // Only a one-character input gets this extra XOR before the cyclic pass in decodeString.
        if(chars.length == 1)
            chars[0] ^= 'B';
        return chars;
    }

    // XOR-decodes the characters with a key that cycles over five values
    private static String decodeString(char chars[])
    {
        for(int i = 0; i < chars.length; i++)
        {
            char key;
            switch(i % 5)
            {
            case 0:
                key = 'h';
                break;

            case 1:
                key = 'H';
                break;

            case 2:
                key = 'u';
                break;

            case 3:
                key = '\013';
                break;

            default:
                key = 'B';
                break;
            }
            // Keys repeat every five characters, so the sixth character is XORed with the same key
            // as the first.
            chars[i] = (char)(chars[i] ^ key);
        }

        return (new String(chars)).intern();
    }
}
