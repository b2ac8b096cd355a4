/*
 * Builds the filter field and the entry list, then fills the list straight away. The field and the
 * list are wired back to this pane through listener objects. On a selection, showSelectedEntry
 * sends one LinkEvent to every registered link listener, in the order they were added. Each
 * refresh rebuilds the model from the source, so entries added to the source appear the next time
 * it runs.
 */
package unnamed;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;

/**
 * The index tab of the help browser: a field that filters the entries of a PageSource, and the
 * list of entries; choosing one tells the link listeners its page, anchor and title.
 */
class HelpPane extends JPanel {
    final JList entryList;
    private final DefaultListModel model = new DefaultListModel();
    private final JTextField filterField = new JTextField();
    private final PageSource source;
    private final List linkListeners = new ArrayList();

    HelpPane(PageSource source) {
        super(new BorderLayout());
        this.source = source;
        entryList = new JList(model);
        // Single selection fits showSelectedEntry, which reads only one selected value.
        entryList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        entryList.addListSelectionListener(new SelectionListener4(this));
        filterField.getDocument().addDocumentListener(new OwnerDocumentListener(this));
        add(filterField, BorderLayout.NORTH);
        add(new JScrollPane(entryList), BorderLayout.CENTER);
        // Fills the list at construction, before any filter text has been typed.
        refresh();
    }

    void addLinkListener(LinkListener listener) {
        linkListeners.add(listener);
    }

    /** Lists the entries whose name contains the filter text. */
    void refresh() {
        // Both sides are lowercased, so matching ignores case; an empty filter matches every entry
        // because indexOf of an empty string is 0.
        String filter = filterField.getText().toLowerCase();
        model.clear();
        List entries = source.getEntries();
        for (int i = 0; i < entries.size(); i++) {
            if (entries.get(i).toString().toLowerCase().indexOf(filter) >= 0) {
                model.addElement(entries.get(i));
            }
        }
    }

    /** Opens the first page of the selected entry at the entry's anchor. */
    void showSelectedEntry() {
        // List entries must be SymbolEntry objects or the cast throws; an entry with no selected
        // items opens nothing.
        SymbolEntry entry = (SymbolEntry) entryList.getSelectedValue();
        if (entry == null || entry.getSelectedItems().isEmpty()) {
            return;
        }
        String name = entry.toString();
        // The first selected item is the page, and the entry's name serves as both the anchor and
        // the title.
        LinkEvent event = new LinkEvent(this, (String) entry.getSelectedItems().get(0), name, name);
        for (int i = 0; i < linkListeners.size(); i++) {
            ((LinkListener) linkListeners.get(i)).changed(event);
        }
    }
}
