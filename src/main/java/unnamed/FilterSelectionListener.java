/*
 * Keeps the browser panel's file filter in step with its filter combo box, then reloads the
 * listing. A selected FileFilter object is used directly. Typed text is matched by name against
 * the combo's SourceFileFilter entries. If none matches, the text is parsed into extensions in the
 * search field, which then becomes the filter.
 */
package unnamed;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComboBox;
import javax.swing.filechooser.FileFilter;

class FilterSelectionListener implements ItemListener {
  final FileBrowserPanel owner;

  FilterSelectionListener(FileBrowserPanel chooser) {
    super();
    this.owner = chooser;
  }

  public void itemStateChanged(ItemEvent event) {
    // 1 is ItemEvent.SELECTED, so deselection events are skipped and each change is handled once.
    if (event.getStateChange() != 1) {
      return;
    } else {
      boolean found = false;
      JComboBox combo = (JComboBox)event.getSource();
      Object item = combo.getSelectedItem();
      // Choosing the SourceFileFilter already in use again returns early, with no reload.
      if (owner.fileFilter != null && owner.fileFilter instanceof SourceFileFilter && owner.fileFilter.toString().equals(item.toString())) {
        return;
      }

      if (item instanceof FileFilter) {
        owner.fileFilter = (FileFilter)item;
      } else {
        // Any item that is not a FileFilter is cast to String here.
        String text = (String)item;
        int nItems = owner.filterCombo.getItemCount();

        // Only SourceFileFilter entries are compared, and the first one whose name matches wins.
        for(int idx = 0; idx < nItems; ++idx) {
          Object comboItem = owner.filterCombo.getItemAt(idx);
          if (comboItem instanceof SourceFileFilter && comboItem.toString().equals(text)) {
            owner.fileFilter = (FileFilter)comboItem;
            found = true;
            break;
          }
        }

        // no predefined filter matches: use the typed text as a pattern
        if (!found) {
          owner.searchField.parseExtensions(text);
          owner.fileFilter = owner.searchField;
        }
      }

    }

    // Runs on every path through the selection branch that does not return early.
    owner.reload();
  }
}
