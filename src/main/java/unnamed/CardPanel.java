/*
 * Holds a back reference to its ProviderPanel; the owner does all layout and card switching.
 */
package unnamed;

import javax.swing.JPanel;

/**
 * The panel of a ProviderPanel that holds one card per renderer; the panel sets its
 * CardLayout and shows the selected renderer's card.
 */
class CardPanel extends JPanel {
    final ProviderPanel owner;

    CardPanel(ProviderPanel owner, boolean doubleBuffered) {
        super(doubleBuffered);
        this.owner = owner;
    }
}
