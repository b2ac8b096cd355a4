/*
 * An abstract Swing viewer that shows a window of string rows from a longer item list, with a
 * scrollbar, optional arrow and toggle buttons, an item count and an optional accessory pane below
 * the list. getComponent builds the widgets lazily on first call, so build must run first to store
 * initData. Each update snapshots topIndex and visibleRows, asks the subclass's abstract update to
 * fill that many rows and report the total item count and any error, and queues the results on the
 * Swing event thread. showResult then switches between the list card and an error text card, and
 * writes rows only if the window has not moved since the request.
 */
package solsavo.viewer.text;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Insets;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;

import solsavo.Viewer;
import solsavo.viewer.ViewerException;
import solsavo.viewer.ViewerInitData;
import solsavo.viewer.ViewerUpdateData;
import solsavo.viewer.ViewerValueData;
import solsavo.viewer.gui.ViewIcons;
import solsavo.viewer.jgrdi.DebugContext;

import unnamed.SeparatorComponent;
import unnamed.UndoTextArea;

public abstract class StringListView implements Viewer {
  JScrollBar scrollBar;
  JList list;
  private DefaultListModel listModel;
  /**
   * Number of rows the list model holds; starts at 10 and is recomputed from the list's pixel
   * height by resizeRows.
   */
  private int visibleRows = 10;
  /**
   * Total item count from the last applied result; it sets the scrollbar maximum and which buttons
   * are shown.
   */
  private int itemCount;

  /**
   * Index of the first shown item; update passes it to the subclass and showResult compares
   * against it to drop stale rows.
   */
  int topIndex;
  /**
   * Passed to the subclass update as its offset argument.
   */
  int selectedIndex;

  JSplitPane splitPane;

  private static Border etchedBorder;

  private static String[] buttonNames;
  private static String[] buttonTooltips;
  /**
   * A mode of 0 builds a toggle button; any other value is handed to ScrollArrowButton.
   */
  private static int[] buttonModes;
  /**
   * A button is shown only while itemCount is at least its threshold.
   */
  private static int[] buttonThresholds;
  /**
   * The static initializer has already run when this instance field is set, so buttonNames is
   * filled here.
   */
  private AbstractButton[] buttons = new AbstractButton[buttonNames.length];
  private JToolBar.Separator separator;
  private JLabel countLabel;

  /**
   * Strings used as BorderLayout constraints, card names, labels and icon keys, read by index.
   */
  private static String[] texts;
  static {
    String[] strArray = new String[11];
    strArray[0] = decode(toChars(""));
    strArray[1] = decode(toChars(""));
    strArray[2] = decode(toChars(""));
    strArray[3] = decode(toChars(""));
    strArray[4] = decode(toChars(""));
    strArray[5] = decode(toChars(""));
    strArray[6] = decode(toChars(""));
    strArray[7] = decode(toChars(""));
    strArray[8] = decode(toChars(""));
    strArray[9] = decode(toChars(""));
    strArray[10] = decode(toChars(""));
    texts = strArray;

    buttonNames = new String[] {
      decode(toChars("")), decode(toChars("")),
      decode(toChars("")), decode(toChars("")), decode(toChars("")),
      decode(toChars("")), decode(toChars("")), decode(toChars("")),
      decode(toChars(""))
    };
    buttonTooltips = new String[] {
      decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
      decode(toChars("")), decode(toChars("")), decode(toChars("")),
      decode(toChars("")), decode(toChars(""))
    };
    buttonModes = new int[] {};
    buttonThresholds = new int[] {};
  }

  JPanel cards;
  private CardLayout cardLayout;
  private JTextArea textArea;
  ViewerInitData initData;

  public StringListView() {}

  public void build(ViewerInitData initData) {
    this.initData = initData;
  }

