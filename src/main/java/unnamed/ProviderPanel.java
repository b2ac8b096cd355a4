/*
 * A GBLPanel for an ExpressionWatch, holding a provider combo and a renderer combo side by side,
 * an info button, a CardLayout deck of viewer components, and read-only text fields below. A
 * TreeEventListener registered on the model drives the panel through updateProviders,
 * updateRenderers and showInfo. While those refill the combos they set updatingProviders or
 * updatingRenderers, which are true only during the refill. updateRenderers keeps deck components
 * that are still wanted, re-adding them under their current ids, then removes the rest and adds
 * new ones.
 */
package unnamed;

import flgl.gui_util.GBLPanel;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.Insets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import solsavo.viewer.ViewerInfo;

/**
 * Content panel for an ExpressionWatch: two choosers on top, a card stack
 * of viewer components below, and optional info text at the bottom.
 */
public class ProviderPanel extends GBLPanel {
    /**
     * The model currently bound; setModel swaps it and moves the listener along.
     */
    ExpressionWatch viewModel;
    private JPanel cardPanel;
    // Viewer UI components currently shown as cards.
    private Set shownComponents;
    private CardLayout cardLayout;
    JComboBox rendererCombo;
    /**
     * True only while updateRenderers is running.
     */
    boolean updatingRenderers;
    JComboBox providerCombo;
    /**
     * True only while updateProviders is running.
     */
    boolean updatingProviders;
    private JButton infoButton;
    /**
     * The selected renderer's view name, or null when nothing is selected.
     */
    String helpKey;
    /**
     * Also decides whether the info button is enabled: enabled only when this is non-null.
     */
    String longDescription;
    private JTextField descriptionField;
    private JPanel extraPanel;
    private JTextField shortInfoField;
    private JTextField longInfoField;
    /**
     * The single listener instance that setModel moves from one model to the next.
     */
    private WatchEventListener listener;
    private static String[] encodedStrings;

    static {
        char[][] raw =
        {
                toCharBuffer(""),
                toCharBuffer(""),
                toCharBuffer(""),
                toCharBuffer(""),
                toCharBuffer("")
        };
        encodedStrings = new String[raw.length];
        for ( int i = 0; i < raw.length; i++ ) {
            encodedStrings[i] = decodeString(raw[i]);
        }
    }


