package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;

/** Document text editor frame.
A {@code DocumentFrame} is a {@link ManagedWindow window} that shows a text document in an
{@link EditorPanel editor panel}, together with its toolbars.
@see EditorPanel */
public class DocumentFrame extends ManagedWindow
  implements ActionListener, BoardListener, CallbackListener, KeyHandler, Lifecycle,
  ClassInfo, ArrayListener, MessageHandler {

  private static int dividerPosition;

  public static final int FLAG_SELECTED = 0x0001;

  private static int mode;
  final static public String APP_TITLE;

  private static Map cacheMap;
  private static boolean busyFlag;
  private static int step;
  public static final int FLAG_BIT_1 = 1;
  public static final int FLAG_A = 4;
  private static boolean autoSave2;
  private static Comparator fileComparator;
  static int globalIndex;

  EditorPanel editor;
  private JPanel contentPanel;
  private StatusWidget statusWidget;

  /** A field to display the absolute file path. */
  private JLabel titleLabel;
  /** A field to display the last status message. */
  private JLabel messageLabel;
  private Settings settings;
  /** Current path as passed to this editor. */
  private String fileName;
  /** Primary file to be processed. Null if no file is shown. */
  private File currentFile;
  /** The source file, transformed to canonical path. */
  private File canonicalFile;
  private HeaderBar headerBar;
  /** Main toolbar. */
  private JToolBar toolBar;
  private LabelButton titleButton;
  private JToolBar bottomToolBar;
  private JTextField searchField;
  private AcceleratedMenuItem firstOptionItem;
  private AcceleratedMenuItem secondOptionItem;
  private AcceleratedMenuItem thirdOptionItem;
  private AcceleratedMenuItem fourthOptionItem;
  private ToggleMenuItem bottomBarToggle;
  private ToggleMenuItem hiddenCheck;
  private ToggleMenuItem statusBarToggle;
  public String langSetting;

  private ErrorHandler callback = new MessageRouter(this);
  private static String[] texts;

  public DocumentFrame(int languageIndex) {
    this(languageIndex, null, 0, -1);
  }

  public DocumentFrame(int languageIndex, String path, int style, int position) {
    // texts must be filled before any instance is built. The super call already reads it.
    super(style, UiFactory.loadIcon(texts[22]), texts[26], 1);
    createCheckItems();
    getWindowInfo().setIndex(position);
    Container container = getContentContainer();
    settings = new Settings(4);
    settings.selectIndex(languageIndex);
    ActionManager.getInstance().setEditorActive(true);
    settings.setSettings(Settings.getSearchDirs());
    settings.setOwner(this);
    editor = new EditorPanel(settings, this);
    editor.addBoardListener((BoardListener) this);
    editor.addKeyHandler((KeyHandler) this);
    editor.setContextMenu(new ContextMenu(new Object[] {"", texts[17],
        new MenuGroup(65535, texts[28], '\0', null, false,
        new Object[] {firstOptionItem = new AcceleratedMenuItem(texts[33]),
          secondOptionItem = new AcceleratedMenuItem(texts[15]),
          thirdOptionItem = new AcceleratedMenuItem(texts[34]),
          fourthOptionItem = new AcceleratedMenuItem(texts[16])},
        this), texts[30], new MenuGroup(65535, texts[23], '\0', null, false, texts[29], this),
        null, texts[13],
        new MenuGroup(65535, texts[21], '\0', null, false, texts[27], this)}, this));
    firstOptionItem.setActionCommand(texts[33]);
    secondOptionItem.setActionCommand(texts[15]);
    setMenuList(buildMenuList());
    registerHandler(this);
    container.setLayout(new BorderLayout());
    contentPanel = new JPanel(false);
    contentPanel.setLayout(new BorderLayout());
    JPanel panel = new JPanel(false);
    panel.setOpaque(false);
    panel.setLayout(new BorderLayout());
    contentPanel.add(panel, texts[14]);
    langSetting = settings.getLangString(52);
    createHeader();
    // The header bar is only added when there is no owner panel.
    if (ownerPanel == null) {
      contentPanel.add(headerBar, texts[20]);
    }
    panel.add(editor, texts[14]);
    editor.attachTo(ownerPanel);
    toolBar = new JToolBar();
    toolBar.setMargin(new Insets(0, 0, 0, 0));
    populateToolBar();
    titleLabel = new JLabel(texts[24]);
    titleButton = UiFactory.createLabelButton(titleLabel);
    titleButton.setVisible(linkedWindow != null);
    titleButton.addActionListener(this);
    toolBar.add(titleButton);
    toolBar.add(titleLabel);
    messageLabel = new JLabel(texts[19]);
    toolBar.add(messageLabel);
    titleLabel.setBorder(BorderFactory.createBevelBorder(1));
    messageLabel.setBorder(BorderFactory.createBevelBorder(1));
    statusWidget = new StatusWidget(this, null);
    toolBar.add(statusWidget);
    container.add(toolBar, texts[18]);
    container.add(contentPanel, texts[14]);
    bottomToolBar = new FlatToolBar();
    bottomToolBar.setFloatable(false);
    bottomToolBar.setMargin(new Insets(0, 0, 0, 0));
    bottomToolBar.add(new JLabel(texts[32]));
    searchField = new InputField();
    bottomToolBar.add(searchField);
    bottomToolBar.setVisible(bottomBarToggle.getState());
    panel.add(bottomToolBar, texts[20]);
    // The state is reset before a file is opened or an empty document is set up.
    refreshState(null, true, false, false);
    if (path != null) {
      openPath(path);
      afterOpen();
    } else {
      initEmpty();
      afterInit();
    }
    finishSetup();
    getFrame().validate();
    ((JComponent) container).registerKeyboardAction(this, texts[31],
       KeyStroke.getKeyStroke(155, KeyModifiers.MENU_MASK), 1);
    ((JComponent) container).registerKeyboardAction(this, texts[25],
       KeyStroke.getKeyStroke(127, 1), 1);
    ((JComponent) container).registerKeyboardAction(this, texts[35],
       KeyStroke.getKeyStroke(155, 1), 1);
    // Registration comes after loading, so the file state and pending changes reflect the opened
    // document.
    ActionManager.getInstance().registerDocument(fileName, this, currentFile != null,
       editor.hasPendingChanges());
  }

  public static void setFlags2(int flags) {
    boolean statusChanged = ((flags & 8) != (dividerPosition & 8));
    boolean hiddenChanged = ((flags & 4) != (dividerPosition & 4));
    boolean lineNumbersChanged = ((flags & 0x10) != (dividerPosition & 0x10));
    boolean dividerChanged = ((flags & 0) != (dividerPosition & 0));
    dividerPosition = flags;

    for (ManagedWindow window : (List<ManagedWindow>) getWindows()) {
      if (!(window instanceof DocumentFrame))
        continue;
      DocumentFrame doc = (DocumentFrame) window;
      doc.hiddenCheck.setState((flags & 4) != 0);
      // The toggle is inverted against the bit: it is checked when bit 8 is clear.
      doc.statusBarToggle.setState((flags & 8) == 0);
      if (dividerChanged) {
        doc.getContentContainer().validate();
      }
    }

    if (hiddenChanged)
      ActionManager.getInstance().setHiddenVisible((flags & 4) != 0);

    if (statusChanged) {
      boolean visible = (flags & 8) == 0;
      ActionManager.getInstance().setStatusBarVisible(visible);
      EditorPanel.setAutoRefresh(visible);
      if (!visible)
        refreshTreeAll();
    }

    if (lineNumbersChanged) {
      boolean visible = (flags & 0x10) == 0;
      EditorPanel.setVisibleFlag(visible);
      ActionManager.getInstance().setLineNumbersVisible(visible);
    }
  }

  public static void openFile(String fileName, Component parent, boolean isRawText,
     ProjectFile fileItem, ActionCallback callback,
     String packageName, ErrorHandler msgFrame) {
    DocumentFrame doc = findWindow(new File(fileName), fileName, null);
    if (doc != null) {
      // An open window compiles with its own message router, not msgFrame.
      doc.compileFile(true, parent, callback, packageName, doc.callback);
      return;
    }

    Settings settingsInfo =
      DocumentFrame.loadOptions(fileName, parent);
    File file = new File(fileName);
    // The source time is taken here and compared with the generated files in openDocument.
    long sourceFileLastModifiedTime = file.lastModified();
    DocumentFrame.openDocument(true, settingsInfo, file,
       ClassPathUtil.readText(fileName),
       isRawText, fileName, parent, sourceFileLastModifiedTime, false, fileItem, callback,
       packageName, msgFrame);
  }

  /** Opens the generated file that belongs to {@code sourceFile}, running tool 43 to
  create it when it is missing or out of date.
  @param invert when {@code false}, only show an existing file (asking before it is
  created) */
  public static void openDocument(boolean invert, Settings settingsInfo,
     File sourceFile, String packageName, boolean isRawText, String targetFileName,
     Component parent, long lastModified, boolean prioritySave,
     ProjectFile fileItem, ActionCallback callback, String classPathParentDir,
     ErrorHandler msgFrame) {

    if (sourceFile == null)
      return;
    File destinationRoot = DirectoryManager.getBaseDir();
    if (destinationRoot == null) {
      MessageDialog.showError(parent, texts[128]);
      return;
    }
    File destinationDir = new File(destinationRoot, APP_TITLE);
    String subDir = packageName;
    // Package dots become directory levels, so "a.b" maps to a/b under the destination.
    if (subDir != null)
      subDir = subDir.replace('.', File.separatorChar);

    String sourceName;
    // Only the part after the last '.' is kept, and texts[117] is appended: "a.b.Main" becomes
    // "Main" plus texts[117]. With no '.', the whole string is kept.
    if (classPathParentDir != null) {
      int pos2 = classPathParentDir.lastIndexOf('.');
      sourceName = classPathParentDir.substring(pos2 + 1) + texts[117];

    } else {
      sourceName = sourceFile.getName();
      // The name is cut after its first '.', keeping that dot, and texts[133] is appended:
      // "Foo.bar.txt" becomes "Foo." plus texts[133]. A name without a dot is kept unchanged.
      int pos2 = sourceName.indexOf('.');
      if (pos2 >= 0)
        sourceName = sourceName.substring(0, pos2 + 1) + texts[133];
    }

    FileSet copies = null;
    if (isRawText) {
      // When isRawText is true, fileItem must not be null.
      File projectTempDir = fileItem.getOutputFolder();
      if (projectTempDir != null) {
        File projectSubDir = projectTempDir;
        if (subDir != null)
          projectSubDir = new File(projectSubDir, subDir);
        File projectTempFile = new File(projectSubDir, sourceName);
        if (projectTempFile.exists()) {
          long projectTempDate = projectTempFile.lastModified();
          // The generated file counts as newer only if its time is strictly later than
          // lastModified. prioritySave always counts it as out of date.
          boolean fileIsNewer = !prioritySave &&
             projectTempDate > lastModified;
          if (!invert && !fileIsNewer) {
            int selected = MessageDialog.askQuestion(parent,
               texts[129], texts[124], texts[118], texts[121]).getResult();
            // The recursive call passes invert true, so it never asks again, and it passes subDir,
            // which is already in path form. Answers 0 and 65535 fall through and show the
            // existing file.
            if (selected != 0 && selected != 65535) {
              openDocument(true, settingsInfo, sourceFile, subDir,
                 isRawText, targetFileName, parent, lastModified, prioritySave,
                 fileItem, callback, classPathParentDir, msgFrame);
              return;
            }
            fileIsNewer = true;
          }
          if (fileIsNewer) {
            HelpWindow.open(projectTempFile, false, parent);
            return;
          }
        }
        if (invert)
          copies = new FileSet(sourceFile, destinationDir, projectTempDir,
             projectTempFile);
      }
    }

    String ftpDir = destinationDir.getAbsolutePath();
    // The directory is only created when generating. The show-only path never makes directories.
    if (invert && !destinationDir.exists() && !destinationDir.mkdirs()) {
      MessageDialog.showError(parent, texts[126] + ftpDir + texts[42]);
      return;
    }

    File localDir = destinationDir;
    if (subDir != null)
      localDir = new File(localDir, subDir);
    File localFile = new File(localDir, sourceName);
    // -1 marks a missing local file. It is never later than a real lastModified, so a missing file
    // always gets generated.
    long localFileLastModified = -1;
    if (localFile.exists())
      localFileLastModified = localFile.lastModified();

    if (!invert) {
      // In show-only mode a missing file is generated only on answer 0. Any other answer opens
      // nothing.
      if (localFileLastModified == -1) {
        int selected = MessageDialog.askQuestion(parent,
           texts[122], texts[125], texts[132], texts[127]).getResult();
        if (selected == 0) {
          openDocument(true, settingsInfo, sourceFile, subDir,
            isRawText, targetFileName, parent, lastModified, prioritySave,
            fileItem, callback, classPathParentDir, msgFrame);
        }
        return;
      }

      boolean fileIsNewer = !prioritySave && localFileLastModified > lastModified;
      if (!fileIsNewer) {
        int selected = MessageDialog.askQuestion(parent,
           texts[129], texts[124], texts[118], texts[121]).getResult();
        if (selected != 0) {
          openDocument(true, settingsInfo, sourceFile, subDir,
             isRawText, targetFileName, parent, lastModified, prioritySave,
             fileItem, callback, classPathParentDir, msgFrame);
          return;
        }
      }

      HelpWindow.open(localFile, false, parent);
      return;
    }

    if (sourceFile != null) {
      // The map remembers the last generated file per source. If the target path changed, the old
      // file is removed and the time reset to -1 to force regeneration.
      if (cacheMap == null)
        cacheMap = new HashMap();
      File oldLocalFile = (File) cacheMap.get(sourceFile);
      if (oldLocalFile != null && !oldLocalFile.equals(localFile)) {
        FileUtils.deleteOrWarn(oldLocalFile, texts[120]);
        localFileLastModified = -1;
      }
      cacheMap.put(sourceFile, localFile);
    }

    boolean classFileIsNewer = !prioritySave && localFileLastModified > lastModified;
    if (classFileIsNewer) {
      HelpWindow.open(localFile, false, parent);
      return;
    }

    // Open sessions are confirmed before the tool runs. Declining stops without generating.
    if (!WindowUtils.confirmSessionsClosing(0, parent, texts[130], texts[119], false))
      return;

    FileRefreshListener fileChangeListener =
      ProjectFile.createRefreshListener(localFile,
        localFileLastModified, null, parent, copies,
        settingsInfo);
    DocumentFrame.runCommand(settingsInfo, parent, texts[123],
       43, ftpDir,
       fileChangeListener,
       texts[131], subDir, targetFileName, callback,
       fileItem, msgFrame);
  }

  /** Runs a tool on a file, through its open window if there is one. */
  public static void openWithDefaults(String fileName, String popupParam, int toolIndex,
     Component parent, ActionCallback callback, ProjectFile fileItem) {
    openWithHandler(fileName, popupParam, toolIndex, parent,
       null, callback, fileItem);
  }

  /** Runs a tool on a file, through its open window if there is one. Tools 0, 5 and 10
  get a {@link ViewerResetListener} when no listener is given. */
  public static void openWithHandler(String fileName, String popupParam, int toolIndex,
    Component parent, BooleanIntListener listener, ActionCallback callback,
    ProjectFile fileItem) {

    // Tools 0, 5 and 10 always get a listener.
    if ((toolIndex == 0 || toolIndex == 10 || toolIndex == 5) &&
       listener == null)
      listener = new ViewerResetListener();

    DocumentFrame doc = findWindow(new File(fileName), fileName, null);
    if (doc != null) {
      doc.performAction(popupParam, toolIndex, "", listener, parent,
         callback);
      return;
    }

    Settings settingsInfo =
        loadOptions(fileName, parent);
    DocumentFrame.runCommand(settingsInfo, parent, popupParam, toolIndex, "",
       listener, null, ClassPathUtil.readText(fileName), fileName,
       callback, fileItem, null);
  }

  private static Settings loadOptions(String fileName, Component parent) {
    Settings settingsInfo = findOptions(fileName, parent, true);
    if (settingsInfo == null) {
      settingsInfo = new Settings(4);
      ProjectFile fileItem = ProjectFile.findProjectContaining(new File(fileName));
      settingsInfo.setSettings(fileItem == null ? Settings.getSearchDirs() :
         fileItem.getPreferences());

      // Null yields index 6 and an empty list yields 0. Otherwise the first cached index is used.
      // For example, [3, 5] gives 3.
      List formats = FileIndexCache.listCachedFilesByPath(fileName);
      int languageIndex;
      if (formats == null)
        languageIndex = 6;
      else if (formats.size() == 1)
        languageIndex = ((Integer) formats.get(0));
      else
        languageIndex = 7;

      if (languageIndex == 7) {
        if (formats.size() > 0)
          languageIndex = ((Integer) formats.get(0)).intValue();
        else
          languageIndex = 0;
      }

      settingsInfo.selectIndex(languageIndex);
    }
    return settingsInfo;
  }

  /** Returns the settings of the window that shows {@code fileName}, or settings read from
  the cached entry of that file; null if there are none.
  @param fileName the file to look up; if null, null is returned
  @param parent the parent to associate a possible message dialog with
  @param strict whether to report an entry that could not be read */
  public static Settings findOptions(String fileName, Component parent, boolean strict) {
    if (fileName == null)
      return null;
    File file = new File(fileName);
    for (ManagedWindow window : (List<ManagedWindow>) getWindows()) {
      // Windows are matched on the path as given, not the canonical one.
      if (window instanceof DocumentFrame && file.equals(((DocumentFrame) window).currentFile))
        return ((DocumentFrame) window).settings;
    }

    Object resource;
    resource = FileIndexCache.resolveEntry(file.getAbsolutePath());
    if (resource == null || (!(resource instanceof char[]))) {
      // An entry that is not a char array is shown as a String message, and only when strict is
      // set. Null is returned either way.
      if (resource != null && strict)
        MessageDialog.showInformation(parent, texts[115] + fileName +
             texts[114] + (String) resource);
      return null;
    }
    // Entries: '!' size ';' type '\n' followed by size chars of content.
    char[] mode2 = (char[]) resource;
    int index = 0;
    int endIndex1;
    int endIndex2;
    int size;
    // Worked record: for "!5;s\nhello" the ';' is at 2, the '\n' at 4, the size is 5 and the
    // content is "hello" at 5..9. Only a record whose type is exactly the one char 's' yields
    // settings. Records of other types are stepped over.
    do {
      if (mode2[index] != '!')
        return null;
      endIndex1 = index + 2;
      while (endIndex1 < mode2.length && mode2[endIndex1] != ';')
        ++endIndex1;
      if (endIndex1 >= mode2.length)
        return null;
      endIndex2 = endIndex1 + 2;
      while (endIndex2 < mode2.length && mode2[endIndex2] != '\n')
        ++endIndex2;
      if (endIndex2 >= mode2.length)
        return null;

      size = parseDigits(mode2, index + 1,
        endIndex1);
      // The last content char, at endIndex2 + size, must lie inside the array, or the whole entry
      // is rejected.
      if (size < 0 || endIndex2 + size >= mode2.length)
        return null;
      if ((endIndex2 - endIndex1) == 2 &&
         (mode2[endIndex1 + 1] == 's')) {
        Settings settingsInfo = new Settings(4);
        ProjectFile fileItem = ProjectFile.findProjectContaining(file);
        settingsInfo.setSettings(fileItem == null ? Settings.getSearchDirs() :
           fileItem.getPreferences());
        settingsInfo.setFileName(new String(mode2,
           endIndex2 + 1, size));
        return settingsInfo;
      }

      // The next record starts directly after this record's content.
      index = endIndex2 + size + 1;
    } while (index < mode2.length);
    return null;
  }

  /** Run a tool.
  @param popupParam the parameter passed on to the launched tool
  @param commandToolIndex index of the tool to run
  @param fileStem text appended to the primary command, or null
  @param sourceFile file path to run the tool on */
  public static void runCommand(Settings settingsInfo, Component parent, String popupParam,
    int commandToolIndex, String ftpDir, BooleanIntListener stateListener,
    String fileStem, String targetStorageDir, String sourceFile,
    ActionCallback callback, ProjectFile fileItem, ErrorHandler msgFrame) {

    // Saving is only requested for tools other than 15 and 43, and only while the language file is
    // not valid.
    boolean savePending = commandToolIndex != 15 &&
       commandToolIndex != 43 && !settingsInfo.isLangFileValid();
    if (!WindowUtils.confirmSessionsClosing(0, parent, null,
       popupParam, savePending))
      return;

    if (!checkDocument(settingsInfo, sourceFile, parent))
      return;

    String goalInterpreter = settingsInfo.getLangString(55);

    String execute = null;
    String executePM = null;
    String goal = null;
    String goalPM = null;
    String slicer = null;

    String sfx = settingsInfo.getLangString(commandToolIndex);

    switch (commandToolIndex) {
    case 0:
      execute = settingsInfo.getLangString(3);
      executePM = settingsInfo.getLangString(4);
      goal = settingsInfo.getLangString(1);
      goalPM = settingsInfo.getLangString(2);
      slicer = texts[350];
      break;

    case 5:
      execute = settingsInfo.getLangString(8);
      executePM = settingsInfo.getLangString(9);
      goal = settingsInfo.getLangString(6);
      goalPM = settingsInfo.getLangString(7);
      slicer = texts[349];
      break;

    case 10:
      execute = settingsInfo.getLangString(13);
      executePM = settingsInfo.getLangString(14);
      goal = settingsInfo.getLangString(11);
      goalPM = settingsInfo.getLangString(12);
      slicer = texts[348];
      break;

    case 15:
      execute = settingsInfo.getLangString(18);
      executePM = settingsInfo.getLangString(19);
      goal = settingsInfo.getLangString(16);
      goalPM = settingsInfo.getLangString(17);
      slicer = texts[347];
      break;

    case 43:
      execute = settingsInfo.getLangString(46);
      executePM = settingsInfo.getLangString(47);
      goal = settingsInfo.getLangString(44);
      goalPM = settingsInfo.getLangString(45);
      slicer = texts[346];
      break;

    // Other tool indexes leave all command strings null.
    default:
      break;
    }
    String param1 = settingsInfo.getLangString(50);
    String param2 = settingsInfo.getLangString(51);
    String supertask = settingsInfo.getLangString(54);

    if (fileStem != null)
      execute = execute + " " + fileStem;

    String xerce = settingsInfo.getSetting(88);
    String jaxen = settingsInfo.getSetting(89);
    String flagPrimary = settingsInfo.getLangString(56);
    String flagSecondary = settingsInfo.getLangString(57);

    // The flags combine: 256 for handler languages and 0x400 for a pending save, so both give
    // 0x500.
    int size = LanguageRegistry.isHandlerN(settingsInfo.getCurrentIndex()) ? 256 : 0;
    if (savePending)
      size |= 0x400;
    WindowUtils.getWorkbench().launch(sfx, popupParam, slicer, xerce, jaxen, execute,
        executePM, sourceFile, goalInterpreter, parent, goal, targetStorageDir,
        targetStorageDir,
          "", ftpDir, goalPM, param1, param2, supertask, size, stateListener,
          commandToolIndex, callback, null, flagPrimary, flagSecondary, fileItem, msgFrame);
  }

  /** Returns the content of a file, taken from its open window if there is one. */
  public static FileContent getFileContent(File file) {
    DocumentFrame doc = findWindow(file, file.getAbsolutePath(), null);
    if (doc != null) {
      // An open window's text, including unsaved edits, takes precedence over the disk.
      TextSnapshot snapshot = doc.editor.getSnapshot();
      return new FileContent(snapshot.data, snapshot.size);
    }
    return FileUtils.readContent(file);
  }

  public static String findPackageName(String fileName) {
    // Null yields an empty string.
    if (fileName == null)
      return "";
    DocumentFrame doc = findWindow(new File(fileName), fileName, null);
    if (doc != null)
      return doc.getPackageName();
    return ClassPathUtil.readText(fileName);
  }

  public static void refreshTreeAll() {
    for (ManagedWindow window : (List<ManagedWindow>) getWindows()) {
      if (window instanceof DocumentFrame)
        ((DocumentFrame) window).editor.refreshTree();
    }
  }

  /** Removes the files shown in document windows from {@code files}. */
  public static void removeOpenFiles(Set files) {
    for (ManagedWindow window : (List<ManagedWindow>) getWindows()) {
      if (!(window instanceof DocumentFrame))
        continue;
      DocumentFrame doc = (DocumentFrame) window;
      if (doc.currentFile != null)
        files.remove(doc.currentFile);
    }
  }

  /**
   * An unresolvable path is matched as given. Matching is against each window's canonical file.
   */
  private static DocumentFrame findWindow(File file, String fileName, DocumentFrame exclude) {
    File canonical = file;
    if (file != null) {
      try {
        canonical = file.getCanonicalFile();
      } catch (IOException e) {
        // keep the path as given
      }
    }
    return findWindowByFile(canonical, fileName, exclude);
  }

  private static DocumentFrame findWindowByFile(File file, String fileName, DocumentFrame exclude) {
    for (ManagedWindow window : (List<ManagedWindow>) getWindows()) {
      if (!(window instanceof DocumentFrame))
        continue;
      DocumentFrame doc = (DocumentFrame) window;
      if (exclude == doc)
        continue;
      if (file != null && doc.canonicalFile != null && file.equals(doc.canonicalFile))
        return doc;
      // A null file matches only windows without a file, by name. fileName must then be non-null.
      if (file == null && doc.currentFile == null && fileName.equals(doc.fileName))
        return doc;
    }
    return null;
  }

  private static DocumentFrame findWindowByPathSuffix(String path) {
    // The separator prefix keeps "b/c.txt" from matching ".../ab/c.txt".
    String suffix = File.separator + new File(path).getPath();
    for (ManagedWindow window : (List<ManagedWindow>) getWindows()) {
      if (!(window instanceof DocumentFrame))
        continue;
      DocumentFrame doc = (DocumentFrame) window;
      if (doc.currentFile == null || !doc.fileName.endsWith(suffix))
        continue;
      return doc;
    }
    return null;
  }

  public static void relayoutAll() {
    // Calls made while the loop runs return at once.
    if (busyFlag)
      return;
    busyFlag = true;
    for (ManagedWindow window : (List<ManagedWindow>) getWindows()) {
      if (!(window instanceof DocumentFrame))
        continue;
      DocumentFrame doc = (DocumentFrame) window;
      doc.updateFileType();
    }
    busyFlag = false;
  }

  /**
   * Tenths are truncated, not rounded. For example, 3,723,450 ms gives hours 1, minutes 2 and
   * seconds 3.4. Zero and negative durations both take texts[529]. Hours are not capped.
   */
  private static String formatDuration(long duration) {
    String diff = duration > 0 ? texts[531] : texts[529];
    duration = Math.abs(duration);
    long minutes = (duration % 3600000L) / 60000L;
    return "" + (duration / 3600000L) +
       texts[527] +
       minutes +
       (minutes == 1 ? texts[528] : texts[526]) +
       (duration % 60000L) / 1000L +
       "." +
       ((duration % 1000L) / 100L) +
       texts[530] +
       diff;
  }

  public static void refreshAll() {
    for (ManagedWindow window : (List<ManagedWindow>) getWindows()) {
      if (!(window instanceof DocumentFrame))
        continue;
      ((DocumentFrame) window).refreshView();
    }
  }

  /** Compare text bytes with expected bytes, ignoring whitespace runs and expected
  bytes whose mask has bit 0x200 set.
  @param byteBuffer textual data
  @param byteBufferLength length of textual data
  @param charBuffer expected data
  @param optUnescapePostfix mask per expected byte
  @param charBufferLength expected data length
  @param ignoreCrLf if a backslash-escaped line end in both texts is followed by
   whitespace that is compared exactly */
  public static boolean matchText(byte[] byteBuffer, int byteBufferLength,
    byte[] charBuffer, char[] optUnescapePostfix, int charBufferLength, boolean ignoreCrLf) {

    // Whitespace is any byte or char at or below ' '. Java bytes are signed, so values from 0x80
    // upward also count as whitespace here.
    int index = 0;
    int matchIndex = 0;
    while (index < byteBufferLength && matchIndex < charBufferLength) {
      while (matchIndex < charBufferLength &&
        ((optUnescapePostfix[matchIndex] & 0x200) != 0 ||
           charBuffer[matchIndex] <= ' '))
        matchIndex++;
      while (index < byteBufferLength && byteBuffer[index] <= ' ')
        index++;
      while (charBuffer[matchIndex] > ' ' &&
         (optUnescapePostfix[matchIndex] & 0x200) == 0) {
        if (charBuffer[matchIndex++] != byteBuffer[index++])
          return false;
      }
      // After a backslash-newline present in both texts, the blanks that follow (excluding a
      // newline) must match exactly instead of being skipped.
      if (ignoreCrLf && charBuffer[matchIndex] == '\n' &&
         byteBuffer[index] == '\n' && matchIndex > 0 && index > 0 &&
         charBuffer[matchIndex - 1] == '\\' && byteBuffer[index - 1] == '\\') {
        index++;
        matchIndex++;
        while (matchIndex < charBufferLength && index < byteBufferLength &&
           charBuffer[matchIndex] <= ' ' && charBuffer[matchIndex] != '\n' &&
           (optUnescapePostfix[matchIndex] & 0x200) == 0) {
          if (charBuffer[matchIndex++] != byteBuffer[index++])
            return false;
        }
        continue;
      }
      if (charBuffer[matchIndex] == '\n' && byteBuffer[index] == '\n') {
        index++;
        matchIndex++;
      }
    }
    while (index < byteBufferLength && byteBuffer[index] <= ' ')
      index++;
    while (matchIndex < charBufferLength &&
       ((optUnescapePostfix[matchIndex] & 0x200) != 0 ||
       charBuffer[matchIndex] <= ' '))
     matchIndex++;
    // Trailing whitespace and masked expected bytes are ignored. Both texts must be used up for a
    // match.
    return index >= byteBufferLength && matchIndex >= charBufferLength;
  }

  /**
   * Returns true as soon as one document window has pending changes. Nothing is updated.
   */
  public static boolean updateAllUi() {
    for (ManagedWindow window : (List<ManagedWindow>) getWindows()) {
      if (!(window instanceof DocumentFrame) ||
         !((DocumentFrame) window).editor.hasPendingChanges())
        continue;
      return true;
    }
    return false;
  }

  /**
   * The array must be long enough for every window's current language index.
   */
  public static void resetCounters(int[] languageCounters) {
    for (ManagedWindow window : (List<ManagedWindow>) getWindows()) {
      if (!(window instanceof DocumentFrame))
        continue;
      DocumentFrame doc = (DocumentFrame) window;
      languageCounters[doc.settings.getCurrentIndex()] = 0;
    }
  }

  public static String[] getDocumentTexts() {
    List documentFiles = new ArrayList();
    for (ManagedWindow window : (List<ManagedWindow>) getWindows()) {
      if (!(window instanceof DocumentFrame))
        continue;
      DocumentFrame doc = (DocumentFrame) window;
      if (doc.currentFile == null)
        continue;
      documentFiles.add(doc);
    }
    // Null is returned, not an empty array, when no window has a file.
    if (documentFiles.size() == 0)
      return null;
    Collections.sort(documentFiles, windowComparator);
    String[] textParts = new String[documentFiles.size()];
    int count = 0;
    for (int i = 0; i < documentFiles.size(); i++ ) {
      DocumentFrame doc = (DocumentFrame) documentFiles.get(i);
      textParts[count++] = new String(doc.buildDisplayName());
    }
    return textParts;
  }

  /** Save all or changed files.
  @param modified if true, save only windows with pending changes, if false, save all
  @return true if every window could be saved */
  public static boolean saveAll(boolean modified, Component autoSave) {
    // With autoSave2 set, open sessions must be confirmed first. Declining saves nothing.
    if (autoSave2 && !WindowUtils.confirmSessionsClosing(0,
       autoSave, texts[533], texts[262], false))
      return false;

    boolean anyNull = false;
    boolean anyFailed = false;
    Set savedFiles = new HashSet();
    for (ManagedWindow window : (List<ManagedWindow>) getWindows()) {
      if (!(window instanceof DocumentFrame))
        continue;
      DocumentFrame doc = (DocumentFrame) window;
      if (modified && !doc.editor.hasPendingChanges())
        continue;
      if (doc.currentFile != null && doc.fileName != null) {
        if (!doc.saveIfNeeded(false, true, false)) {
          anyFailed = true;
          continue;
        }

        // The set makes each project file get ensureEditor once, even when several windows share
        // it.
        List projectFiles = ProjectFile.findProjectsContaining(doc.currentFile);
        for (int i = 0; i < projectFiles.size(); i++)
          savedFiles.add(projectFiles.get(i));
        continue;
      }
      // A window without a file counts as failed, and it triggers one error after the loop.
      anyFailed = true;
      anyNull = true;
    }

    for (ProjectFile projectFile : (Set<ProjectFile>) savedFiles) {
      projectFile.refreshEditor(false, false, false, false);
    }

    if (anyNull) {
      MessageDialog.showError(autoSave, texts[532]);
    }

    return !anyFailed;
  }

  /** Handle action when trying to close all windows.
  @param checkText also save windows with text changes
  @return true when windows may be closed. */
  public static boolean canCloseAll(boolean checkText) {
    // With autoSave2 set, closing is refused without asking.
    if (autoSave2)
      return false;

    for (ManagedWindow window : (List<ManagedWindow>) getWindows()) {
      if (!(window instanceof DocumentFrame))
        continue;
      DocumentFrame doc = (DocumentFrame) window;
      boolean modified = doc.editor.hasPendingChanges() ||
         checkText && doc.editor.hasTextChanges();
      // The first failed save stops the loop. Later windows are not saved.
      if (doc.currentFile != null && doc.fileName != null && modified &&
         !doc.saveIfNeeded(false, true, false))
        return false;
    }
    return true;
  }

  /** Open a new document at position. */
  public static DocumentFrame openWindow(String fileName, int x, int y, Component parent,
     long lastModified) {
    // -1 leaves next, size, tab and caret unset.
    return open(fileName, x, y, parent, -1, -1, -1, -1, null, lastModified, -1);
  }

  public static DocumentFrame openWindowAt(String fileName, int x, int y, Component parent,
    int next, long lastModified) {
    return open(fileName, x, y, parent, next, -1, -1, -1, null, lastModified, -1);
  }

  static public DocumentFrame openWindowFull(String fileName, int x, int y,
    Component parent, int width, int height, int tabIndex, int caretPosition,
    long lastModified) {
    return open(fileName, x, y, parent, width, height, tabIndex, caretPosition, null,
      lastModified, -1);
  }
}