  final void initView() {

    listModel = new DefaultListModel<String>();
    // The model starts with visibleRows rows and a one-space first row, so resizeRows can measure
    // row 0 through getCellBounds at text height.
    listModel.setSize(visibleRows);
    listModel.set(0, " ");
    list = new StringList(this, listModel);
    list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    list.setSelectedIndex(0);
    list.addListSelectionListener(new ListSelectionHandler(this));

    cards = new JPanel();
    cardLayout = new CardLayout();
    cards.setLayout(cardLayout);

    JPanel valuePanel = new JPanel(false);
    valuePanel.setLayout(new BorderLayout());
    JToolBar toolBar = new JToolBar();
    toolBar.setMargin(new Insets(0, 0, 0, 0));
    toolBar.setFloatable(false);
    // These texts entries serve as BorderLayout constraints for the toolbar, list and scrollbar
    // placement.
    valuePanel.add(toolBar, texts[3]);

    JPanel valueData = new JPanel(false);
    valueData.setLayout(new BorderLayout());
    valuePanel.add(valueData, texts[5]);

    // The goto toolbar starts hidden and is also passed to createButtons, so the button listener
    // can act on it.
    JComponent gotoField = createToolBar();
    valueData.add(gotoField, texts[3]);

    // Null in this class; a non-null pane adds the toggle here and the split pane below.
    JComponent accessoryPane = getAccessoryPane();
    if (accessoryPane != null) {
      toolBar.add(createAccessoryToggle());
      toolBar.addSeparator();
    }
    createButtons(gotoField);
    for (AbstractButton button : buttons) {
      toolBar.add(button);
    }
    // Hidden until updateButtonVisibility finds at least one visible button.
    separator = new SeparatorComponent();
    separator.setVisible(false);
    toolBar.add(separator);
    countLabel = new JLabel(texts[4]);
    toolBar.add(countLabel);

    JPanel listAndScroll = new JPanel(false);
    listAndScroll.setLayout(new BorderLayout());
    listAndScroll.setBorder(BorderFactory.createEtchedBorder());

    scrollBar = new JScrollBar();
    listAndScroll.add(scrollBar, texts[2]);
    // The scroll and wheel listeners receive this view and act on its scrollbar and list.
    scrollBar.addAdjustmentListener(new ListScrollListener(this));
    listAndScroll.add(list, texts[5]);
    list.addMouseWheelListener(new ListWheelListener(this));

    if (accessoryPane != null) {
      splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
      // Extra height is shared equally between the list and the accessory pane.
      splitPane.setResizeWeight(0.5);
      splitPane.setOneTouchExpandable(true);
      splitPane.setTopComponent(listAndScroll);
      splitPane.setBottomComponent(accessoryPane);
      valueData.add(splitPane, texts[5]);
    } else {
      valueData.add(listAndScroll, texts[5]);
    }

    // Two cards: the value panel under texts[0] and the error text area under texts[1]; showResult
    // picks between them.
    cards.add(valuePanel, texts[0]);

    textArea = new UndoTextArea();
    textArea.setEditable(false);
    textArea.setLineWrap(true);
    textArea.setWrapStyleWord(true);
    cards.add(new JScrollPane(textArea), texts[1]);

    cardLayout.show(cards, texts[0]);
  }

  private JComponent createToolBar() {
    JToolBar toolBar = new JToolBar();
    toolBar.setMargin(new Insets(0, 0, 0, 0));
    toolBar.setFloatable(false);

    PageSpinner pageSpinner = new PageSpinner(this, 8);
    toolBar.add(pageSpinner);

    JButton gotoButton = new JButton(texts[6]);
    toolBar.add(gotoButton);
    gotoButton.addActionListener(new GotoFieldListener(this, pageSpinner));

    toolBar.addSeparator();
    toolBar.setVisible(false);
    return toolBar;
  }

  private void createButtons(JComponent container) {
    GotoToolBarListener toolBarListener = new GotoToolBarListener(this, container);
    for (int i = 0; i < buttonNames.length; i++) {
      AbstractButton button;
      if (buttonModes[i] == 0) {
        button = new HideableToggleButton(ViewIcons.getIcon(buttonNames[i]));
      } else {
        button = new ScrollArrowButton(ViewIcons.getIcon(buttonNames[i]), buttonModes[i]);
      }
      button.setMargin(new Insets(0, 0, 0, 0));
      button.setBorder(getButtonBorder());
      button.setToolTipText(buttonTooltips[i]);
      // Every button starts hidden and disabled; updateButtonVisibility turns it on once the item
      // count reaches its threshold.
      button.setVisible(false);
      button.setEnabled(false);
      button.addActionListener(toolBarListener);
      buttons[i] = button;
    }
  }

  private JToggleButton createAccessoryToggle() {
    JToggleButton toggle = new ListToggleButton(this);
    toggle.setMargin(new Insets(0, 0, 0, 0));
    toggle.setBorder(getButtonBorder());
    toggle.setToolTipText(texts[7]);
    toggle.addActionListener(new OrientationToggleListener(this, toggle));
    toggle.setIcon(ViewIcons.getIcon(texts[8]));
    toggle.setSelectedIcon(ViewIcons.getIcon(texts[9]));
    toggle.setRolloverEnabled(false);
    return toggle;
  }

  public void destroy() {}

  /**
   * Rows are found by rounding the height up, counting a partly shown last row. Example: height
   * 95, cell 16 gives (95+15)/16 = 6 rows; 6*16 = 96 > 95, so only 5 rows are fully visible and
   * become the scrollbar extent, with block increment 4 and maximum itemCount+4.
   */
  final void resizeRows() {
    int listHeight = list.getHeight();
    int cellHeight = list.getCellBounds(0, 0).height;
    // Guards the division when the cell reports no height yet.
    if (cellHeight < 1) cellHeight = 1;

    int newRows = (listHeight + cellHeight - 1) / cellHeight;
    if (newRows <= 0) newRows = 1;
    visibleRows = newRows;

    boolean evenHeight = visibleRows * cellHeight <= listHeight;
    int newVisible = visibleRows - (evenHeight ? 0 : 1);
    if (newVisible < 1) newVisible = 1;
    boolean rowsChanged = visibleRows != listModel.getSize();
    boolean largerSize = visibleRows > listModel.getSize();
    if (rowsChanged) listModel.setSize(visibleRows);
    if (scrollBar.getVisibleAmount() != newVisible) {
      // The value is saved and restored because changing extent and maximum can clamp it.
      int value = scrollBar.getValue();
      scrollBar.setVisibleAmount(newVisible);
      scrollBar.setBlockIncrement(newVisible - 1);
      scrollBar.setMaximum(itemCount + newVisible - 1);
      scrollBar.setValue(value);
    }

    // New model rows are empty, so a grown list asks initData for a fresh update.
    if (largerSize) initData.update();
  }

