/*
 * Turns an action reported by a dialog panel into calls on the frame's editor. The action string
 * is matched against a table of labels, and one label opens help. Every other action first packs
 * the panel's scope, fold mode, option checkbox and expression language into an integer flag word
 * and encodes the first input to bytes. It then searches, replaces, pastes, inserts or clears
 * marks. Cancellation is polled from the editor's option state.
 */
package unnamed;

class CommandDispatcher implements ProgressListener {
    final DocumentFrame frame;
    
    /**
     * Action names and messages built once at class load; report compares incoming actions with
     * these entries by index.
     */
    private static String[] labels={decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare(""))}; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$ //$NON-NLS-9$ //$NON-NLS-10$ //$NON-NLS-11$ //$NON-NLS-12$
    
    CommandDispatcher(DocumentFrame frame) {
	this.frame=frame;
    }
    
    public void report(ConfigDialogPanel cdp, String action) {
	if (action.equals(labels[3])) {
	    ActionManager.showHelp(labels[9], DocumentFrame.currentDocument);
	} else {
	    
	    // Option flags
	    int opt=0;
	    // Scope uses the values 2, 4 or 8, fold mode 0x100 or 0x80, an unchecked option adds 64,
	    // Perl and AWK both add 512 and AWK adds another 1024; for example, TOKENS, SKIP,
	    // unchecked and AWK give 2+256+64+512+1024 = 1858.
	    TextEngine scope=cdp.getScope();
	    if (scope==TextEngine.TOKENS) {
		opt|=2;
	    } else if (scope==TextEngine.STRINGS) {
		opt|=4;
	    } else if (scope==TextEngine.COMMENTS) {
		opt|=8;
	    }
	    FoldMode foldMode=cdp.getAction();
	    if (foldMode==FoldMode.SKIP) {
		opt|=0x100;
	    } else if (foldMode==FoldMode.UNFOLD) {
		opt|=0x80;
	    }
	    opt+=cdp.isOptionSelected() ? 0 : 64;
	    ExprType language=cdp.getLanguage();
	    if (language==ExprType.PERL_EXPR || language==ExprType.AWK_EXPR) {
		opt+=512;
	    }
	    if (language==ExprType.AWK_EXPR) {
		opt+=1024;
	    }
	    
	    byte[] text1=EncodingUtil.encode(cdp.getFirstInput());
	    // An empty first input is refused with an error unless the action equals labels[5], which
	    // only pastes the second input and so needs no search text.
	    if (action.equals(labels[5]) || text1.length!=0) {
		if (action.equals(labels[10])) {
		    frame.editor.find(text1, opt);
		} else if (action.equals(labels[2])) {
		    // Same search with the lowest bit added; none of the flags above ever sets bit 0, so
		    // the +1 is a distinct flag.
		    frame.editor.find(text1, opt+1);
		} else if (action.startsWith(labels[5])) {
		    byte[] text2=EncodingUtil.encode(cdp.getSecondInput());
		    
		    if (action.equals(labels[5])) {
			frame.editor.pasteBytes(text2, text2.length);
		    } else if (action.equals(labels[1])) {
			frame.editor.replaceToEnd(text1, text1.length, text2, text2.length, opt);
		    } else if (action.equals(labels[4])) {
			// False means nothing was replaced, which is shown as an error message.
			boolean found=frame.editor.replaceSelection(text1, text1.length, text2, text2.length, opt);
			if (!found) {
			    MessageDialog.showError(frame.frame, labels[0]);
			}
		    } else if (action.equals(labels[11])) {
			// Pastes the replacement first, then searches for the next match with the same flags.
			frame.editor.pasteBytes(text2, text2.length);
			frame.editor.find(text1, opt);
		    }
		} else if (action.equals(labels[8])) {
		    frame.editor.insertText(text1, text1.length, opt);
		} else if (action.equals(labels[7])) {
		    frame.editor.clearCellMarks();
		}
	    } else {
		MessageDialog.showError(frame.frame, labels[6]);
	    }
	}
    }
    
    /**
     * Reported as cancelled whenever the editor's option is enabled.
     */
    public boolean isCancelled() {
	return frame.editor.isOptionEnabled();
    }

    static private char[] prepare(final String a) {
    final char[] chars = a.toCharArray();
    if (chars.length == 1) {
    chars[0] ^= 0x36;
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
    key = (char)(44 + 0);
    break;

    case 1:
    key = (char)(9 + 0);
    break;

    case 2:
    key = (char)(5 + 0);
    break;

    case 3:
    key = (char)(41 + 0);
    break;

    default:
    key = (char)(54 + 0);
    }
    chars[index] = (char)(c ^ key);
    i++;
    }
    return new String(chars).intern();
    }

}