    /**
     * Builds the panel and binds it to the given model.
     */
    public ProviderPanel( ExpressionWatch expressionView ) {
        // Both the set and the listener must exist before setModel runs at the end of the
        // constructor.
        shownComponents = new HashSet();
        listener = new TreeEventListener(this);

        setSpacing(4);

        // Provider chooser on the left-hand side.
        JPanel comboPanel = new JPanel(new GridLayout(1, 2, 0, 0), false);
        GBLPanel providerSide = new GBLPanel();
        providerSide.setSpacing(4);
        MinSizeLabel providerLabel = new MinSizeLabel(encodedStrings[1]);
        providerSide.add(providerLabel, 33024);
        providerCombo = new ProviderCombo();
        providerCombo.setMaximumRowCount(15);
        providerCombo.setEditable(false);
        providerCombo.addActionListener(new SelectionListener7(this));
        providerSide.add(providerCombo, 11);
        comboPanel.add(providerSide);
        // The one-row, two-column grid splits the combo row into equal halves; the renderer side
        // is added to the same panel further down.
        add(comboPanel, 1923);

        // Renderer chooser plus info button on the right-hand side.
        rendererCombo = new ProviderCombo();
        infoButton =
                new JButton(WindowUtils.configFile(encodedStrings[3]));
        infoButton.setMargin(new Insets(0, 0, 0, 0));
        infoButton.addActionListener(new FieldActionListener(this));

        GBLPanel rendererSide = new GBLPanel();
        rendererSide.setSpacing(4);
        MinSizeLabel rendererLabel = new MinSizeLabel(encodedStrings[4]);
        rendererSide.add(rendererLabel, 33024);
        rendererSide.add(rendererCombo, 10);
        rendererSide.add(infoButton, 1);
        comboPanel.add(rendererSide);

        // Cards in this deck are named by entry id, which cardLayout.show later uses.
        cardPanel = new CardPanel(this, false);
        cardLayout = new CardLayout();
        cardPanel.setLayout(cardLayout);
        rendererCombo.addItemListener(new ItemSelectionListener(this));

        add(cardPanel, 103);

        // Read-only description text (hidden by default).
        descriptionField = new BlendedTextField(" ", Color.blue,
                Color.green);
        descriptionField.setBorder(null);
        descriptionField.setEditable(false);
        add(descriptionField, 1035);
        descriptionField.setVisible(false);

        // Extra info fields, only created when the model has an expression.
        extraPanel = new GBLPanel();
        add(extraPanel, 11);
        // shortInfoField and longInfoField are created only here, so showInfo works only for
        // models that have an expression and would otherwise hit null fields.
        if (expressionView.hasExpression()) {
            shortInfoField = new BlendedTextField(" ", Color.blue,
                    Color.green);
            shortInfoField.setBorder(null);
            shortInfoField.setEditable(false);
            extraPanel.add(shortInfoField, 1035);
            shortInfoField.setVisible(false);

            longInfoField = new BlendedTextField(encodedStrings[2],
                    Color.blue, Color.green);
            longInfoField.setBorder(null);
            longInfoField.setEditable(false);
            // Caret at 0 keeps the start of the text in view.
            longInfoField.setCaretPosition(0);
            extraPanel.add(longInfoField, 1035);
            longInfoField.setVisible(false);
        }

        // Called last so the listener's callbacks find every widget already built.
        setModel(expressionView);
    }

    /**
     * Swaps in a new model, moving the listener along.
     */
    private void setModel( ExpressionWatch newModel ) {
        // The null check covers the first call from the constructor; otherwise the old model stops
        // notifying this panel.
        if (viewModel != null)
            viewModel.removeListener(listener);
        viewModel = newModel;
        viewModel.addListener(listener);
    }

    // Rebuilds the provider list under the updatingProviders guard.

    void updateProviders( List providers, TypedItem selected ) {
        updatingProviders = true;

        // A null list keeps the current items, and only the selection is applied.
        if (providers != null) {
            providerCombo.removeAllItems();
            for (Iterator it = providers.iterator(); it.hasNext(); ) {
                providerCombo.addItem((TypedItem) it.next());
            }
        }
        providerCombo.setSelectedItem(selected);

        updatingProviders = false;
    }

    // Rebuilds renderer cards and selects the chosen item.