  public JComponent getComponent() {
    if (cards == null) initView();
    return cards;
  }

  public void setFrozen() {
    // Before getComponent has built the view there is no list to disable.
    if (list == null) return;
    list.setEnabled(false);
  }

  /**
   * The maximum is itemCount plus extent minus 1, so the largest scroll value is itemCount-1.
   * Example: 20 items with extent 5 gives maximum 24 and a top index of 0 to 19.
   */
  private void setItemCount(int newItemCount) {
    if (itemCount != newItemCount) {
      itemCount = newItemCount;
      int visibleAmount = scrollBar.getVisibleAmount();
      if (visibleAmount < 1) visibleAmount = 1;
      scrollBar.setMaximum(itemCount + visibleAmount - 1);
      updateButtonVisibility();
      countLabel.setText(texts[10] + itemCount);
    }
  }

  public void update(
      ViewerValueData values,
      ViewerUpdateData update, DebugContext context) throws ViewerException {
    // topIndex and visibleRows are copied now, so showResult can tell whether scrolling or
    // resizing happened while the subclass worked; Swing changes are queued with invokeLater.
    int newTopIndex = topIndex;
    int rows = visibleRows;
    String[] listTexts = new String[rows];
    // One-element array acting as an out parameter for an error message.
    String[] errorMsg = new String[1];
    int newItemCount =
        update(
            values,
            update,
            context,
            newTopIndex,
            rows,
            selectedIndex,
            listTexts,
            errorMsg);

    String errorText = errorMsg[0];
    SwingUtilities.invokeLater(
        new ListUpdateRunnable(
            this,
            newTopIndex,
            rows,
            listTexts,
            newItemCount,
            errorText));
  }

  final void showResult(
      int newTopIndex,
      int rows, String[] listTexts, int newItemCount, String errorText) {
    // A non-null error shows the text card; null shows the list card.
    textArea.setText(errorText != null ? errorText : "");
    cardLayout.show(cards, errorText == null ? texts[0] : texts[1]);
    setItemCount(newItemCount);

    // Stale rows are dropped: if the top index moved, or fewer rows were asked than are now
    // visible, the rows are not written, but the count and error card still apply. Example: a
    // request made at top 40 arrives after scrolling to 45 and is ignored.
    if (newTopIndex != topIndex || rows < visibleRows) return;
    // Bounded by both lengths because the model may have shrunk since the request.
    for (int i = 0; i < listTexts.length && i < listModel.getSize(); i++) {
      String listText = listTexts[i];
      if (listText == null || listText.length() == 0) {
        // A single space keeps the cell at text height where a null or empty row is given.
        listText = " ";
      }
      listModel.set(i, listText);
    }
  }

  /**
   * The subclass fills up to rows entries of listTexts starting at topIndex, may set errorMsg[0]
   * to show the error card, and returns the total item count.
   */
  public abstract int update(
      ViewerValueData values,
      ViewerUpdateData update,
      DebugContext context,
      int topIndex,
      int rows,
      int offset,
      String[] listTexts,
      String[] errorMsg)
      throws ViewerException;

  private void updateButtonVisibility() {
    boolean anyVisible = false;
    for (int i = 0; i < buttons.length; i++) {
      // The flag for the separator is set if any single button is visible.
      boolean visible = itemCount >= buttonThresholds[i];
      anyVisible |= visible;
      buttons[i].setVisible(visible);
      buttons[i].setEnabled(visible);
    }
    separator.setVisible(anyVisible);
  }

  protected JComponent getAccessoryPane() {
    return null;
  }

  static Border getButtonBorder() {
    // Built once and shared by every button of every instance.
    if (etchedBorder == null) {
      etchedBorder =
          BorderFactory.createCompoundBorder(
              BorderFactory.createEtchedBorder(),
              BorderFactory.createEmptyBorder(2, 2, 2, 2));
    }
    return etchedBorder;
  }

  /**
   * A one-character input has its char XORed with '_' before decode; other lengths pass through
   * unchanged as a char array.
   */
  private static char[] toChars(String s) {
    char[] chars = s.toCharArray();
    if (chars.length == 1) {
      chars[0] ^= '_';
    }
    return chars;
  }

  // Undoes the position-dependent XOR applied to the string table.
  private static String decode(char[] chars) {
    for (int i = 0, length = chars.length; i < length; ++i) {
      char key;
      switch (i % 5) {
        case 0:
          key = '}';
          break;
        case 1:
          key = ':';
          break;
        case 2:
          key = 'L';
          break;
        case 3:
          key = 'D';
          break;
        default:
          key = '_';
          break;
      }
      chars[i] ^= key;
    }
    // Interning makes equal decoded strings share one instance.
    return new String(chars).intern();
  }
}
