/*
 * Action listener that, when fired, clicks the stored button in code, so one action reproduces
 * that button's click.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

class ButtonClickAction
    implements ActionListener
{
    public void actionPerformed(ActionEvent actionevent)
    {
        // doClick runs a full press and release, so the button's own action listeners fire in
        // turn.
        button.doClick();
    }

    ButtonClickAction(OverflowLayout overflowlayout, JButton jbutton)
    {
        layout = overflowlayout;
        button = jbutton;
    }

    final JButton button;
    final OverflowLayout layout;
}
