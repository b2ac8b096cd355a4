/*
 * Switches a CardLayout panel to the card named by the item just selected in a combo box, then
 * runs an overridable hook.
 */
package unnamed;

import java.awt.CardLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComboBox;
import javax.swing.JPanel;

public class CardSwitchListener implements ItemListener 
{

    private JPanel panel;
    private CardLayout cards;
    final ArrayTypeOptionsPanel owner;

    public CardSwitchListener( ArrayTypeOptionsPanel owner, JPanel panel, CardLayout cards ) 
    {
        this.owner = owner;
        this.panel = panel;
        this.cards = cards;
    }

    public void itemStateChanged(ItemEvent ev) 
    {
        // Changing the selection also fires DESELECTED for the old item, so returning here makes
        // each switch run once.
        if( ev.getStateChange() != ItemEvent.SELECTED )
        {
            return;
        }
        // Combo items must be Strings that match card names added to the panel; CardLayout.show
        // does nothing for an unknown name.
        String className = (String) ( (JComboBox) ev.getSource() ).getSelectedItem();
        cards.show(panel, className);
        afterSwitch();
    }

    /**
     * Empty hook run after every switch, for subclasses to override.
     */
    public void afterSwitch( )
    {
    }
}
