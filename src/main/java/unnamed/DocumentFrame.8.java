package unnamed;
import java.awt.Component;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDesktopPane;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextArea;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

import solsavo.FileData;
import solsavo.Tool;
import solsavo.tool.SolsaVoDialog;

public class DocumentFrame extends ManagedWindow implements ActionListener, BoardListener,
    StatusListener, KeyHandler, Lifecycle, ClassInfo, ArrayListener, MessageHandler {
  private static boolean dontShowAgain;
  private static String[] labels2;
  private static String lastStatus;

  public static final String APP_TITLE;

  private static Map cacheMap;

  public static final int FLAG_BIT_2 = 2;

  public static final int FLAG_A = 4;

  public static final int FLAG_BIT_4096 = 4096;

  private static int[] actionCodes;

  static DocumentState currentDocument;

  private static int backupCounter;

  private static boolean backupStarted;

  private static boolean isDirty;

  private static boolean autoSave2;

  private static boolean compileOnSave;

  private static final int MENU_FLAG_ONE = 1;

  private static final int MENU_FLAG_TWO = 2;

  private static final int MAX_RETRIES = 4;

  private static final String[] labels8;

  private static final int BUTTON_FLAG_ONE = 1;

  private static final int BUTTON_FLAG_TWO = 2;

  private static final int BUTTON_FLAG_FOUR = 4;

  private static final int BUTTON_FLAG_EIGHT = 8;

  private static final int BUTTON_FLAG_SIXTEEN = 16;

  /**
   * The bits of activeTabIndex select the toolbar sections built by rebuildToolBar and the check
   * states of the popup entries.
   */
  static int activeTabIndex;

  static SolsaVoDialog dialog;

  private static JComboBox comboBox;

  private static JTextArea messageArea;

  private static int lastVersion;

  private static ViewContext projectModel;

  private static int errorCount;

  private static Comparator fileComparator;

  private static String[] emptyResults;

  static int columns;

  /**
   * columnWidths and defaults are indexed from 0 to instanceCount - 1. Entries at or past columns
   * are stored inverted in activeTabIndex.
   */
  static int instanceCount;

  static int[] columnWidths;

  static String[] defaults;

  private static JPanel mainPanel;

  private static JLabel firstLabel;
  private static JLabel positionLabel;

  EditorPanel editor;

  private ProjectFile documentHolder;

  private Settings settings;

  private String fileName;

  private File currentFile;

  private boolean changed;

  private IconToolBar toolBar;

  private JToggleButton toggleButton;

  private CheckItem autoCheckItem;

  private CheckItem projectCheckItem;

  private CheckItem closeAction;

  private ShortcutMenu fileMenu2;

  private int menuInsertIndex;

  private ToggleItem buildModel;

  private List listeners = new ArrayList();

  private AcceleratedMenuItem findAction;

  private AcceleratedMenuItem replaceAction;

  private AcceleratedMenuItem gotoAction;

  private AcceleratedMenuItem commentAction;

  private AcceleratedMenuItem formatAction;

  private CheckItem regexCheckBox;

  private CheckItem[] checkboxes;

  private ActionListener defaultListener = new CommandListener(this);

  private ToolbarButton buildButton;

  private ToolbarButton projectButton;

  private ToolbarButton recentChooser;

  private ToolbarButton debugButton;

  private ToolbarButton exportChooser;

  private ToolbarButton cleanButton;

  private ToolbarButton profileButton;

  private ToolbarButton coverageButton;

  private ToolbarButton[] recentItems;

  private JPopupMenu contextMenu;

  private ActionListener popupListener = new FlagToggleListener(this);

  private ShortcutMenu fileItem;

  private List pendingFiles;

  private ActionProvider mouseListener = new ActionContextSupplier(this);

  private int focusIndex;

  private static String[] strings;

  /**
   * The sections shown are chosen by bits of activeTabIndex: BUTTON_FLAG_EIGHT, BUTTON_FLAG_TWO,
   * BUTTON_FLAG_ONE and FLAG_A. When BUTTON_FLAG_SIXTEEN is clear, the tool buttons are appended
   * after them. The check argument swaps several labels and icons for their alternates.
   * pendingFiles must already be filled by loadTools, because it is iterated without a null test.
   */
  private void rebuildToolBar(boolean check) {
    boolean flag2 = true;
    final int settingsLevel = settings.getCurrentIndex();

    if (toolBar == null) {
      toolBar = WindowUtils.createPanel();

      toolBar.addMouseListener(new PopupMouseAdapter(this));

      updateToolBarVisibility();

      toolBar.setDisplayMode(getIconStyle());

      // flag2 stays false only on the first build. A fresh toolbar needs no revalidate or repaint
      // at the end.
      flag2 = false;
    } else {
      // On a rebuild, this frame is detached from the old buttons before they are dropped, so
      // discarded buttons keep no listener back to the frame.
      SwingUtil.removeListenerRecursive(toolBar, this);
      toolBar.removeAll();
    }

    if (toggleButton == null) {
      toggleButton = new ToggleItem(strings[201], strings[190],
          WindowUtils.configFile(strings[206]), false);
      toggleButton.addActionListener(this);
    }

    if ((activeTabIndex & BUTTON_FLAG_EIGHT) != 0) {
      toolBar.addButtons(new AbstractButton[] {
          new ToolbarButton(strings[86],
              strings[187],
              WindowUtils.configFile(strings[193]), 0),
          new ToolbarButton(strings[134],
              strings[158],
              WindowUtils.configFile(strings[171]), 0),
          new ToolbarButton(strings[198],
              strings[212],
              WindowUtils.configFile(strings[175]), FLAG_A),
          new ToolbarButton(strings[195],
              strings[209],
              WindowUtils.configFile(strings[205]), 0), null},
          this);
    }

    if ((activeTabIndex & BUTTON_FLAG_TWO) != 0) {
      toolBar.addButtons(new AbstractButton[] {
          new ToolbarButton(strings[25],
              strings[183],
              WindowUtils.configFile(strings[208])),
          new ToolbarButton(strings[31],
              strings[202],
              WindowUtils.configFile(strings[197])),
          new ToolbarButton(strings[35],
              strings[168],
              WindowUtils.configFile(strings[157])),
          new ToolbarButton(strings[33],
              strings[180],
              WindowUtils.configFile(strings[176])), null},
          this);
    }

    if ((activeTabIndex & BUTTON_FLAG_ONE) != 0) {
      toolBar.addButtons(new AbstractButton[] {
          new ToolbarButton(strings[127],
              strings[169],
              WindowUtils.configFile(strings[188])),
          new ToolbarButton(strings[164],
              strings[218],
              WindowUtils.configFile(strings[200])),
          buildModel = new ToggleItem(strings[167],
              strings[213],
              WindowUtils.configFile(strings[166]), false),
          toggleButton}, this);

      if (LanguageRegistry.isSupported(settingsLevel)) {
        toolBar.addButtons(new AbstractButton[] {
            new ToolbarButton(strings[196],
                strings[192],
                WindowUtils.configFile(strings[160]))},
            this);
      }

      if (LanguageRegistry.usesPackages(settingsLevel)) {
        toolBar.addButtons(new AbstractButton[] {
            new ToolbarButton(strings[177],
                strings[216],
                WindowUtils.configFile(strings[162]))},
            this);
      }

      if (!settings.getLangString(43).equals("")) {
        toolBar.addButtons(new AbstractButton[] {buildButton = new ToolbarButton(
            strings[211], strings[119],
            WindowUtils.configFile(strings[156]), 0)}, this);
      }

      toolBar.addButtons(new AbstractButton[] { null}, null);
    } else {
      // This is cleared when the section that creates it is absent, so setControlsEnabled skips it
      // instead of updating a button that is no longer shown.
      buildModel = null;
    }

    recentItems = null;

    if ((activeTabIndex & FLAG_A) != 0) {
      // Slots stay null wherever the language string for that code is empty. Index i1 lines up
      // actionCodes, labels8 and recentItems.
      recentItems = new ToolbarButton[actionCodes.length];
      for (int i1 = 0; i1 < actionCodes.length; i1++) {
        int code = actionCodes[i1];

        if (!settings.getLangString(code).equals("")) {
          // Only code 15, and only when check is set, uses the alternate label and tooltip in
          // place of the ones from Settings.
          boolean useAlt = check && code == 15;
          ToolbarButton button = new ToolbarButton(useAlt ? strings[186]
              : Settings.getButtonLabel(code), useAlt ? strings[173]
              : Settings.getButtonTooltip(code), WindowUtils.configFile(labels8[i1]), 0);

          toolBar.add(button);
          button.addActionListener(this);

          recentItems[i1] = button;
        }
      }

      // This button and the one further down both set recentChooser. One needs check clear and the
      // other needs check set, so at most one of them is created per call.
      if (!settings.getLangString(23).equals("") && !check) {
        recentChooser = new ToolbarButton(strings[7],
            strings[184],
            WindowUtils.configFile(strings[215]), 0);
        toolBar.add(recentChooser);
        recentChooser.addActionListener(this);
      }

      if (!settings.getLangString(33).equals("")) {
        debugButton = new ToolbarButton(strings[103],
            strings[172], WindowUtils.configFile(strings[203]),
            0);
        toolBar.add(debugButton);
        debugButton.addActionListener(this);
      }

      if (!settings.getLangString(28).equals("")) {
        cleanButton = new ToolbarButton(check ? strings[199]
            : strings[194], check ? strings[185]
            : strings[217], check ? WindowUtils.configFile(strings[215])
            : WindowUtils.configFile(strings[189]), 0);
        toolBar.add(cleanButton);
        cleanButton.addActionListener(this);
      }

      if (!settings.getLangString(38).equals("")) {
        exportChooser = new ToolbarButton(
            check ? strings[204]
                : strings[214],
            strings[170]
                + (check ? strings[182]
                    : strings[210]),
            WindowUtils.configFile(check ? strings[203]
                : strings[155]), 0);
        toolBar.add(exportChooser);
        exportChooser.addActionListener(this);
      }

      if (check && documentHolder != null) {
        projectButton = new ToolbarButton(strings[163],
            strings[174],
            WindowUtils.configFile(strings[178]), 0);
        toolBar.add(projectButton);
        projectButton.addActionListener(this);
      }

      if (!settings.getLangString(23).equals("") && check
          && documentHolder != null) {
        recentChooser = new ToolbarButton(strings[9],
            strings[207],
            WindowUtils.configFile(strings[159]), 0);
        toolBar.add(recentChooser);
        recentChooser.addActionListener(this);
      }

      if (LanguageRegistry.usesPackages(settingsLevel)) {
        profileButton = new ToolbarButton(strings[181],
            strings[165],
            WindowUtils.configFile(strings[161]), 0);
        toolBar.add(profileButton);
        profileButton.addActionListener(this);

        coverageButton = new ToolbarButton(strings[90],
            strings[179],
            WindowUtils.configFile(strings[191]), 0);
        toolBar.add(coverageButton);
        coverageButton.addActionListener(this);
      }

      toolBar.addSpacer();
    }

    if ((activeTabIndex & BUTTON_FLAG_SIXTEEN) == 0) {

      Iterator i2 = pendingFiles.iterator();

      while (i2.hasNext()) {
        ToolMenuBuilder builder = (ToolMenuBuilder) i2.next();

        List list = builder.getToolbarButtons();

        Iterator i3 = list.iterator();
        while (i3.hasNext()) {
          ToolbarButton button = (ToolbarButton) i3.next();

          toolBar.add(button);
        }
      }
    }

    // Flags at or past "columns" are stored inverted.
    for (int i1 = 0; i1 < instanceCount; i1++) {
      boolean selected = (activeTabIndex & columnWidths[i1]) != 0;

      if (i1 >= columns)
        selected = !selected;

      // The popup's components are read by position and cast to CheckItem. This relies on
      // showContextMenu adding exactly instanceCount CheckItems in defaults order.
      if (contextMenu != null)
        ((CheckItem) contextMenu.getComponent(i1)).setSelected(selected);
      if (checkboxes != null)
        checkboxes[i1].setSelected(selected);
    }

    if (flag2) {
      toolBar.revalidate();
      toolBar.repaint();
    }

    // The enabled state is reapplied because toggleButton and buildModel may have just been
    // recreated.
    if (editor != null)
      setControlsEnabled(editor.isActive());
  }

  /**
   * toggleButton, autoCheckItem and projectCheckItem are dereferenced without a test, so
   * rebuildToolBar must have run and the check items must exist first. Turning controls off also
   * clears the auto state, the toggle and the collapsed state.
   */
  private void setControlsEnabled(boolean flag) {
    if (editor != null)
      editor.setActive(flag);

    projectCheckItem.setSelected(flag);
    if (buildModel != null)
      buildModel.setSelected(flag);

    toggleButton.setEnabled(flag);
    autoCheckItem.setEnabled(flag);

    if (!flag) {
      autoCheckItem.setState(false);
      toggleButton.setSelected(false);
      editor.setCollapsed(false);
    }
  }

  private void updateCheckStates() {
    setControlsEnabled(settings.getBooleanFromDefault(16));

    closeAction.setSelected(settings.getBooleanFromDefault(17));
    editor.setReadOnly3(settings.getBooleanFromDefault(17));
  }

  public void selectRegion(int a, int b, int c, int d, boolean byEnd) {
    editor.selectRange(a, b, c, d, byEnd);
  }

  public int getEditorRow() {
    return editor.getCaretLine();
  }

  public int getEditorColumn() {
    return editor.getCaretColumn();
  }

  public void setLineMarked(int line, boolean byLine) {
    editor.scrollToLine(line, byLine);
  }

  public void onRegion(int a, int b, int c, int d) {
    String label = strings[422]
        + EditorPanel.formatPosition(a, b);

    findAction.setEnabled((b & 1) != 0);
    findAction.setText(label);

    gotoAction.setEnabled((b & 1) != 0);
    gotoAction.setText(strings[422]
        + EditorPanel.formatPosition(a, b));

    String label2 = strings[423]
        + EditorPanel.formatPosition(c, d);

    replaceAction.setEnabled((d & 1) != 0);
    replaceAction.setText(label2);

    commentAction.setEnabled((d & 1) != 0);
    commentAction.setText(label2);
  }

  public int getSettingsLevel() {
    return settings.getCurrentIndex();
  }

  /**
   * Returns true if this frame is in front of the other frames of its desktop pane. Without a
   * frame, this always returns true.
   *
   * @return true if this frame appears in front of other frames
   */
  final boolean isFrontmost() {
    // This runs before the frame test, so a minimized window reports false even when it has no
    // frame.
    if (isMinimized()) {
      return false;
    }

    if (frame == null) {
      return true;
    }

    JDesktopPane desktopPane = frame.getDesktopPane();

    if (desktopPane == null) {
      return false;
    }

    // JDesktopPane positions count within a layer, and 0 is the frontmost frame of that layer.
    return desktopPane.getPosition(frame) == 0;
  }

  public void runProjectAction(int action, boolean check) {
    if (currentFile == null) {
      return;
    }

    ActionManager.openFile(this, action, check);
  }

  public void openFileTool() {
    if (currentFile == null) {
      return;
    }

    ActionManager.notifyStatusDefault(this);
  }

  public List getMarkedLines() {
    return editor.flaggedRowNumbers();
  }

  public List getErrorLines() {
    return editor.flaggedRowStarts();
  }

  public void showSaveWarning(Component component) {
    if (checkSyntaxOfFile()) {
      MessageDialog.showInformation(component, strings[52]
          + fileName + strings[424]
          + strings[425]);
    }
  }

  /**
   * The second result comes back through the one-element array flag2, and that flag is what gets
   * returned. Any early exit clears the line flags with an empty array and returns false.
   * showSaveWarning shows its message only when this is true.
   */
  private boolean checkSyntaxOfFile() {
    if (currentFile == null || !fileName.endsWith(strings[45])) {
      editor.applyLineFlags(new boolean[0]);
      return false;
    }

    NamedMembers x = getFileInfo();

    if (x == null) {
      editor.applyLineFlags(new boolean[0]);
      return false;
    }

    List list = x.getMethods();

    String[] methodArray = new String[list.size()];
    for (int i1 = 0; i1 < list.size(); i1++) {
      methodArray[i1] = ((EntryName) list.get(i1)).getName();
    }

    String pkg = getCurrentPackage();

    String s1 = ClassPathUtil.stripPackage(currentFile.getParent(), pkg);
    boolean[] flag2 = new boolean[1];

    boolean[] flags = ClassFileScanner.findStaleClasses(fileName, s1, getPackageName(), pkg,
        methodArray, editor.getBaseState(), flag2);
    editor.applyLineFlags(flags);

    return flag2[0];
  }

  /**
   * Clears the line flags of the editor.
   */
  public void clearErrors() {
    editor.applyLineFlags((boolean[]) null);
  }

  private void updateMenuItems() {
    ProjectFile project = ProjectFile.findProjectContaining(currentFile);
    // The menu items are enabled, and titled with the project's short name, only while some open
    // project holds the current file.
    changed = project != null;

    for (int i1 = 0; i1 < listeners.size(); i1++) {
      AcceleratedMenuItem item = (AcceleratedMenuItem) listeners.get(i1);

      item.setEnabled(changed);
      if (changed) {
        item.setText(strings[147]
            + project.getShortName());
      } else {
        item.setText(strings[146]);
      }
    }
  }

  private void loadProject() {
    if (currentFile == null) {
      confirmReset(null);
      return;
    }

    boolean added = false;
    if (documentHolder == null) {

      // flag3 is filled in by chooseDocument and handed to addFile unchanged.
      boolean[] flag3 = new boolean[1];
      ProjectFile pd = ProjectFile.showRecentDialog(getWindowContainer(), currentFile, flag3);

      if (pd != null && pd.addFile(currentFile, flag3[0])) {
        ActionManager.getInstance().refreshProjectNode(pd);
      }

      // This is set even when no project was chosen or the add failed.
      added = true;

    }

    if (documentHolder == null) {
      return;
    }

    documentHolder.open(currentFile, added);
  }

  private void confirmReset(String msg) {
    if (MessageDialog
        .askQuestion(
            editor,
            (msg != null ? msg + strings[516] : strings[517])
                + strings[514],
            strings[515],
            strings[134], strings[149],
            false)) {
      reopenCurrent();
    }
  }

  public void loadFiles(List files) {

    editor.clearContents();
    editor.getRowWidths();
    if (files != null)
      editor.markLinesSelected(files);
  }

  public void setHighlighting(boolean flag) {
    editor.moveCaret(flag);
  }

  public void setBookmarks(List list, boolean flag) {
    editor.jumpToMark(list, flag);
  }

  private void jumpToErrorLine() {
    int line = ErrorHandler.parseLineOf(editor);
    if (line < 0) {
      return;
    }

    editor.moveToRow(line, true);
  }

  public void accept(LocationEntry[] types) {

    int menuComponentCount = fileMenu2.getMenuComponentCount();
    // The count is read once before the loop, and removal is always at menuInsertIndex because
    // later items shift down. The last menu component is kept. For example, with 7 components and
    // an insert index of 3, indices 3 to 5 are removed and the trailing item stays.
    for (int i = menuInsertIndex; i < menuComponentCount - 1; i++) {
      fileMenu2.remove(menuInsertIndex);
    }

    for (int i = 0; i < types.length; i++) {
      JMenuItem menuObject = new AcceleratedMenuItem(types[i].getName(),
          types[i].getLocation());
      menuObject.addActionListener(defaultListener);
      // Inserting at menuInsertIndex + i keeps the new items in the order of types, ahead of the
      // kept trailing component.
      fileMenu2.insert(menuObject, menuInsertIndex + i);
    }
  }

  private void clearProjectState() {

    List list = ProjectFile.findProjectsContaining(currentFile);

    for (int i1 = 0; i1 < list.size(); i1++) {
      ProjectFile pd = (ProjectFile) list.get(i1);
      pd.refreshEditor(false, false, false, false);
    }
  }

  private void openFindDialog() {
    openDialog(strings[181], strings[236]);
  }

  private void openFindAllDialog() {
    openDialog(strings[91], strings[90]);
  }

  private void openFindInFilesDialog() {
    openDialog(strings[421], strings[420]);
  }

  private void openDialog(String tabName, String title) {
    new RecentItemsDialog(owner, tabName, title, this, null, null, errorCount);
  }

  /**
   * Returns the qualified names of the members of the current document. Unless flag is set,
   * abstract members are left out.
   *
   * @param flag
   *          if true, use the full member list, abstract members included.
   * @return the qualified member names, or an empty array if there are none to offer.
   */
  private String[] getQualifiedMembers(boolean flag) {

    if (currentFile == null) {
      confirmReset(null);
      return emptyResults;
    }

    if (!currentFile.getName().endsWith(strings[45])) {
      MessageDialog.showError(editor, strings[50]);
      return emptyResults;
    }

    NamedMembers x = getFileInfo();

    if (x == null) {
      MessageDialog.showError(editor, strings[49]);
      return emptyResults;
    } else if (x.getSignature() != null) {
      MessageDialog.showError(editor, strings[48]
          + x.getSignature());
      return emptyResults;
    }

    List list;
    if (flag) {
      list = new ArrayList(x.getMethods());
    } else {
      list = new ArrayList(x.getFields());
    }

    if (!flag) {

      // This walks backwards so a removal does not shift an unvisited entry into the current
      // index.
      for (int i1 = list.size() - 1; i1 >= 0; i1--) {
        if (((EntryName) list.get(i1)).getModifiers().contains(MemberModifier.ABSTRACT))
          list.remove(i1);
      }
    }

    // The emptiness check applies only when flag is false. With flag set, an empty method list
    // yields a zero-length array with no message.
    if (list.size() == 0 && !flag) {

      MessageDialog.showError(editor, strings[44]
          + (flag ? strings[46]
          : strings[47]));
      return emptyResults;
    }

    String s = x.getPackage();

    // A package prefix is added only when one exists. For example, package "a.b" and name "C" give
    // "a.b.C". A single entry is not sorted.
    String s1 = s == null ? "" : s + ".";
    String[] results;
    if (list.size() == 1) {
      results = new String[] {s1 + ((EntryName) list.get(0)).getName()};
    } else {
      Collections.sort(list, fileComparator);

      results = new String[list.size()];
      for (int i = 0; i < list.size(); i++) {
        results[i] = s1 + ((EntryName) list.get(i)).getName();
      }
    }

    return results;
  }

  private void openFindDialogForFile() {
    openDialogForMembers(strings[181], strings[236], false);
  }

  private void openFindAllDialogForFile() {
    openDialogForMembers(strings[91], strings[90], false);
  }

  private void openFindInFilesDialogForFile() {
    openDialogForMembers(strings[421], strings[420], true);
  }

  private void openDialogForMembers(String arg0, String arg1, boolean arg2) {

    String[] methods = getQualifiedMembers(arg2);
    if (methods.length == 0) {
      return;
    }

    // A single member skips the picker dialog. It is recorded as recent and opened directly.
    if (methods.length == 1) {
      RecentItemsDialog.recordRecent(methods[0], arg0);
      openWithDefaults(arg1, methods[0], editor, 0);
      return;
    }

    new RecentItemsDialog(owner, arg0, arg1, this, methods, null, 0);
  }

  public String getSourcePath() {

    if (currentFile == null) {
      return null;
    }

    String s = ClassPathUtil.sourceRoot(currentFile);

    String s1 = getPackageName();

    // The package name is appended after File.separator exactly as returned. It is empty for
    // languages without packages, and then only the source root is returned.
    if (s1 != null && s1.length() > 0)
      return s + File.separator + s1;
    else
      return s;
  }

  public void openWithDefaults(String title, String text, Component w,
      int flags) {

    if (currentFile == null) {
      confirmReset(null);
      return;
    }

    Settings settings;
    if (documentHolder != null) {
      // This changes the selected index on the project's own preferences object before they are
      // passed on.
      settings = documentHolder.getPreferences();
      settings.selectIndex(3);
    } else {
      settings = this.settings;
    }

    openFileWithOptions(title, text, documentHolder, settings, getSourcePath(),
        regexCheckBox.getState(), w, (flags & errorCount) != 0);
  }

  private void showContextMenu(int x1, int y) {
    // The popup is built once, with one CheckItem per column in defaults order. Later state
    // changes are pushed into it by rebuildToolBar.
    if (contextMenu == null) {
      contextMenu = new JPopupMenu();

      Object[] entries = new Object[instanceCount];

      for (int i2 = 0; i2 < instanceCount; i2++) {
        boolean selected = (activeTabIndex & columnWidths[i2]) != 0;

        if (i2 >= columns)
          selected = !selected;

        entries[i2] = new CheckItem(defaults[i2], selected);
      }

      ShortcutMenu.addItems(contextMenu, entries, popupListener);
    }

    // This avoids showing the popup again while it is already open.
    if (contextMenu.isVisible())
      return;

    contextMenu.show(toolBar, x1, y);
  }

  public String getPackageName() {

    if (!LanguageRegistry.usesPackages(settings.getCurrentIndex()))
      return "";

    return getCurrentPackage0(settings);
  }

  @Override
  protected JComponent getPanel() {
    initSharedPanel();

    return mainPanel;
  }

  private void updateToolbarButtons(int mask) {
    initSharedPanel();

    // Bit 0 enables firstLabel and bit 1 enables positionLabel. initSharedPanel runs first so both
    // labels exist.
    firstLabel.setEnabled((mask & 1) != 0);
    positionLabel.setEnabled((mask & 2) != 0);
  }

  @Override
  protected JToolBar getToolBar() {
    return toolBar;
  }

  public void applySettings(StructurePanel arg0) {

    settings.applyPanel(ActionManager.getInstance(), settings.getCurrentIndex(), arg0);
  }

  public void saveSettings() {
    settings.saveSection(ActionManager.getInstance(), StructurePanel.CSD);
  }

  private boolean canCompile() {

    if (currentFile == null || !fileName.endsWith(strings[45]))
      return false;

    NamedMembers x = getFileInfo();

    if (x == null) {
      return false;
    }

    List list = x.getMethods();

    String[] methodArray = new String[list.size()];
    for (int i1 = 0; i1 < list.size(); i1++) {
      methodArray[i1] = ((EntryName) list.get(i1)).getName();
    }

    String pkg = getCurrentPackage();

    String s1 = ClassPathUtil.stripPackage(currentFile.getParent(), pkg);

    // There is no class directory to compare against, so nothing is reported as out of date.
    if (s1 == null) {
      return false;
    }

    return ClassFileScanner.isOutOfDate(fileName, s1, getPackageName(), pkg, methodArray);
  }

  private void setMenuItemEnabled(boolean b) {
    SwingUtil.setVisibleAndEnabled(formatAction, b);
  }

  /**
   * Gets the file name, with a marker added if the editor has pending changes.
   */
  @Override
  public String getTypeName() {
    File f = new File(fileName);

    String name = f.getName();
    if (editor != null && editor.hasPendingChanges()) {
      name += strings[89];
    }

    return name;
  }

  @Override
  protected void updateUi() {
    super.updateUi();

    if (contextMenu != null)
      SwingUtilities.updateComponentTreeUI(contextMenu);
  }

  private boolean confirmMultipleFiles() {

    // dontShowAgain is static, so once checked it silences this prompt for every frame.
    if (dontShowAgain)
      return false;

    if (!LanguageRegistry.isCommentCapable(settings.getCurrentIndex()))
      return false;

    if (documentHolder == null)
      return false;

    Set set = documentHolder.getFiles();

    if (set.size() < 2)
      return false;

    int i = 0;

    Iterator iterator = set.iterator();

    while (iterator.hasNext()) {
      File _file = (File) ((File) iterator.next());

      String name = _file.getName().toLowerCase();

      // A file counts at most once, even if it ends with several suffixes from labels2. Names are
      // lowercased before matching. At least two matching files are needed to ask.
      for (int i1 = 0; i1 < labels2.length; i1++) {
        if (name.endsWith(labels2[i1])) {
          i++;
          break;
        }
      }
    }

    if (i < 2) {
      return false;
    }

    DialogResult m = MessageDialog.showDialog(editor, strings[239],
        strings[237],
        strings[238], strings[149],
        MessageType.QUESTION, EnumSet.of(DialogOption.ADD_DONT_SHOW_AGAIN_CHECK));

    if (m.isDontShowAgainChecked())
      dontShowAgain = true;

    // Only the first option of the dialog counts as a yes.
    return m.getResult() == 0;
  }

  /**
   * Checks whether the current language setting fits the extension of the file, and offers to
   * switch it if not.
   */
  private void checkPackageDeclaration(Component c, String line) {

    // When line ends with the same extension as fileName, nothing is checked. A null line skips
    // this test. A fileName without a dot returns only when line is non-null.
    if (line != null) {
      int i = fileName.lastIndexOf('.');

      if (i < 0)
        return;

      String extension = fileName.substring(i);

      int i1 = line.lastIndexOf('.');
      if (i1 >= 0 && line.substring(i1).equals(extension)) {
        return;
      }
    }

    List list = LanguageRegistry.getWordTypes(fileName);

    if (list == null || list.size() == 0)
      return;

    int level = settings.getCurrentIndex();

    Iterator iterator = list.iterator();
    while (iterator.hasNext()) {

      Integer integer = (Integer) iterator.next();
      int i = integer.intValue();

      // No prompt is shown if the current language is already one of the candidates for this file
      // name.
      if (level == i)
        return;
    }

    // A single candidate that is the fallback language is never offered as a switch.
    if (list.size() == 1 && LanguageRegistry.isFallbackLanguage((Integer) list.get(0)))
      return;

    if (list.size() == 1) {

      int level2 = ((Integer) list.get(0)).intValue();

      String name = LanguageRegistry.getName(level2);

      if (MessageDialog.askChoice(c,
          strings[404] + LanguageRegistry.getName(level)
              + strings[398] + name
              + strings[400] + name + "?",
          strings[399],
          strings[397],
          strings[403]).getResult() != 0)
        return;

      settings.selectIndex(level2);
      // The language index is changed first, then the change state is refreshed, then the language
      // change is applied.
      refreshChangeState();

      applyLanguageChange();
    } else {

      if (MessageDialog.askChoice(c,
          strings[404] + LanguageRegistry.getName(level)
              + strings[402]
              + strings[401],
          strings[399],
          strings[397],
          strings[403]).getResult() != 0)
        return;

      // With several candidates, the user has agreed to switch, and chooseVersion picks the target
      // language.
      int level2 = chooseVersion(list, fileName);

      settings.selectIndex(level2);
      refreshChangeState();

      applyLanguageChange();
    }
  }

  private void loadTools() {

    // A new list replaces the old one, with one builder per tool in the order the tool source
    // gives them.
    pendingFiles = new ArrayList();

    Iterator i = ActionManager.getInstance().getToolSource().getTools().iterator();

    while (i.hasNext()) {
      Tool tool = (Tool) i.next();

      ToolMenuBuilder p = new ToolMenuBuilder(tool, mouseListener);
      pendingFiles.add(p);
    }

  }

  private void refreshToolMenu() {
    // The tool builders are rebuilt before the menu, so the menu reflects the current tool list.
    loadTools();

    int menuComponentCount = fileItem.getMenuComponentCount();
    // Removal is always at focusIndex because the menu shifts down after each remove. Every
    // component from focusIndex to the end is dropped before the new tool menus are appended.
    for (int me = focusIndex; me < menuComponentCount; me++)
      fileItem.remove(focusIndex);

    for (ToolMenuBuilder p : (List<ToolMenuBuilder>) pendingFiles) {
      fileItem.add(p.getMenu());
    }
    refreshMenuContents();
    updateToolStates();
  }

  public static void refreshAllToolMenus() {

    List windows = getWindows();

    for (ManagedWindow window : (List<ManagedWindow>) windows) {

      // Other managed windows have no tool menu, so only DocumentFrame instances are refreshed.
      if (!(window instanceof DocumentFrame)) {
        continue;
      }
      ((DocumentFrame) window).refreshToolMenu();
    }
  }

  private void updateToolStates() {

    // pendingFiles is null until loadTools has run, so there is nothing to update yet.
    if (pendingFiles == null)
      return;

    ToolContext toolContext = createToolContext();

    for (ToolMenuBuilder p : (List<ToolMenuBuilder>) pendingFiles) {
      p.applyConditions(toolContext);
    }
  }

  public static void updateAllToolStates() {

    List windows = getWindows();

    for (ManagedWindow window : (List<ManagedWindow>) windows) {

      if (!(window instanceof DocumentFrame)) {
        continue;
      }
      ((DocumentFrame) window).updateToolStates();
    }
  }

  final ToolContext createToolContext() {

    // pw1 stays null without a file. fileSet is filled only when a project document is held, in
    // the set's iteration order.
    FileLanguageData pw1 = null;
    FileData[] fileSet = null;

    if (currentFile != null) {
      pw1 = new FileLanguageData(currentFile);

      if (documentHolder != null) {
        Set files = documentHolder.getFiles();

        fileSet = new FileData[files.size()];

        int i = 0;
        Iterator iterator = files.iterator();
        while (iterator.hasNext()) {
          File _file = (File) iterator.next();
          fileSet[i++] = new FileLanguageData(_file);
        }
      }

    }

    ToolContext toolContext = new ToolContext(pw1, fileSet, documentHolder, owner);
    return toolContext;
  }

  /**
   * Only a one-character string is changed here: its single character is XORed with 0x3f. Longer
   * strings come back as their plain characters, ready for unmask.
   */
  private static char[] toMaskedChars(String s) {
    char[] cs = s.toCharArray();
    if (cs.length == 1) {
      cs[0] ^= 0x3f;
    }
    return cs;
  }

  /**
   * Reverses the character masking of an entry of the string table.
   */
  private static String unmask(char[] cs) {
    // Each character is XORed with a key picked by its position modulo 5, so the sixth character
    // uses the same key as the first. XOR is its own inverse, so the same pass both masks and
    // unmasks. The result is interned, so equal entries share one instance.
    for (int i = 0; i < cs.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 118;
          break;
        case 1:
          key = 54;
          break;
        case 2:
          key = 126;
          break;
        case 3:
          key = 80;
          break;
        default:
          key = 63;
          break;
      }
      cs[i] = (char) (cs[i] ^ key);
    }
    return new String(cs).intern();
  }

}
