package unnamed;

import flgl.Layout;
import flgl.LayoutDoubleClickObserver;
import flgl.LayoutSelectionObserver;
import flgl.ScrolledLayoutCanvas;
import flgl.graph.Edge;
import flgl.graph.Graph;
import flgl.graph.Node;
import java.awt.Component;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

public class DependencyView extends ManagedWindow implements ActionListener,
    DropTargetListener, LayoutDoubleClickObserver, LayoutSelectionObserver, Layout.PopupObserver,
    EntryListConsumer, UiRefreshable, ProjectProvider
{
  ProjectFile project;
  private static final int FLAG_BIT0 = 1;
  private static final int FLAG_BIT1 = 2;
  private static final int FLAG_BIT25 = 33554432;
  private static final int FLAG_BIT26 = 67108864;
  private static final int FLAG_BIT27 = 134217728;
  private static final int FLAG_BIT28 = 268435456;
  private static final int FLAG_BIT29 = 536870912;
  Layout layout = new Layout();
  ScrolledLayoutCanvas canvas;
  private CheckItem alignButtonA;
  private CheckItem alignButtonB;
  private CheckItem alignButtonD;
  private CheckItem alignButtonE;
  private CheckItem alignButtonF;
  private JToolBar toolBar;
  private JTextField searchField;
  private ShortcutMenu helpMenu;
  private int dividerCount;
  private JSplitPane mainSplit;
  private JSplitPane rightSplit;
  private JPanel contentPanel;
  private JTabbedPane tabPane;
  private JPanel browserPanel;
  private JScrollPane leftScrollPane;
  private IconToolBar propertyTable;
  private JPanel statusPanel;
  private FloatingToggleButton floatingToggle;
  private ActionListener menuListener2 = new LinkItemListener(this);
  Map nodeMap;
  static ColorSwatch[] colorSwatches;
  private static final int STYLE_BIT1 = 2;
  private static final int STYLE_BIT2 = 4;
  private static final int STYLE_BIT3 = 8;
  private static final int STYLE_NONE = 0;
  private static final int STYLE_BIT6 = 64;
  List listeners;
  private static ObjectPopupMenu borderA;
  private static ObjectPopupMenu borderB;
  private static ObjectPopupMenu borderC;
  private PendingFileContext toolbarModel;
  private AcceleratedMenuItem toggleA;
  private AcceleratedMenuItem toggleB;
  private AcceleratedMenuItem toggleC;
  private AcceleratedMenuItem toggleD;
  private AcceleratedMenuItem toggleE;
  private EdgeComboItem listModel;
  private ObjectPopupMenu listRenderer;
  static ComboCardPanel iconSet;
  private boolean ready;
  private String lastChosenName;
  public static final int VIEW_TYPE = 4;

  // Handles the items of the class member popup menus
  private void handleMenuAction(ActionEvent a) {
    String commandText = a.getActionCommand();
    JComponent sourceComparator = (JComponent) a.getSource();
    ArrayEditor editor = (ArrayEditor) sourceComparator.getParent();
    if (commandText.equals(stringTable[120])) {
      return;
    } else if (commandText.equals(stringTable[121])) {
      // Dump class member menu

      List spans = editor.items;
      int typeIndex = editor.index;
      String rawPath = editor.typeName;
      if (!rawPath.endsWith(stringTable[69]))
        rawPath = stringTable[124];

      ActionManager.getInstance().refreshUi();
      ActionManager.writeSecondaryMessage(stringTable[115] + editor.className + "." + editor.methodName + stringTable[123] + editor.fileName + stringTable[96], 1);
      if (typeIndex >= 0) {
        // Only the last line written gets level 2 and earlier lines get 0, so the type line is the
        // last line only when the list is empty.
        ActionManager.writeSecondaryMessage(rawPath + ":" + typeIndex + stringTable[119], spans.size() > 0 ? 0 : 2);
      }
      for (int i = 0; i < spans.size(); i++) {
        ActionManager.writeSecondaryMessage(rawPath + ":" + spans.get(i) + stringTable[126], i < spans.size() - 1 ? 0 : 2);
      }

    } else if (commandText.equals(stringTable[116])) {
      if (listeners != null) {
        int j = 0;
        for (; j < listeners.size(); j++) {
          GraphListener observer = (GraphListener) listeners.get(j);
          observer.onOpen(editor.typeName, editor.items);
        }
      }

    } else if (commandText.equals(stringTable[122]) || commandText.equals(stringTable[118])) {
      if (listeners != null) {
        // The two commands differ only in this flag, which is true only for the second one.
        boolean localEdges = stringTable[118].equals(commandText);
        for (int j2 = 0; j2 < listeners.size(); j2++) {
          GraphListener k = (GraphListener) listeners.get(j2);
          k.onRun(editor.typeName, editor.items, localEdges);
        }
      }

    } else if (commandText.equals(stringTable[125])) {
      if (listeners != null) {
        for (int j3 = 0; j3 < listeners.size(); j3++) {
          GraphListener l = (GraphListener) listeners.get(j3);
          l.onSelect(editor.typeName, editor.index);
        }
      }

    } else if (commandText.equals(stringTable[117])) {
      if (listeners != null) {
        for (int j4 = 0; j4 < listeners.size(); j4++) {
          GraphListener l1 = (GraphListener) listeners.get(j4);
          // Passes null instead of the item list, unlike the other open command.
          l1.onOpen(editor.typeName, null);
        }
      }

    } else if (commandText.equals(stringTable[77])) {
      if (editor.url != null)
        HelpWindow.openUrl(editor.url, true, getContentContainer());

    } else {
      // Any other command is taken as a numeric index for onSelect. Non-numeric unknown commands
      // are ignored.
      int byteth = 0;
      try {
        byteth = Integer.parseInt(commandText);
      } catch (NumberFormatException nfe) {
        return;
      }
      for (int j5 = 0; j5 < listeners.size(); j5++) {
        GraphListener l2 = (GraphListener) listeners.get(j5);
        l2.onSelect(editor.typeName, byteth);
      }

    }
  }

  public void flglNodePopup(Node node, Component ui, int wX, int wY) {
    // Is a node in scope?
    if (!(node instanceof FileNode)) {
      flglBackgroundPopup(ui, wX, wY);
      return;
    }

    FileNode fileNode = (FileNode) node;
    FileRecord record = fileNode.nodeData;
    String keyLabel = record.name;

    // The popup is built once and reused. The per-node fields below are overwritten on every call.
    if (toolbarModel == null) {
      toggleA = new AcceleratedMenuItem(stringTable[76]);
      toggleB = new AcceleratedMenuItem(stringTable[75]);
      toggleC = new AcceleratedMenuItem(stringTable[83]);
      toggleD = new AcceleratedMenuItem(stringTable[79]);
      toggleE = new AcceleratedMenuItem(stringTable[80]);
      toolbarModel = new PendingFileContext(new Object[]{
          stringTable[81], stringTable[82], toggleA, toggleB, stringTable[54],
          toggleC, toggleD, toggleE,
          new ShortcutMenu(65535, stringTable[71], '\0', null, false, stringTable[73], this)
      }, new ToolbarActionHandler(this));
    }
    toolbarModel.node = node;
    toolbarModel.contextName = keyLabel;
    toolbarModel.component = ui;

    Object linkTarget = null;
    if (record.file != null && !record.file.getAbsolutePath().endsWith(stringTable[69])) {
      Object fileTarget = null;
    }
    toolbarModel.path = record.file == null ? null : record.file.getAbsolutePath();
    toggleA.setEnabled(toolbarModel.path != null);
    toggleB.setEnabled(toolbarModel.path != null);

    toolbarModel.file = record.file;
    // Bit 0x100000 decides between the two items. toggleC needs the bit set, and toggleD needs it
    // clear and a file present.
    toggleC.setEnabled((record.flags & 0x100000L) != 0L);
    toggleD.setEnabled(toolbarModel.file != null && (record.flags & 0x100000L) == 0L);
    toolbarModel.flag = (record.flags & 0x100000L) == 0L;

    boolean siteFlag = keyLabel != null && (keyLabel.startsWith(stringTable[84]) || keyLabel.startsWith(stringTable[78]));
    // Reset on every call so a URL resolved for a previous node is not shown again.
    toolbarModel.resolved = null;
    if (toolbarModel.file == null && !siteFlag && keyLabel != null) {
      // A lookup is done only for named nodes that have no file and match neither prefix.
      toolbarModel.resolved = ActionManager.findResourceUrl(project, false, keyLabel, null);
    }
    toggleE.setEnabled(toolbarModel.file != null || siteFlag || toolbarModel.resolved != null);
    toggleE.setText(toolbarModel.file != null ? stringTable[80] : stringTable[77]);
    toolbarModel.show(ui, wX, wY);
  }

  public void flglEdgePopup(Edge edge, Component ui, int wX, int wY) {
    // Is an edge in scope?
    if (!(edge instanceof ClassEdge)) {
      flglBackgroundPopup(ui, wX, wY);
      return;
    }

    if (listModel == null) {
      listModel = new EdgeComboItem(new Object[]{
          stringTable[74], stringTable[72], new ShortcutMenu(65535, stringTable[71], '\0', null, false, stringTable[73], this)
      }, new ToolbarActionListener(this));
    }
    listModel.edge = edge;
    listModel.show(ui, wX, wY);
  }

  public void flglBackgroundPopup(Component ui, int wX, int wY) {
    if (listRenderer == null) {
      listRenderer = new ObjectPopupMenu(new Object[]{
          stringTable[72], new ShortcutMenu(65535, stringTable[71], '\0', null, false, stringTable[73], this)
      }, new FrameActionListener(this));
    }
    listRenderer.show(ui, wX, wY);
  }

  // Misc

  final void showNodeChooser(String title, String label) {
    Graph graph = layout.getGraph();

    // Starts at 2 for the two default entries. This loop and the filling loop below must use the
    // same filters, or the array size no longer matches the number of entries written into it.
    int targetN = 2;
    for (Node candidateNode = graph.firstNode(); candidateNode != null; candidateNode = graph.nextNode(candidateNode)) {
      FileNode candidateAux = (FileNode) candidateNode;
      if (candidateAux.nodeData.name == null)
        continue;
      if (candidateNode.getBackground().equals(colorSwatches[0].color))
        targetN++;
    }

    String[] keys = new String[targetN];
    int sourceN = 0;

    // Helpful defaults
    keys[sourceN++] = stringTable[113];
    keys[sourceN++] = stringTable[114];

    Node activeNode = layout.getSelectedNode();
    // Focused value: unassigned
    String activeKey = "";

    for (Node node = graph.firstNode(); node != null; node = graph.nextNode(node)) {
      FileNode sourceAux = (FileNode) node;
      FileRecord frame = sourceAux.nodeData;
      if (frame.name == null)
        continue;

      if (!node.getBackground().equals(colorSwatches[0].color))
        continue;
      keys[sourceN++] = frame.name;
      if (node == activeNode) {
        activeKey = frame.name;
      }
    }

    // Sorting mixes the two default entries in with the node names, so they do not stay at the
    // top.
    Arrays.sort(keys);
    new RecentItemsDialog(frame, title, label, this, keys, activeKey, 0);
  }

  public void showMessage(String path, String selOrUrl, Component comp, int flags) {
    launchHelper(path, selOrUrl, comp, flags);
  }

  final void launchHelper(String path, String selOrUrl, Component comp, int flags) {
    Settings settings = project.createSettings();
    settings.setMode(3);
    // Bit 0 of flags becomes the last boolean argument.
    DocumentFrame.openDocument(path, selOrUrl, project, settings, null, alignButtonF.getState(), comp, (flags & 1) != 0);
  }

  // * Bookkeeping Functions

  public void accept(LocatedName[] entries) {
    // Removes everything from dividerCount up to the last menu component but keeps that last one.
    // The same index is removed each time because later items shift down. Example: 10 components
    // and a dividerCount of 4 remove 5 items, leaving 4 leading items and the trailing one.
    int codeLength = helpMenu.getMenuComponentCount();
    for (int i = this.dividerCount; i < codeLength - 1; i++) {
      helpMenu.remove(this.dividerCount);
    }
    for (int i = 0; i < entries.length; i++) {
      JMenuItem entry = new AcceleratedMenuItem(entries[i].getName(), entries[i].getLocation());
      entry.addActionListener(menuListener2);
      // New entries are inserted from dividerCount on, so they land before the kept trailing
      // component.
      helpMenu.insert(entry, this.dividerCount + i);
    }
  }

  /**
   * Popup menus that are not showing sit outside any component tree, so each one is updated
   * explicitly.
   */
  public void refreshUi() {
    if (borderA != null)
      SwingUtilities.updateComponentTreeUI(borderA);
    if (borderB != null)
      SwingUtilities.updateComponentTreeUI(borderB);
    if (borderC != null)
      SwingUtilities.updateComponentTreeUI(borderC);
    if (toolbarModel != null)
      SwingUtilities.updateComponentTreeUI(toolbarModel);
    if (listModel != null)
      SwingUtilities.updateComponentTreeUI(listModel);
    if (listRenderer != null)
      SwingUtilities.updateComponentTreeUI(listRenderer);
    if (this.internalFrame != null)
      SwingUtilities.updateComponentTreeUI(rightSplit);
  }

  @Override
  protected void registerActive() {
    super.registerActive();
    ActionManager.getInstance().removeTab();

    this.moveTabWithinPane(leftScrollPane, stringTable[70], stringTable[31]);

    iconSet.selectCard(browserPanel);
    updateStatusLabels();
  }

  // * Split mode functions

  private static ComboCardPanel getBrowserPanel() {
    // Created once and shared by all views. The refresher is registered only with that first
    // creation.
    if (iconSet != null)
      return iconSet;

    iconSet = new ComboCardPanel();
    StartupHook.register(new LookAndFeelRefresher());

    return iconSet;
  }

  private void moveTabToPane(JComponent source, ComboCardPanel target, String title, String ieName) {
    if (tabPane.indexOfComponent(source) < 0)
      return;
    tabPane.remove(source);

    JTabbedPane tabPane = ActionManager.getInstance().getMainTabs();
    if (tabPane.indexOfComponent(target) < 0) {
      Component selComp = tabPane.getSelectedComponent();
      tabPane.insertTab(title, null, target, null, ieName == null ? 0 : tabPane.indexOfTab(ieName) + 1);
      if (selComp != null)
        tabPane.setSelectedComponent(selComp);
    }

    target.addCard(source);
  }

  /**
   * Moves a component from this view's tabs into the main tabs, just after the tab named ieName. A
   * missing name makes indexOfTab return -1, so the tab goes to index 0.
   */
  private void moveTabWithinPane(JComponent target, String newName, String ieName) {
    if (tabPane.indexOfComponent(target) < 0)
      return;
    tabPane.remove(target);

    JTabbedPane tabPane = ActionManager.getInstance().getMainTabs();
    Component selComp = tabPane.getSelectedComponent();

    tabPane.insertTab(newName, null, target, null, ieName == null ? 0 : tabPane.indexOfTab(ieName) + 1);
    // Restores the selection that was current before the insert.
    if (selComp != null)
      tabPane.setSelectedComponent(selComp);
  }

  @Override
  protected void unregisterActive() {
    super.unregisterActive();
    ActionManager.getInstance().addTab();

    if (ready)
      return;
    addTabIfAbsent(leftScrollPane, stringTable[70], stringTable[103]);
  }

  /**
   * The reverse move: takes the component out of the main tabs and back into this view's tabs.
   */
  private void addTabIfAbsent(Component source, String text, String name) {
    if (tabPane.indexOfComponent(source) >= 0)
      return;
    JTabbedPane tabPane = ActionManager.getInstance().getMainTabs();

    Component selComp = tabPane.getSelectedComponent();
    // Selects the first tab before removing the selected component so the main tabs keep a valid
    // selection.
    if (selComp == source) {
      tabPane.setSelectedIndex(0);
    }

    tabPane.remove(source);
    int insertionIndex = name == null ? 0 : this.tabPane.indexOfTab(name) + 1;
    this.tabPane.insertTab(text, null, source, null, insertionIndex);
    if (selComp == source) {
      this.tabPane.setSelectedComponent(selComp);
    } else if (selComp != null) {
      tabPane.setSelectedComponent(selComp);
    }
  }

  private void addTabReplacingPanel(Component target, ComboCardPanel source, String title, String insertionName) {
    if (tabPane.indexOfComponent(target) >= 0)
      return;
    source.removeCard(target);
    JTabbedPane tabPane = ActionManager.getInstance().getMainTabs();

    Component selComp = tabPane.getSelectedComponent();
    // The card panel leaves the main tabs once its last card is taken out.
    if (source.isEmpty()) {
      if (selComp == source) {
        tabPane.setSelectedIndex(0);
      }
      tabPane.remove(source);
    }

    int insertionIndex = insertionName == null ? 0 : this.tabPane.indexOfTab(insertionName) + 1;
    this.tabPane.insertTab(title, null, target, null, insertionIndex);
    // When the removed panel was selected, the moved component becomes the selection in this view.
    if (selComp == source) {
      this.tabPane.setSelectedComponent(target);
    } else if (selComp != null) {
      tabPane.setSelectedComponent(selComp);
    }
  }

  // * Internal/external mode functions

  @Override
  public void convertToInternal() {
    if (this.internalFrame != null)
      return;

    // Clears the right side first so rightSplit does not keep the canvas that moves to mainSplit.
    this.rightSplit.setRightComponent(null);
    this.mainSplit.setBottomComponent(canvas);

    if (floatingToggle != null) {
      this.floatingToggle.setVisible(false);
    }
    super.convertToInternal();
  }

  // * Layout events

  @Override
  public void onLayoutChanged() {
    int selectionKind = getCascadeMode();
    // The property toolbar is removed only in an internal frame with cascade mode 1. Otherwise it
    // is re-added horizontally if absent.
    if (this.internalFrame != null && selectionKind == 1) {
      this.contentPanel.remove(this.propertyTable);
    } else if (!this.contentPanel.isAncestorOf(this.propertyTable)) {
      this.propertyTable.updateUI();
      this.propertyTable.setOrientation(SwingConstants.HORIZONTAL);
      this.contentPanel.add(this.propertyTable, stringTable[127]);
    }
    this.updateToolBar();
    this.propertyTable.setVisible(canCascade());
  }

  @Override
  public void onStatusChanged() {
    this.statusPanel.setVisible(isStatusPanelShown());
  }

  @Override
  public void convertToExternal() {
    attachPanels(false);
  }

  public void attachPanels(boolean keepFrame) {
    if (!keepFrame && this.externalFrame != null)
      return;

    this.mainSplit.setBottomComponent(rightSplit);
    this.rightSplit.setRightComponent(canvas);
    if (!keepFrame) {
      // ready is true only while super.convertToExternal runs. unregisterActive skips re-adding
      // the tab while it is set.
      ready = true;
      if (floatingToggle != null) {
        this.floatingToggle.setVisible(true);
      }
      super.convertToExternal();
      if (floatingToggle != null) {
        this.floatingToggle.setSelected(this.externalFrame.isAlwaysOnTop());
      }
      ready = false;
    }
    Component selComp = ActionManager.getInstance().getMainTabs().getSelectedComponent();
    addTabReplacingPanel(browserPanel, getBrowserPanel(), stringTable[103], null);
    addTabIfAbsent(leftScrollPane, stringTable[70], stringTable[103]);
    // Keeps the previous selection when that component now sits in this view's tabs.
    if (tabPane.indexOfComponent(selComp) >= 0) {
      tabPane.setSelectedComponent(selComp);
    }
    this.rightSplit.setDividerLocation(0.25);
  }

  // Makes each timestamp file older than the source file it belongs to
  private void invalidateTimestamps() {
    for (Iterator it = this.nodeMap.values().iterator(); it.hasNext(); ) {
      FileRecord record = (FileRecord) it.next();
      if (record.file != null && record.file.getName().endsWith(stringTable[69]) && record.timestampFile != null) {
        // File.lastModified gives 0 when the time cannot be read, so those files are left alone.
        // Example: a source time of 1000 sets the timestamp file to 999, which makes it older than
        // its source.
        long lastModified = record.file.lastModified();
        if (lastModified > 0L) {
          record.timestampFile.setLastModified(lastModified - 1L);
        }
      }
    }
  }

  private void rebuildFiles(ActionCallback callback) {
    Map units = new HashMap();
    for (Iterator it = this.nodeMap.values().iterator(); it.hasNext(); ) {
      FileRecord record = (FileRecord) it.next();
      if (record.file != null && record.file.getName().endsWith(stringTable[69]) && record.timestampFile != null) {
        BuildUnit unit = new BuildUnit();
        unit.file = record.file;
        units.put(record.file, unit);
      }
    }

    // Link the units along the graph's edges
    Iterator edges = layout.getGraph().getEdges();
    while (edges.hasNext()) {
      Edge edge = (Edge) edges.next();
      FileRecord headRecord = ((FileNode) edge.getHead()).nodeData;
      if (headRecord == null)
        continue;
      FileRecord tailRecord = ((FileNode) edge.getTail()).nodeData;
      if (tailRecord == null)
        continue;
      SourceFile headFile = headRecord.file;
      if (headFile == null)
        continue;
      BuildUnit headUnit = (BuildUnit) units.get(headFile);
      if (headUnit == null)
        continue;
      SourceFile tailFile = tailRecord.file;
      if (tailFile == null)
        continue;
      BuildUnit tailUnit = (BuildUnit) units.get(tailFile);
      if (tailUnit == null)
        continue;
      // An edge only links units when both ends have a record, a file and a unit; every other edge
      // is skipped.
      headUnit.dependencies.add(tailUnit);
    }

    // After this loop the set holds only the units that no other unit reaches. A cycle keeps
    // exactly one member, the one whose walk started first.
    Set topLevel = new HashSet();
    for (Iterator it = units.values().iterator(); it.hasNext(); ) {
      BuildUnit unit = (BuildUnit) it.next();
      // Units reached during an earlier walk are never added as roots of their own.
      if (unit.visited)
        continue;
      topLevel.add(unit);
      markReachable(unit, topLevel, unit);
    }

    // The build list is the graph roots plus the project files with the same suffix that have no
    // unit in the graph.
    List pending = new ArrayList(topLevel);
    List projectFiles = new ArrayList(project.getFiles());
    for (int i = 0; i < projectFiles.size(); i++) {
      File file = (File) projectFiles.get(i);
      if (file.getName().endsWith(stringTable[69]) && !units.containsKey(file)) {
        BuildUnit unit = new BuildUnit();
        unit.file = file;
        pending.add(unit);
      }
    }

    // Nothing is built, and the callback is not handed on, when the list is empty.
    if (pending.size() > 0) {
      BuildTask task = new BuildTask();
      task.units = pending;
      task.callback = callback;
      task.execute(false, 0, false);
    }
  }

  // Removes every unit reachable from the given one from the top-level set
  private static void markReachable(BuildUnit unit, Set topLevel, BuildUnit start) {
    unit.visited = true;
    for (Iterator it = unit.dependencies.iterator(); it.hasNext(); ) {
      BuildUnit dependency = (BuildUnit) it.next();
      if (dependency == start)
        continue;
      topLevel.remove(dependency);
      if (dependency.visited)
        continue;
      markReachable(dependency, topLevel, start);
    }
  }

  // Public API

  public void setPinState(int pinState) {
    this.alignButtonE.setState(pinState == 1);
  }

  public ProjectFile getProject() {
    return this.project;
  }

  // * Shortcut Methods

  final void openContainingFolder() {
    File file = this.project.getFile().getParentFile();
    if (file == null)
      return;

    File toolPath = new File(file, stringTable[88] + File.separator + stringTable[87]);
    // The search text is passed only while the toolbar is visible, otherwise null.
    String script = this.toolBar.isVisible() ? this.searchField.getText() : null;
    // The three check items map to bits 8, 32 and 512. Example: A and D checked give 520.
    DocumentFrame.runTool(toolPath.getAbsolutePath(), "",
        3, (this.alignButtonA.getState() ? 8 : 0) | (this.alignButtonB.getState() ? 32 : 0) | (this.alignButtonD.getState() ? 512 : 0),
        this.project, false, script, getContentContainer(), null);
  }

  private void runSearchAction(final boolean account, boolean file, final ActionCallback callback, final boolean exactPath) {
    String featureText;
    if (file) {
      featureText = account ? (exactPath ? stringTable[33]
          : stringTable[41]) : stringTable[30];
    } else {
      featureText = account ? (exactPath ? stringTable[38]
          : stringTable[40]) : (exactPath ? stringTable[35]
          : stringTable[19]);
    }

    if (!RunController.confirmSessionsClosing(1, getContentContainer(), null, featureText, true)) {
      return;
    }

    // exactPath takes priority over account when choosing the flag mask.
    List items = this.collectRecordsByFlags(exactPath ? 65536L : (account ? 524288L : 262144L));
    if (items.size() == 0) {
      if (exactPath) {
        MessageDialog.showError(getContentContainer(), stringTable[111]);
      } else if (account) {
        MessageDialog.showError(getContentContainer(), stringTable[105]);
      } else {
        MessageDialog.showError(getContentContainer(), stringTable[108]);
      }
      return;
    }

    FileRecord descentCallback = null;
    // A choice is asked for only when several records match. The last chosen name is preselected
    // if it is still present, otherwise -1.
    if (items.size() > 1) {
      int preselect = -1;
      if (this.lastChosenName != null) {
        for (int i = 0; i < items.size(); i++) {
          if (!((FileRecord) items.get(i)).name.equals(this.lastChosenName))
            continue;

          preselect = i;
          break;
        }
      }

      int secFlags = new ListSelectDialog(this, frame, getContentContainer(), items, preselect, exactPath ? stringTable[107] : (account
          ? stringTable[104] : stringTable[110]), exactPath ? stringTable[112] : (account ? stringTable[109] : stringTable[106])).showDialog();
      // A negative result means the dialog was cancelled.
      if (secFlags < 0)
        return;
      descentCallback = (FileRecord) items.get(secFlags);
    } else {
      descentCallback = (FileRecord) items.get(0);
    }
    // Remembered so the next run can preselect the same record.
    this.lastChosenName = descentCallback.name;

    String script = this.toolBar.isVisible() ? this.searchField.getText() : null;
    if (file) {
      DocumentFrame.runDebugTool(descentCallback.timestampFile.getAbsolutePath(), descentCallback.name,
          3, (this.alignButtonA.getState() ? 8 : 0) | (this.alignButtonB.getState() ? 32 : 0) | (this.alignButtonD.getState() ? 512 : 0),
          this.project, account, script, getContentContainer(), callback);
    } else {
      DocumentFrame.runTool(descentCallback.timestampFile.getAbsolutePath(), descentCallback.name,
          3, (this.alignButtonA.getState() ? 8 : 0) | (this.alignButtonB.getState() ? 32 : 0) | (this.alignButtonD.getState() ? 512 : 0),
          this.project, account, script, getContentContainer(), callback);
    }
  }

  private List collectRecordsByFlags(long flags) {
    List results = new ArrayList();
    for (Iterator it = this.nodeMap.values().iterator(); it.hasNext(); ) {
      FileRecord record = (FileRecord) it.next();
      if (record.timestampFile == null)
        continue;
      // A record is kept when it has a timestamp file and any bit of the mask set. The sort uses
      // the records' natural ordering.
      if ((record.flags & flags) == 0L)
        continue;

      results.add(record);
    }
    Collections.sort(results);
    return results;
  }

}
