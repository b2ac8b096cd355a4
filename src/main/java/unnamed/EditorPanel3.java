/*
 * Abstract panel that wraps an UndoTextArea2 with a subclass-built toolbar, keyboard shortcuts and
 * a context menu, and forwards most data-source calls straight to that editor. init must run
 * first: it creates the editor, registers the panel for settings changes, binds every shortcut to
 * one PrintActionListener and builds the popup from shared items plus optional subclass items. The
 * dirty flag is shared by both write methods: it adds a mode bit to the next write and is cleared
 * only when a write succeeds. start2 runs on settings changes and refreshes the editor's layout.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.List;

import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

public abstract class EditorPanel3 extends JPanel implements DataSource, StatusListener {

	public static final int MODE_ANCESTOR = 1;
	public static final int MODE_WINDOW = 2;

	protected UndoTextArea2 editor;
	private String title;
    /**
     * While true, the next insertText or insertBytes ORs 4 into the mode passed to the editor; a
     * successful write clears it.
     */
    private boolean dirty;
    private static String[] strings;

	/**
	 * Every other method uses the editor created here, so calling them before init fails on a null
	 * editor.
	 */
	public void init(String title, boolean editable, boolean autoWrap) {
		this.title = title;

		PrintActionListener listener = new PrintActionListener(this);

		setLayout(new BorderLayout());

		// toolbar
		add(createToolbar(), strings[23]);

		// editor window
		this.editor = new UndoTextArea2(editable, autoWrap);
		add(editor, strings[21]);
        // Registers this panel so start2 runs when project settings change.
        Settings.getProjectSettings().addStatusListener(this);

		// Panel-level bindings with WHEN_ANCESTOR_OF_FOCUSED_COMPONENT fire whenever focus is
		// anywhere inside this panel, including the editor.
		registerKeyboardAction(listener,
		                       strings[13],
		                       KeyStroke.getKeyStroke(KeyEvent.VK_C, AppUtil.MENU_SHORTCUT_MASK),
		                       WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		registerKeyboardAction(listener,
		                       strings[8],
		                       KeyStroke.getKeyStroke(KeyEvent.VK_X, AppUtil.MENU_SHORTCUT_MASK),
		                       WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		registerKeyboardAction(listener,
		                       strings[1],
		                       KeyStroke.getKeyStroke(KeyEvent.VK_V, AppUtil.MENU_SHORTCUT_MASK),
		                       WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		registerKeyboardAction(listener,
		                       strings[19],
		                       KeyStroke.getKeyStroke(KeyEvent.VK_P, AppUtil.MENU_SHORTCUT_MASK),
		                       WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

		// F9 with no modifier and Shift+F9 below are two separate bindings on the same listener
		// with different command strings.
		registerKeyboardAction(listener,
		                       strings[6],
		                       KeyStroke.getKeyStroke(KeyEvent.VK_F9, 0),
		                       WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		registerKeyboardAction(listener,
		                       strings[10],
		                       KeyStroke.getKeyStroke(KeyEvent.VK_F9, InputEvent.SHIFT_MASK),
		                       WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

		registerKeyboardAction(listener,
		                       strings[9],
		                       KeyStroke.getKeyStroke(KeyEvent.VK_Q, AppUtil.MENU_SHORTCUT_MASK),
		                       WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		registerKeyboardAction(listener,
		                       strings[2],
		                       KeyStroke.getKeyStroke(KeyEvent.VK_E, AppUtil.MENU_SHORTCUT_MASK),
		                       WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

		registerKeyboardAction(listener,
		                       strings[16],
		                       KeyStroke.getKeyStroke(KeyEvent.VK_D, AppUtil.MENU_SHORTCUT_MASK),
		                       WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		registerKeyboardAction(listener,
		                       strings[15],
		                       KeyStroke.getKeyStroke(KeyEvent.VK_A, AppUtil.MENU_SHORTCUT_MASK),
		                       WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

		// Ctrl+Z uses the fixed CTRL_MASK rather than the platform shortcut mask and is bound on
		// the editor component with WHEN_FOCUSED, so it fires only while that component itself has
		// focus.
		editor.getEditorComponent().registerKeyboardAction(listener,
		                                                   strings[18],
		                                                   KeyStroke.getKeyStroke(KeyEvent.VK_Z, InputEvent.CTRL_MASK),
		                                                   WHEN_FOCUSED);

		final ShortcutMenu menu;
		// On Windows the submenu gets two items, elsewhere only one; both branches use the same
		// title.
		if (Platform.isWindows()) {
			menu = new ShortcutMenu(strings[5]);

			menu.addItem(strings[11], listener);
			menu.addItem(strings[3], listener);
		}
		else {
			menu = new ShortcutMenu(strings[5]);

			menu.addItem(strings[3], listener);
		}

		final ObjectPopupMenu popup = new ObjectPopupMenu(new Object[]{"",
		                                                               strings[14],
		                                                               strings[7],
		                                                               null,
		                                                               strings[20],
		                                                               listener}, listener);

		// Subclass items go in before the shared items; a null or empty list adds nothing.
		final List leftMenuItems = getLeftMenuItems();
		if (leftMenuItems != null && leftMenuItems.size() > 0) {
			for (final Iterator i = leftMenuItems.iterator(); i.hasNext();) {
				popup.add((JMenuItem) i.next());
			}
		}

		ShortcutMenu.addItems(popup, new Object[]{strings[22],
		                                              null,
		                                              new ShortcutMenu(65535,
		                                                               strings[0],
			                                                 '\0',
			                                                 null,
			                                                 false,
		                                                               strings[17],
		                                                               listener),
		                                              menu,
		                                              null,
		                                              new ShortcutMenu(65535,
		                                                               strings[4],
			                                                 '\0',
			                                                 null,
			                                                 false,
		                                                               strings[12],
		                                                               listener)}, listener);

		// Right-side items follow a separator, which is added only when there is at least one
		// item.
		final List rightMenuItems = getRightMenuItems();
		if (rightMenuItems != null && rightMenuItems.size() > 0) {
			popup.addSeparator();
			for (final Iterator i = rightMenuItems.iterator(); i.hasNext();) {
				popup.add((JMenuItem) i.next());
			}
		}
		// The popup is handed over only after all items are added.
		editor.setPopupMenu(popup);
	}

	/**
	 * Deactivates the editor; the panel and its bindings stay in place.
	 */
	public void reset() {
		editor.deactivate();
	}

	public abstract JPanel createToolbar();

	/**
	 * Hook for subclasses; the default null adds no items.
	 */
	public List getLeftMenuItems() {
		return null;
	}

	public List getRightMenuItems() {
		return null;
	}

    /**
     * Sets only the flag; nothing is written until the next insert call.
     */
    public void setDirty(boolean b) {
        dirty = b;
    }

    /**
     * Encodes the text and then follows the same path as insertBytes. With dirty set, mode 1
     * reaches the editor as 5 (1 | 4); with dirty clear it stays 1. The panel is revealed and the
     * flag cleared only when writeOutput returns true, so a failed write keeps the flag for the
     * next call.
     */
    public void insertText(String text, int mode) {
		final byte[] bytes = EncodingUtil.encode(text);
        if (editor.writeOutput(bytes, bytes.length, mode | (dirty ? 4 : 0))) {
			VisibilityUtil.reveal(this);
            dirty = false;
		}
	}

	/**
	 * Only the first length bytes are passed on, so the array may be larger than the data.
	 */
	public void insertBytes(byte[] bytes, int length, int mode) {
        if (editor.writeOutput(bytes, length, mode | (dirty ? 4 : 0))) {
			VisibilityUtil.reveal(this);
            dirty = false;
		}
	}

	public void refresh() {
		editor.trimToLastLine();
	}

	/**
	 * Scans forward from the index returned by updateTooltips up to the last link and focuses the
	 * first link that yields a tracker. With five links and a start of 2 it tries 2, 3 and 4; a
	 * start at or past the count does nothing.
	 */
	public void removeNextEntry() {
		final int count = editor.countLinks();
		for (int h = editor.updateTooltips(); h < count; h++) {
			final DocumentFrame tracker = editor.openLink(h);
			if (tracker != null) {
				VisibilityUtil.reveal(this);
				tracker.refocus(false);
				return;
			}
		}
	}

	/**
	 * Scans from the last link down to index 0 and stops at the first non-null tracker. Zero links
	 * or no tracker returns false without revealing the panel.
	 */
	public boolean removePreviousEntry() {
		final int count = editor.countLinks();

		DocumentFrame tracker = null;
		for (int h = count - 1; tracker == null && h >= 0; h--) {
			tracker = editor.openLink(h);
		}

		if (tracker == null) {
			return false;
		}
		else {
			VisibilityUtil.reveal(this);
			tracker.refocus(false);
			return true;
		}
	}

	public void onIndexChanged(int index) {
		// currently not implemented
	}

	public void requestFocus() {
		editor.focusActiveComponent();
	}

	public void setConfig(EditorListener config) {
		editor.setActionListener(config);
	}

	/**
	 * Delegates to the editor's setOutput, so the editor handles the stream.
	 */
	public void saveTo(OutputStream out) {
		editor.setOutput(out);
	}

	public void appendText(String text) {
		editor.submitText(text);
	}

	public void loadFile(File file, String location, ProjectFile project) {
		editor.setBase(file, location, project);
	}

	/**
	 * Completion sources are kept by the editor; the panel itself holds no list.
	 */
	public void addListener(CompletionSource valueListener) {
		editor.addCompletionSource(valueListener);
	}

	public void removeListener(CompletionSource valueListener) {
		editor.removeCompletionSource(valueListener);
	}

	public void setOption(int option, boolean enabled) {
		editor.commitLine(option, enabled);
	}

	public UndoTextArea2 getEditor() {
		return editor;
	}

	/**
	 * The editor is the link-resolving source for this data source.
	 */
	public LinkResolvingBase getSource() {
		return getEditor();
	}

	public String getLabel() {
		return title;
	}

	public void setReadOnly(boolean readOnly) {
		editor.findNextMark(readOnly);
	}

	public void setEditable(boolean editable) {
		// Inverts the flag, since the editor takes a frozen state rather than an editable one.
		editor.setFrozen2(!editable);
	}

    public void setWordWrap(boolean wrap) {
		editor.setAutoScroll(wrap);
	}

	public void commit() {
		editor.finalizeLine();
	}

	/**
	 * Calls resetSuspend before finalizeLine; commit skips that first step.
	 */
	public void discard() {
		editor.resetSuspend();
		editor.finalizeLine();
	}

	/**
	 * Runs on settings changes after the registration in init; recomputes row spans before
	 * relayout and then refreshes everything.
	 */
	public void start2() {
		editor.recomputeRowSpans();
		editor.relayoutIfChanged();
		editor.refreshAll();
	}

	public void stop2() {
	}

	public void report(int event, String child, String owner) {
		// currently not implemented
	}
    static {
        strings = new String[] {
            decodeChars(toCharBuffer("")),
            decodeChars(toCharBuffer("")),
            decodeChars(toCharBuffer("")),
            decodeChars(toCharBuffer("")),
            decodeChars(toCharBuffer("")),
            decodeChars(toCharBuffer("")),
            decodeChars(toCharBuffer("")),
            decodeChars(toCharBuffer("")),
            decodeChars(toCharBuffer("")),
            decodeChars(toCharBuffer("")),
            decodeChars(toCharBuffer("")),
            decodeChars(toCharBuffer("")),
            decodeChars(toCharBuffer("")),
            decodeChars(toCharBuffer("")),
            decodeChars(toCharBuffer("")),
            decodeChars(toCharBuffer("")),
            decodeChars(toCharBuffer("")),
            decodeChars(toCharBuffer("")),
            decodeChars(toCharBuffer("")),
            decodeChars(toCharBuffer("")),
            decodeChars(toCharBuffer("")),
            decodeChars(toCharBuffer("")),
            decodeChars(toCharBuffer("")),
            decodeChars(toCharBuffer("")),
          };
    }
    /**
     * A one-character input is XORed with a fixed key first; other lengths are returned as they
     * are.
     */
    private static char[] toCharBuffer(String s){
        char[] ret = s.toCharArray();
        if (ret.length == 1)
           ret[0] ^= 101;
        return ret;
    }
    /**
     * XORs each character in place with a key chosen by its index modulo five, then interns the
     * string.
     */
    private static String decodeChars(char[] array){
        for (int i = 0 , len = array.length ; i < len ; i++){
            array[i] ^= (((i % 5)) == 0) ? (20) : (
                    ((i % 5)) == 1) ? (48) : (
                    ((i % 5)) == 2) ? (62) : (
                    ((i % 5)) == 3) ? (57) : (101);
        }
        return new String(array).intern();
    }
}
