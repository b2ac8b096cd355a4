/*
 * Builds a help-viewing frame with a menu bar, a toolbar holding back and forward buttons and a
 * text field, a main NavigableHtmlPane, and a status bar. Only when a home URL is given does it
 * add a split pane whose left side is a tabbed sidebar of two navigation panes and a HelpPane, all
 * resolved against that home URL. Listener objects built with this frame call back into its
 * package-visible fields and methods such as htmlPane, setStatus and loadPage. The start page is
 * queued on the event thread so the constructor finishes first, while the file chooser and options
 * dialog are built on first use and reused. All UI text comes from a static string table filled
 * when the class loads.
 */
package unnamed;

import flgl.gui_util.GBLPanel;
import nativ.NativeLoader;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionListener;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.EnumSet;
import java.util.EventObject;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import solsavo.tool.SolsaVoDialog;

/**
 * Help browser window with a toolbar, an optional tabbed sidebar
 * and a status bar.
 */
public class HelpBrowser extends JFrame {
    NavigableHtmlPane htmlPane;
    ToolbarButton backButton, forwardButton;
    JTextField searchField;
    private JTabbedPane tabbedPane;
    private JLabel statusLabel;
    transient Map weakCache;
    private JSplitPane splitPane;
    /**
     * Base URL for resolving the sidebar pages; a non-null value is what selects the split-pane
     * layout in the constructor.
     */
    URL homeUrl;
    private String title;
    /**
     * Handed to ActionManager in setVisible, both when the window is registered and when it is
     * removed.
     */
    private transient Stateful2 sessionTracker;
    private String fileName;
    /**
     * Starts true and lets setSidebarVisible ignore requests that would not change the divider.
     */
    private boolean sidebarVisible;
    /**
     * Null until openFileChooser first runs.
     */
    ExtendedFileChooser fileChooser;
    /**
     * Null until showOptionsDialog first runs.
     */
    JDialog optionsDialog;
    private ActionListener actionHandler;

    /**
     * Filled once by the static block below; code throughout reads it by index, so the order of
     * entries in that block fixes what each index means.
     */
    private static String[] encodedStrings;

