/*
 * Copies the shared chooser's current color into ColorPicker's static selectedColor whenever the
 * action fires.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ColorChooseAction
    implements ActionListener
{
    public void actionPerformed(ActionEvent actionevent)
    {
        ColorPicker.selectedColor = ColorPicker.chooser.getColor();
    }

    ColorChooseAction()
    {
    }
}
