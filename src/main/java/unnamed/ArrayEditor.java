/*
 * Popup menu built from an array of leading items plus a second item array, which ShortcutMenu
 * appends using the same action listener.
 */
package unnamed;

import java.awt.event.ActionListener;
import java.util.List;

class ArrayEditor extends ObjectPopupMenu {

    List items;

    int index;

    String typeName;

    String valueText;
    
    String label;
    String value2;
    DocItem editor;
    
    public ArrayEditor(Object[] pre, Object[] items, ActionListener listener) {
        super(pre, listener);
        ShortcutMenu.addItems(this, items, listener, false);
    } // constructor

     
}
