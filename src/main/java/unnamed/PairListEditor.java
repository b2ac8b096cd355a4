/*
 * Holds an editable list of LocatedName entries, shows them in a single ListEditorDialog that is
 * created lazily and then reused, and tells registered ArrayListeners when the list is replaced.
 * toSerialString and setFromSerialString convert the list to and from one escaped string of
 * alternating names and locations; loading refreshes the dialog's list model and then notifies
 * listeners with an array copy.
 */
package unnamed;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

public class PairListEditor {
    /**
     * Raw list whose elements are all LocatedName, as toArray's cast requires.
     */
    List entries = new ArrayList();

    ListEditorDialog dialog;

    String titleText;

    String labelText;

    String hintText;

    EntryKind validator;

    private List listeners;

    public PairListEditor(String titleText, String nameColumn, String locationColumn,
            EntryKind validator) {
        this.titleText = titleText;
        this.labelText = nameColumn;
        this.hintText = locationColumn;
        this.validator = validator;
    }

    public void showMessage(Component target, String title, String text) {
        Window window = SwingUtil.getOwningWindow(target);
        boolean old = false;

        // The dialog's owner is the target's window, used as a Frame if it is one and cast to
        // Dialog otherwise.
        if (dialog == null) {
            if (window instanceof Frame) {
                dialog = new ListEditorDialog(this, (Frame) window);
            } else {
                dialog = new ListEditorDialog(this, (Dialog) window);
            }
        } else {
            old = true;
        }

        dialog.showEditor(target, title, text);

        // A dialog that already existed is disposed after showEditor returns, while the field
        // still refers to it.
        if (old) {
            dialog.dispose();
        }
    }

    public void show(Component target) {
        Window window = SwingUtil.getOwningWindow(target);

        // An existing dialog is only moved next to the target and shown again, so its contents
        // stay as they were.
        if (dialog != null) {
            dialog.setLocationRelativeTo(target);
            dialog.setVisible(true);
            return;
        }

        final ListEditorDialog dlg;

        if (window instanceof Frame) {
            dlg = new ListEditorDialog(this, (Frame) window);
        } else {
            dlg = new ListEditorDialog(this, (Dialog) window);
        }

        dlg.setLocationRelativeTo(target);
        dlg.setVisible(true);
        // Stored after setVisible, so while a modal dialog is open, dialog is still null and
        // updateDialog skips it.
        dialog = dlg;
    }

    public void addListener(ArrayListener al) {
        // The list is created on the first registration; notifyListeners and removeListener treat
        // null as no listeners.
        if (listeners == null) {
            listeners = new ArrayList();
        }

        listeners.add(al);
    }

    public void removeListener(ArrayListener al) {
        if (listeners == null) {
            return;
        }

        listeners.remove(al);
    }

    public LocatedName[] toArray() {
        LocatedName[] entryArray = new LocatedName[entries.size()];

        for (int i = 0; i < entries.size(); i++) {
            entryArray[i] = (LocatedName) entries.get(i);
        }

        return entryArray;
    }

    final void notifyListeners() {
        if (listeners == null) {
            return;
        }

        LocatedName[] entryArray = toArray();

        // Each listener receives the same array, built once from the current entries.
        for (int i = 0; i < listeners.size(); i++) {
            ((ArrayListener) listeners.get(i)).accept(entryArray);
        }
    }

    public String toSerialString() {
        // Two slots per entry, name then location; for example, 3 entries give 6 pieces.
        String[] pieces = new String[entries.size() * 2];

        for (int i = 0; i < entries.size(); i++) {
            LocatedName entry = (LocatedName) entries.get(i);
            pieces[i * 2] = entry.getName();
            pieces[i * 2 + 1] = entry.getLocation();
        }

        return StringUtil.escapeAll(pieces);
    }

    public void setFromSerialString(String serialString) {
        entries.clear();

        String[] pieces = StringUtil.splitRange(serialString, 0, serialString.length());

        // Reads pairs; an unpaired last piece is dropped, so 5 pieces give 2 entries.
        for (int i = 0; i < pieces.length - 1; i += 2) {
            String name = pieces[i];
            String path = pieces[i + 1];
            LocatedName entry = new LocatedName(name, path);
            entries.add(entry);
        }

        // The dialog's model is refreshed before listeners are told about the new entries.
        updateDialog();
        notifyListeners();
    }

    private void updateDialog() {
        if (dialog != null) {
            dialog.listModel.clear();

            for (int i = 0; i < entries.size(); i++) {
                dialog.listModel.addElement(entries.get(i));
            }
        }
    }
}
