/*
 * Reacts to selections in a TriStateComboBox by storing a code in its value field. One entry opens
 * a modal color chooser and stores the picked color, and three others store the fixed codes 0, 2
 * and 1. Selection changes made by code are bracketed by the box's updating flag, so this listener
 * ignores them.
 */
package unnamed;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ColorChoiceListener implements ActionListener
{
    public void actionPerformed(ActionEvent actionevent)
    {
        // Returns without touching value while the box is being changed by code, such as by the
        // reset below.
        if(this.comboBox.updating)
            return;
        Object obj = this.comboBox.getSelectedItem();
        if(strings[4].equals(obj))
        {
            // The chooser starts from the low 24 RGB bits of the current value, with alpha
            // dropped; a cancelled chooser returns null and leaves value unchanged.
            Color color = ColorPicker.chooseColor(this.comboBox, strings[2], new Color(this.comboBox.value & 0xffffff));
            if(color != null)
                this.comboBox.value = 0xff000000 | color.getRGB();
            if(TriStateComboBox.modernLaf)
            {
                this.comboBox.updating = true;
                // setSelectedItem fires this listener again, and the updating flag makes that
                // nested call return at once.
                this.comboBox.setSelectedItem(null);
                this.comboBox.updating = false;
            }
        } else
        if(strings[3].equals(obj))
            this.comboBox.value = 0;
        else
        if(strings[0].equals(obj))
            this.comboBox.value = 2;
        else
        if(strings[1].equals(obj))
            this.comboBox.value = 1;
        this.comboBox.repaint();
    }

    final TriStateComboBox comboBox;
    private static String strings[];

    ColorChoiceListener(TriStateComboBox tristatecombobox)
    {
        super();
        comboBox = tristatecombobox;
    }

    private static char[] toXorChars(String s)
    {
        char ac[] = s.toCharArray();
        if(ac.length == 1)
            ac[0] ^= 0x2b;
        return ac;
    }

    private static String fromXorChars(char ac[])
    {
        int j;
        for(char ac1[] = ac; (j = ac1.length) > 0;)
        {
            for(int i = 0; i < j; i++)
                ac1[i] ^= i % 5 != 0 ? ((i % 5 != 1 ? ((i % 5 != 2 ? ((i % 5 != 3 ? '+' : 'P')) : '\022')) : '\005')) : 'K';

            return (new String(ac1)).intern();
        }

        return "";
    }

    static 
    {
strings = (new String[] {
            fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars(""))
        });
    }
}
