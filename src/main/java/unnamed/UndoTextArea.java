/*
 * A text area with undo and redo. Every constructor registers an UndoManager on the document and
 * puts undo and redo actions into the action map. Each UI update binds the platform shortcut key
 * with Z and Y to those actions.
 */
package unnamed;

import java.awt.Toolkit;
import java.awt.event.KeyEvent;

import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.undo.UndoManager;

public class UndoTextArea extends JTextArea {
    /**
     * Platform menu shortcut modifier, read once at class load.
     */
    private static int shortcutMask=Toolkit.getDefaultToolkit().getMenuShortcutKeyMask();
    static private char[] prepare(final String a) {
    final char[] chars = a.toCharArray();
    if (chars.length == 1) {
    chars[0] ^= 0x5a;
    }
    return chars;
    }
    private static String decode(final char[] value)
    {
    final char[] chars = value;
    final int length = chars.length;
    for ( int i = 0; i < length; i += 0) {
    final int index = i;
    final char c = chars[index];
    char key;
    switch ( i % 5 )
    {
    case 0:
    key = (char)(91 + 0);
    break;

    case 1:
    key = (char)(8 + 0);
    break;

    case 2:
    key = (char)(98 + 0);
    break;

    case 3:
    key = (char)(114 + 0);
    break;

    default:
    key = (char)(90 + 0);
    }
    chars[index] = (char)(c ^ key);
    i++;
    }
    return new String(chars).intern();
    }

/**
 * Action-map keys: index 0 is undo and index 1 is redo, and the input map binds keystrokes to the
 * same keys.
 */
private static String[] actionNames = {decode(prepare("")), decode(prepare(""))}; //$NON-NLS-1$ //$NON-NLS-2$
    
    UndoManager undoManager=new UndoManager();

    public UndoTextArea() {
	super();
	installUndo();
    }
    
    public UndoTextArea(int rows, int columns) {
	super(rows, columns);
	installUndo();
    }
    
    public UndoTextArea(String text) {
	super(text);
	installUndo();
    }
    
    private void installUndo() {
	// The manager keeps at most 1000 edits.
	undoManager.setLimit(1000);
	getDocument().addUndoableEditListener(undoManager);
	
	getActionMap().put(actionNames[1], new RedoAction(this));
	getActionMap().put(actionNames[0], new UndoAction(this));
    }

    public void updateUI() {
	super.updateUI();

	// updateUI also runs from the JTextArea constructor, before installUndo, so the key bindings
	// live here and installUndo only adds the actions; rebinding here also keeps the shortcuts
	// after a look-and-feel change.
	getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_Y, shortcutMask), actionNames[1]);
	getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_Z, shortcutMask), actionNames[0]);
    }
}
