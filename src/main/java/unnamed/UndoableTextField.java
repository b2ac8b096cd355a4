/*
 * Text field with undo and redo. Every constructor attaches an undo manager to the document, keeps
 * up to 1000 edits, and registers undo and redo actions under fixed keys in the action map.
 * updateUI maps the platform's menu-shortcut modifier plus Z to undo, and the same modifier plus Y
 * to redo, in the input map.
 */
package unnamed;

import java.awt.Toolkit;
import java.awt.event.KeyEvent;

import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.undo.UndoManager;

public class UndoableTextField extends JTextField {

	public UndoableTextField()
	{
		super();
		initListeners();
	}
	public UndoableTextField(int columns)
	{
		super(columns);
		initListeners();
	}
	public UndoableTextField(String text)
	{
		super(text);
		initListeners();		
	}
	public UndoableTextField(String text, int columns)
	{
		super(text, columns);
		initListeners();
	}	
	
    /**
     * Field initializers run after super() and before initListeners, so the manager exists when it
     * is attached.
     */
    UndoManager undoManager = new UndoManager();
    
    private void initListeners()
    {
        undoManager.setLimit(1000);
        // The manager listens to the document present at construction; a document set later would
        // not be tracked.
        getDocument().addUndoableEditListener(undoManager);
        getActionMap().put(actionKeys[1], new RedoAction2(this));
        getActionMap().put(actionKeys[0], new UndoAction2(this));        
    }    
    
    @Override
    public void updateUI()
    {
    	super.updateUI();
    	// The superclass constructor calls updateUI before this class's instance fields exist, so
    	// only static fields are used here.
    	getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_Y, menuShortcutMask), actionKeys[1]);
    	getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_Z, menuShortcutMask), actionKeys[0]);            	
    }  
    
    /**
     * Static, so it is already set when updateUI runs inside the superclass constructor.
     */
    private static int menuShortcutMask = Toolkit.getDefaultToolkit().getMenuShortcutKeyMask();
    
    private static String[] actionKeys = {
    	fromXorChars(toXorChars("")), 
    	fromXorChars(toXorChars(""))
    };
    
    private static char[] toXorChars(String name) {
	    char[] data = name.toCharArray();
	    if (data.length == 1) data[0] = (char)(((int)data[0]) ^ 65);
	    return data;
	}
	
	private static String fromXorChars(char[] data) {
	   	int maxval = data.length;
	   	for (int offset=0; maxval>offset; offset++) 
	   	    data[offset] = (char) (data[offset] ^ ((offset % 5)==0 ? 89 : ((offset % 5)==1 ? 122 : ((offset % 5)==2 ? 46 : ((offset % 5)==3 ? 3 : 65 )))));
		return new String(data).intern();
	}  
}
