package unnamed;

import java.awt.event.ActionListener;
import java.util.List;

class ArrayEditor extends ObjectPopupMenu {

    private List items;

    private int index;

    private String typeName;

    private String valueText;
    
    private String label;
    private String value2;
    private DocItem editor;
    
    public ArrayEditor(Object[] pre, Object[] items, ActionListener listener) {
        super(pre, listener);
        ShortcutMenu.addItems(this, items, listener, false);
    } // constructor

     
}