    static {
        // Each entry passes through toCharBuffer and then decodeString, and its position in this
        // array becomes its index in encodedStrings.
        char[][] raw =
        {
                toCharBuffer(""),
                toCharBuffer(""),
                toCharBuffer(""),
                toCharBuffer(""),
                toCharBuffer(""),
                toCharBuffer(""),
                toCharBuffer(""),
                toCharBuffer(""),
                toCharBuffer(""),
                toCharBuffer(""),
                toCharBuffer(""),
                toCharBuffer(""),
                toCharBuffer(""),
                toCharBuffer(""),
                toCharBuffer(""),
                toCharBuffer(""),
                toCharBuffer(""),
                toCharBuffer(""),
                toCharBuffer(""),
                toCharBuffer(""),
                toCharBuffer(""),
                toCharBuffer(""),
                toCharBuffer(""),
                toCharBuffer(""),
                toCharBuffer(""),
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

    static {
        // Runs at class load, before any constructor creates a pane, so every JEditorPane that
        // handles these two content types gets the custom kit classes; the class loader is passed
        // so the kit class can be found by name.
        JEditorPane.registerEditorKitForContentType(
                decodeString(toCharBuffer("")),
                CustomHtmlEditorKit.class.getName(),
                CustomHtmlEditorKit.class.getClassLoader() );
        JEditorPane.registerEditorKitForContentType(
                decodeString(toCharBuffer("")),
                CustomEditorKit.class.getName(),
                CustomEditorKit.class.getClassLoader() );
    }


    /** Creates the help browser window. */
    public HelpBrowser( URL homeUrl, URL startUrl, String title,
                       String fileName ) throws MalformedURLException {
        weakCache = new WeakHashMap();
        sidebarVisible = true;
        // One listener instance serves all three menus and the always-on-top toggle.
        actionHandler = new DialogActionListener(this);

        this.homeUrl = homeUrl;
        this.title = title;
        // The tracker gets a label built from the title.
        this.sessionTracker = new WindowStateHandle(this,
                "" + this.title + "");
        this.fileName = fileName;
        boolean useSplitPane = this.homeUrl != null; // has html sidebar?

        // Build the main menu bar.
        JMenuBar menuBar = new JMenuBar();
        // All three menus report to the same actionHandler.
        menuBar.add(new ShortcutMenu(65535,
                encodedStrings[15], 'F', null, false, encodedStrings[18],
                actionHandler));
        menuBar.add(new ShortcutMenu(65535,
                encodedStrings[26], 'E', null, false, encodedStrings[20],
                actionHandler));
        menuBar.add(new ShortcutMenu(65535,
                encodedStrings[16], 'V', null, false, encodedStrings[25],
                actionHandler));
        setJMenuBar(menuBar);

        getContentPane().add(createToolBar(), encodedStrings[17]);

        // Build side panels if we use a split pane view.
        NavigableHtmlPane navTree = null;
        NavigableHtmlPane navIndex = null;

        // When homeUrl is null, splitPane, tabbedPane and both navigation panes stay null, and
        // later code must check for that.
        if (useSplitPane) {
            splitPane = new JSplitPane();
            splitPane.setOneTouchExpandable(true);
            getContentPane().add(splitPane, encodedStrings[5]);

            tabbedPane = new JTabbedPane();
            navTree = new NavigableHtmlPane(false);
            navIndex = new NavigableHtmlPane(false);
        }

        htmlPane = createHtmlPane();
        // One hyperlink handler and one hover handler are shared by the main pane and, in the
        // split layout, by both sidebar panes.
        HyperlinkHandler2 l3 = new HyperlinkHandler2(this);
        MouseHoverHandler l4 = new MouseHoverHandler(this);

        HelpPane outlinePane = null;
        if (useSplitPane) {
            // Resolved relative to homeUrl; a MalformedURLException here propagates out of the
            // constructor.
            outlinePane = createPageView(new URL(homeUrl, encodedStrings[23]));

            // This handler goes only on the sidebar panes, which therefore notify both it and the
            // shared handler.
            HyperlinkHandler3 l1 = new HyperlinkHandler3(this);
            navTree.addHyperlinkListener(l1);
            navIndex.addHyperlinkListener(l1);
            navTree.addHyperlinkListener(l3);
            navIndex.addHyperlinkListener(l3);
            navTree.addMouseListener(l4);
            navIndex.addMouseListener(l4);
        }

        htmlPane.addHyperlinkListener(l3);
        htmlPane.addMouseListener(l4);

        if (useSplitPane) {
            tabbedPane.add(encodedStrings[13], new JScrollPane(navTree));
            tabbedPane.add(encodedStrings[24], new JScrollPane(navIndex));
            tabbedPane.add(encodedStrings[22], outlinePane);
            splitPane.setLeftComponent(tabbedPane);
        }

        JScrollPane mainScroller = new JScrollPane(htmlPane);
        if (useSplitPane) {
            splitPane.setRightComponent(mainScroller);
        } else {
            getContentPane().add(mainScroller);
        }

        Dimension screen = getToolkit().getScreenSize();
        // The window takes three quarters of the screen width and two thirds of its height, so a
        // 1920x1080 screen gives 1440x720.
        setSize(screen.width * 3 / 4, screen.height * 2 / 3);

        if (useSplitPane) {
            // 3/16 of the screen width equals a quarter of the window width; on a 1920-wide screen
            // the divider sits at 360.
            splitPane.setDividerLocation(screen.width * 3 / 16);

            URL treeUrl = new URL(homeUrl, encodedStrings[21]);
            // The sidebar pages load here during construction, unlike the start page, which is
            // queued below.
            navTree.loadAndHighlight(treeUrl, null, false);

            URL indexUrl = new URL(homeUrl, encodedStrings[14]);
            navIndex.loadAndHighlight(indexUrl, null, false);
        }

        // Status bar.
        JPanel statusBar = new JPanel(false);
        statusBar.setLayout(new FlowLayout(FlowLayout.LEADING, 0, 0));
        // A single space rather than empty text keeps the label at text height while no status is
        // shown.
        statusLabel = new JLabel(" ");
        IconToggleButton2 alwaysTopBtn =
                WindowUtils.createAlwaysOnTopToggle(statusLabel);
        alwaysTopBtn.addActionListener(actionHandler);
        statusBar.add(alwaysTopBtn);
        statusBar.add(statusLabel);
        getContentPane().add(statusBar, encodedStrings[19]);

        // Load the start URL later on the event thread.
        SwingUtilities.invokeLater(new OpenUrlTask(this, startUrl));
    }

    /**
     * Returns null for events whose source is not a NavigableHtmlPane, so callers must handle
     * null.
     */
    static NavigableHtmlPane editorPaneOf( EventObject event ) {
        if (event.getSource() instanceof NavigableHtmlPane)
            return (NavigableHtmlPane) event.getSource();
        return null;
    }

    /**
     * Assigns backButton, forwardButton and searchField as a side effect, and both navigation
     * buttons share one PairActionListener.
     */
    private IconToolBar createToolBar() {
        IconToolBar toolBar = WindowUtils.createPanel();

        backButton = new ToolbarButton(encodedStrings[11], encodedStrings[9],
                WindowUtils.configFile(encodedStrings[10]));
        forwardButton = new ToolbarButton(encodedStrings[12], encodedStrings[7],
                WindowUtils.configFile(encodedStrings[8]));

        PairActionListener navigator = new PairActionListener(this);
        toolBar.addButtons(new AbstractButton[] {backButton, forwardButton},
                navigator);

        toolBar.addSeparator();

        // Twenty columns wide; pressing Enter fires UrlFieldListener.
        searchField = new UndoableTextField("", 20);
        searchField.addActionListener(new UrlFieldListener(this));
        toolBar.add(searchField);

        return toolBar;
    }

    /** Creates the main HTML pane with its caret and listeners. */
    public NavigableHtmlPane createHtmlPane() {
        // The main pane is built with true, while the sidebar panes are built with false.
        NavigableHtmlPane pane = new NavigableHtmlPane(true);
        // The custom caret replaces the default, and its selection is marked visible right away.
        pane.setCaret(new SelectionAlwaysVisibleCaret(this));
        pane.getCaret().setSelectionVisible(true);
        pane.addStateListener(new ButtonStateListener(this));
        pane.addPageListener(new LabelUpdater(this));
        return pane;
    }

    // Wraps a URL in a PageSource, using a path for one protocol.

    private HelpPane createPageView( URL url ) {
        PageSource source = null;

        // The protocol is compared with a table entry; on a match the URL becomes a local path for
        // PageSource, otherwise PageSource gets the URL itself.
        if ( url.getProtocol().equals(encodedStrings[27]) ) {
            String path = UrlPaths.urlToPath(url);
            source = new PageSource(path, false);
        } else {
            source = new PageSource(url);
        }

        HelpPane taskPane = new HelpPane(source);
        // A zero minimum size lets the split pane drag the divider all the way over this page
        // view.
        Dimension zeroSize = new Dimension(0, 0);
        taskPane.setMinimumSize(zeroSize);
        taskPane.addLinkListener(new LinkOpener(this));
        return taskPane;
    }

    // Creates the file chooser on first use and shows it.

    final void openFileChooser() {
        // Building the chooser only once means its filter and listener are attached a single time
        // and later calls reuse it.
        if (fileChooser == null) {
            EnumSet options = EnumSet.noneOf(FileChooserOption.class);
            fileChooser = new ExtendedFileChooser(FileChooserMode.OPEN, this,
                    encodedStrings[15], options);

            ExtensionFileFilter filter = new ExtensionFileFilter(encodedStrings[28]);
            fileChooser.addChoosableFileFilter(filter);
            // The filter is added to the choices and also made the active one.
            fileChooser.setFileFilter(filter);

            fileChooser.addExtraControls();
            fileChooser.addActionListener(new OpenFileListener4(this));
        }
        fileChooser.setDialogVisible(true);
    }

    // Creates the dialog with a text field and two check boxes on first use.

    public void showOptionsDialog() {
        // Same lazy pattern as the file chooser; because the dialog is reused, the find field and
        // both check boxes keep their values between showings.
        if (optionsDialog == null) {
            optionsDialog = new SolsaVoDialog(this, encodedStrings[6]);

            GBLPanel content = new GBLPanel();
            optionsDialog.getContentPane().add(content, encodedStrings[5]);

            content.addLabel(encodedStrings[2], 33280);

            UndoableTextField findField = new UndoableTextField(20);
            content.add(findField, 33419);

            JCheckBox caseBox = new JCheckBox(encodedStrings[1]);
            content.add(caseBox, 33803);

            JCheckBox upBox = new JCheckBox(encodedStrings[4]);
            content.add(upBox, 33803);

            JPanel filler = new JPanel(false);
            content.add(filler, 1055);

            // The listener receives the text field and both check boxes.
            ActionListener findAction = new FindActionListener(this,
                    findField, upBox, caseBox);
            content.addButtonPanel(encodedStrings[0], encodedStrings[3],
                    513, findAction);

            content.finish();
            // Packing and centring happen only when the dialog is created, so later showings open
            // wherever it was left.
            optionsDialog.pack();
            optionsDialog.setLocationRelativeTo(this);
        }
        optionsDialog.setVisible(true);
    }

    /** Loads a page into the main pane. */
    public boolean loadPage( URL url ) {
        // A null URL counts as success, and the pane is left untouched.
        if (url == null)
            return true;
        return htmlPane.loadAndHighlight(url, null, false);
    }

    /** Loads a page into the main pane, passing true as the last flag. */
    public boolean loadPageAndRecord( URL url ) {
        if (url == null)
            return true;
        // Differs from loadPage only in passing true as the last argument to loadAndHighlight.
        return htmlPane.loadAndHighlight(url, null, true);
    }

    /** Selects the first sidebar tab. */
    public void selectFirstTab() {
        // Finds the tab by the same title used when it was added; tabbedPane exists only in the
        // split layout.
        int index = tabbedPane.indexOfTab(encodedStrings[13]);
        tabbedPane.setSelectedIndex(index);
    }

    /** Shows or hides the sidebar. */
    public void setSidebarVisible( boolean visible ) {
        // Does nothing without a sidebar or when the requested state is already in effect.
        if (splitPane == null || visible == sidebarVisible)
            return;
        // Showing uses a proportional location of a quarter, while hiding moves the divider to
        // pixel 0.
        if (visible)
            splitPane.setDividerLocation(0.25);
        else
            splitPane.setDividerLocation(0);
        sidebarVisible = visible;
    }

    @Override
    public void setVisible( boolean visible ) {
        super.setVisible(visible);
        // Showing registers the window with ActionManager under a label built from the title, and
        // hiding removes it; both use the same sessionTracker.
        if (visible)
            ActionManager.getInstance()
                    .addWindowItem(encodedStrings[29] + title + "", this, sessionTracker);
        else
            ActionManager.getInstance().removeWindowItem(this, sessionTracker);
    }

    // Sets the text of the status label.

    void setStatus( String text ) {
        statusLabel.setText(text);
    }

    /** Clears the status label. */
    final void clearStatus() {
        // A single space, as in the constructor, keeps the label's height.
        statusLabel.setText(" ");
    }

    @Override
    public void addNotify() {
        super.addNotify();
        // Runs after super.addNotify so a native window exists; the icon is set only on Windows
        // and only when a file name was given, using a path under the library directory.
        if (Platform.isWindows() && fileName != null)
            NativeLoader.setIcon(this,
                    new File(AppPaths.getLibDir(), fileName).getAbsolutePath());
    }

    // Perturbs a string into an obfuscated char buffer.

    private static char[] toCharBuffer( String original ) {
        // Only single-character strings change here, having their one character XORed with 26;
        // other strings pass through unchanged.
        char[] buffer = original.toCharArray();
        if ( buffer.length == 1 ) {
            buffer[0] ^= (char) 26;
        }
        return buffer;
    }

    // Recovers the original string from an obfuscated char buffer.

    private static String decodeString( char[] buffer ) {
        // Each character is XORed with one of five constants chosen by its index modulo 5, and the
        // result is interned so equal strings share one instance.
        for ( int index = 0, length = buffer.length; length > index; index++ ) {
            buffer[index] ^= (char) ((int) (index % 5) / 1 == 0 ? 39 : ((int) (index % 5) > 1 ? ((int) (index % 5) > 2 ? ((int) (index % 5) > 3 ? 26 : 11) : 80) : 87));
        }
        return new String(buffer).intern();
    }
}