    void updateRenderers( List renderers, ViewerEntry2 selected ) {
        // A null renderers list skips the rebuild but still updates the help key, tooltip, button
        // state and selection below.
        updatingRenderers = true;

        if (renderers != null) {
            rendererCombo.removeAllItems();
            for (Iterator it = renderers.iterator(); it.hasNext(); ) {
                rendererCombo.addItem((ViewerEntry2) it.next());
            }

            // Snapshot the cards currently added to the deck.
            Set staleComponents = new HashSet();
            // Every card now in the deck starts out as stale and is removed from this set once a
            // modified entry claims it.
            Component[] currentCards = cardPanel.getComponents();
            for ( int index = 0; index < currentCards.length; index++ ) {
                staleComponents.add(currentCards[index]);
            }

            Map cardsToAdd = new HashMap();
            shownComponents.clear();
            for (Iterator it = renderers.iterator(); it.hasNext(); ) {
                ViewerEntry2 entry = (ViewerEntry2) it.next();
                // Only entries whose isModified is true get a card in this pass; others get one
                // later only if they are the selected entry.
                if (!entry.isModified())
                    continue;

                JComponent card = entry.getViewer().getComponent();
                // A card already in the deck is removed and re-added so that it is filed under the
                // entry's current id, while new components wait in cardsToAdd until stale ones are
                // gone.
                if (staleComponents.contains(card)) {
                    staleComponents.remove(card);
                    cardPanel.remove(card);
                    cardPanel.add(card, entry.getId());
                } else {
                    cardsToAdd.put(card, entry.getId());
                }
                shownComponents.add(card);
            }

            // Whatever is left was not claimed by any modified entry and leaves the deck.
            for (Iterator it = staleComponents.iterator(); it.hasNext(); ) {
                Component stale = (Component) it.next();
                cardPanel.remove(stale);
            }
            // HashMap order makes the order in which new cards are added unspecified; cards are
            // shown by name, so that order does not matter to show.
            for (Iterator it = cardsToAdd.entrySet().iterator();
                 it.hasNext(); ) {
                Map.Entry cardEntry = (Map.Entry) it.next();
                cardPanel.add((Component) cardEntry.getKey(),
                        cardEntry.getValue());
            }
        }

        helpKey = selected == null ? null : selected.getViewName();

        // Configure the info button tooltip and enable state.
        ViewerInfo info = selected == null ? null : selected.getInfo();
        // info is read only when selected is non-null, so a selected entry is expected to supply
        // non-null info.
        String shortDesc = selected == null ? null : info.getShortDescription();
        if (shortDesc != null)
            infoButton.setToolTipText(encodedStrings[0] + shortDesc);
        else
            infoButton.setToolTipText(null);

        longDescription = selected == null ? null : info.getLongDescription();
        infoButton.setEnabled(longDescription != null);

        // The selected card is added here if the loop above did not add it; for example, with a
        // null renderers list, shownComponents still holds the previous call's cards.
        if (selected != null) {
            rendererCombo.setSelectedItem(selected);
            JComponent card = selected.getViewer().getComponent();
            if (!shownComponents.contains(card)) {
                cardPanel.add(card, selected.getId());
                shownComponents.add(card);
            }
            cardLayout.show(cardPanel, selected.getId());
        } else {
            // With nothing selected the current card stays and the panel is only repainted.
            repaint();
        }

        updatingRenderers = false;
    }

    // Shows or hides the info texts.

    void showInfo( String shortText, boolean showLong ) {
        // A null short text hides both fields; otherwise the long field follows showLong, and
        // validate re-lays out after the visibility changes.
        if (shortText == null) {
            shortInfoField.setVisible(false);
            longInfoField.setVisible(false);
        } else {
            shortInfoField.setText(shortText);
            shortInfoField.setCaretPosition(0);
            shortInfoField.setVisible(true);

            longInfoField.setVisible(showLong);
        }
        validate();
    }

    public void reloadModel() {
        viewModel.refresh();
    }

    /**
     * Closes or freezes the model; on freeze, also schedules a follow-up task.
     */
    public void setLoading( boolean isLoading ) {
        // False closes the model, while true freezes it and queues DisableButtonsTask on the event
        // thread.
        if (!isLoading) {
            viewModel.close();
        } else {
            viewModel.freeze();
            SwingUtilities.invokeLater(new DisableButtonsTask(this));
        }
    }

    // Perturbs a string into an obfuscated char buffer.

    private static char[] toCharBuffer( String original ) {
        // Only single-character strings change, their character XORed with 5.
        char[] buffer = original.toCharArray();
        if ( buffer.length == 1 ) {
            buffer[0] ^= (char) 5;
        }
        return buffer;
    }

    // Recovers the original string from an obfuscated char buffer.

    private static String decodeString( char[] buffer ) {
        // Each character is XORed with one of five constants chosen by its index modulo 5, and the
        // result is interned.
        for ( int index = 0, length = buffer.length; length > index; index++ ) {
            buffer[index] ^= (char) ((int) (index % 5) / 1 == 0 ? 58 : ((int) (index % 5) > 1 ? ((int) (index % 5) > 2 ? ((int) (index % 5) > 3 ? 5 : 56) : 111) : 82));
        }
        return new String(buffer).intern();
    }
}
