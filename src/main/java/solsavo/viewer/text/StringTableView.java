/*
 * Abstract viewer that shows a window of a possibly large table of strings, with a toolbar, a row
 * header, scroll bars, an optional accessory pane and a second card for plain text. The window's
 * position and size live in rowOffset, columnOffset, visibleRows and visibleColumns. Selection
 * changes and resizes that need new data call initData.update(). update snapshots the window, lets
 * the subclass fill arrays of cell text and totals, and hands the result to the Swing event thread
 * through an UpdateTableRunnable. showResult applies such a result and drops cell data made for a
 * window that has since moved or grown.
 */
package solsavo.viewer.text;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.table.DefaultTableModel;

import solsavo.Viewer;
import solsavo.viewer.ViewerException;
import solsavo.viewer.ViewerInitData;
import solsavo.viewer.ViewerUpdateData;
import solsavo.viewer.ViewerValueData;
import solsavo.viewer.gui.ViewIcons;
import solsavo.viewer.jgrdi.DebugContext;

import unnamed.BoxToolBar;
import unnamed.UndoTextArea;

/**
 * Displays table of strings.
 */
public abstract class StringTableView implements Viewer {

  /**
   * The init data is set by build and used by selectionChanged and updateVisibleRows, so build
   * must run before the GUI can react to events.
   */
  ViewerInitData initData;
// the card panel switches between the table with its tools and the text display
  JPanel cardPanel;
  private CardLayout cardLayout;

  /**
   * The visible row count starts at 10 and is replaced by a measured value once the table is
   * resized.
   */
  private int visibleRows = 10;
  int visibleColumns = 4;
  /**
   * These are the indices in the full table of the first row and first column shown; cell (r, c)
   * of the model shows the full table's (rowOffset + r, columnOffset + c).
   */
  int rowOffset, columnOffset;
  int totalRows;
  private int totalColumns;
  /**
   * When this is false, the range label gets an extra suffix after the counts.
   */
  private boolean lastLoaded;
  /**
   * The selected row and column are relative to the visible window, not to the full table.
   */
  private int selectedRow, selectedColumn;
  JTable table;
  DefaultTableModel tableModel;
  JTable rowHeaderTable;
  private DefaultTableModel rowHeaderModel;
  JScrollBar verticalScrollBar;
  JScrollBar horizontalScrollBar;
  private JTextArea textArea;
// the split pane splits the table from the accessory pane
  JSplitPane splitPane;
  private static Border etchedBorder;
  private JLabel rangeLabel;
  /**
   * This caches the last measured row header width, so the column is resized only when that width
   * changes.
   */
  private int rowHeaderWidth;

  /**
   * This table supplies, by index, the layout constraints, card names, tooltips, icon names and
   * texts used in buildGui and updateRangeLabel.
   */
  private static String[] labels = {
    decodeString(decodeChars("")),
    decodeString(decodeChars("")),
      decodeString(decodeChars("")),
    decodeString(decodeChars("")),
    decodeString(decodeChars("")),
    decodeString(decodeChars("")),
      decodeString(decodeChars("")),
    decodeString(decodeChars("")),
    decodeString(decodeChars("")),
      decodeString(decodeChars("")),
    decodeString(decodeChars("")),
    decodeString(decodeChars("")),
      decodeString(decodeChars("")),
    decodeString(decodeChars("")),
    decodeString(decodeChars("")),
      decodeString(decodeChars("")),
    decodeString(decodeChars("")),
    };

  /**
   * This only stores the init data; the GUI is built later and lazily by getComponent.
   */
  public void build(ViewerInitData initData) {
    this.initData = initData;
  }

  /**
   * Builds the whole component tree once. It creates the table and its listeners first, then the
   * toolbars, the scroll bars and the row header, then the optional split pane with the accessory
   * pane, and last the text card. The content card is shown at the end.
   */
  public void buildGui() {
    this.tableModel = new DefaultTableModel();
    this.tableModel.setColumnCount(visibleColumns);
    this.tableModel.setRowCount(visibleRows);
    this.tableModel.setValueAt(null, 0, 0);

    this.table = new RowHeightMeasuringTable(this, tableModel);
    this.table.setShowGrid(false);
    this.table.setIntercellSpacing(new Dimension(0, 0));
    this.table.setDefaultRenderer(Object.class, new GridCellRenderer(this));
    // Column reordering is off because each header is computed from columnOffset plus the column's
    // model position.
    this.table.getTableHeader().setReorderingAllowed(false);
    this.table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    // The row and column selections both start at 0, so the top-left cell starts out selected.
    this.table.getSelectionModel().setSelectionInterval(0, 0);
    this.table.getColumnModel().getSelectionModel().setSelectionInterval(0, 0);
    this.table.getSelectionModel().addListSelectionListener(new SelectionChangeListener(this));
    this.table.getColumnModel().addColumnModelListener(new ColumnModelListener(this));

// put the table and column header together in the data panel
    JPanel dataPanel = new JPanel(/*isDoubleBuffered*/ false);
    dataPanel.setLayout(new BorderLayout());
    dataPanel.add(this.table, labels[8]);
    dataPanel.add(this.table.getTableHeader(), labels[16]);

// store GUI elements in a card panel
    this.cardPanel = new JPanel();
    this.cardLayout = new CardLayout();
    this.cardPanel.setLayout(cardLayout);

    JPanel contentPanel = new JPanel(/*isDoubleBuffered*/ false);
    contentPanel.setLayout(new BorderLayout());

    JToolBar mainBar = new BoxToolBar();
    mainBar.setMargin(new Insets(0, 0, 0, 0));
    mainBar.setFloatable(false);
    contentPanel.add(mainBar, labels[16]);

    JPanel mainPanel = new JPanel(/*isDoubleBuffered*/ false);
    mainPanel.setLayout(new BorderLayout());
    contentPanel.add(mainPanel, labels[8]);

    JToolBar gotoBar = new JToolBar();
    gotoBar.setMargin(new Insets(0, 0, 0, 0));
    gotoBar.setFloatable(false);
    PageSpinner gotoSpinner = new PageSpinner(this, 8);
    gotoBar.add(gotoSpinner);
    JButton gotoButton = new JButton(labels[10]);
    gotoBar.add(gotoButton);
    gotoButton.addActionListener(new GotoCellListener(this, gotoSpinner));
    gotoBar.addSeparator();
    // The goto toolbar starts hidden; the goto toggle button's listener controls whether it is
    // visible.
    gotoBar.setVisible(false);
    mainPanel.add(gotoBar, labels[16]);

// get the accessory pane, if any
    JComponent subviewer = this.getAccessoryPane();

    if (subviewer != null) {
      JToggleButton orientationToggleButton = new AccessoryToggleButton(this);
      orientationToggleButton.setMargin(new Insets(0, 0, 0, 0));
      orientationToggleButton.setBorder(getCellBorder());
      orientationToggleButton.setToolTipText(labels[6]);
      orientationToggleButton.addActionListener(new TableOrientationToggleListener(this, orientationToggleButton));
      orientationToggleButton.setIcon(ViewIcons.getIcon(labels[15]));
      orientationToggleButton.setSelectedIcon(ViewIcons.getIcon(labels[5]));
      orientationToggleButton.setRolloverEnabled(false);
      mainBar.add(orientationToggleButton);
      mainBar.addSeparator();
    }

// add toggle button for goto toolbar to show/hide button
    AbstractButton gotoToggleButton = new IconToggleButton(ViewIcons.getIcon(labels[13]));
    gotoToggleButton.setMargin(new Insets(0, 0, 0, 0));
    gotoToggleButton.setBorder(getCellBorder());
    gotoToggleButton.setToolTipText(labels[4]);
    gotoToggleButton.addActionListener(new ToolBarVisibilityListener(this, gotoBar, gotoToggleButton));

    mainBar.add(gotoToggleButton);

// make visible columns slider
    JSlider visibleColumnsSlider = new JSlider(1, 100, this.tableModel.getColumnCount());
    visibleColumnsSlider.setToolTipText(labels[7]);
    visibleColumnsSlider.addChangeListener(new ColumnsSliderListener(this, visibleColumnsSlider));
    mainBar.add(visibleColumnsSlider);
    mainBar.addSeparator();

// make range label
    this.rangeLabel = new JLabel(labels[14]);
    mainBar.add(rangeLabel);

    JPanel panel = new JPanel(/*isDoubleBuffered*/ false);
    panel.setLayout(new BorderLayout());
    panel.setBorder(BorderFactory.createEtchedBorder());

// make vertical scroll bar
    this.verticalScrollBar = new JScrollBar();
    panel.add(verticalScrollBar, labels[12]);
    verticalScrollBar.addAdjustmentListener(new RowScrollListener(this));

// make horizontal scroll bar
    this.horizontalScrollBar = new JScrollBar(JScrollBar.HORIZONTAL);
    panel.add(horizontalScrollBar, labels[9]);
    horizontalScrollBar.addAdjustmentListener(new ColumnScrollListener(this));

// add data panel
    panel.add(dataPanel, labels[8]);

// create a row header table and its model
    JPanel rowHeaderAndDataPanel = new JPanel(/*isDoubleBuffered*/ false);
    rowHeaderAndDataPanel.setLayout(new BorderLayout());
    this.rowHeaderModel = new DefaultTableModel();
    // The row header is a separate single-column table beside the data table; its row count
    // follows the data table in updateVisibleRows.
    this.rowHeaderTable = new HeaderlessTable(this,rowHeaderModel);
    this.rowHeaderTable.getTableHeader().setReorderingAllowed(false);
    this.rowHeaderTable.setDefaultRenderer(Object.class, new RowHeaderRenderer(this));
    this.rowHeaderModel.setColumnCount(1);
    rowHeaderAndDataPanel.add(this.rowHeaderTable, labels[8]);

    rowHeaderAndDataPanel.add(this.rowHeaderTable.getTableHeader(), labels[16]);
    this.rowHeaderTable.getColumnModel().getColumn(0).setHeaderValue(" ");

// add row header panel
    panel.add(rowHeaderAndDataPanel, labels[11]);

    table.addMouseWheelListener(new MouseWheelScrollListener(this));

// show the subviewer if there is one
    if (subviewer != null) {
      this.splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
      this.splitPane.setDividerLocation(0.5);
      this.splitPane.setResizeWeight(0.5);
      this.splitPane.setOneTouchExpandable(true);
      this.splitPane.setTopComponent(panel);
      this.splitPane.setBottomComponent(subviewer);
      mainPanel.add(splitPane, labels[8]);
    } else {
      mainPanel.add(panel, labels[8]);
    }

// add the data and tools card
    this.cardPanel.add(contentPanel, labels[0]);
// add resize listener to update visibleRows when the table is resized
    this.table.addComponentListener(new TableResizeAdapter(this));

// add text card
    this.textArea = new UndoTextArea();
    textArea.setEditable(false);
    textArea.setLineWrap(true);
    textArea.setWrapStyleWord(true);
    this.cardPanel.add(new JScrollPane(textArea), labels[1]);

// initialize the column headers
    updateColumnHeaders();

    // The table card is shown until showResult receives text.
    cardLayout.show(this.cardPanel, labels[0]);
  }

  public void destroy() {
  }

  /**
   * Labels each visible column with its index in the full table and blanks columns past the end.
   * For example, with columnOffset 10, totalColumns 12 and 4 columns, the headers are "10", "11",
   * "", "". Before the first result totalColumns is 0, so every header is blank.
   */
  final void updateColumnHeaders() {
    int columnOffset = this.columnOffset;
    int count = tableModel.getColumnCount();
    for (int i = 0; i < count; ++i) {
      String header = String.valueOf(columnOffset + i);
      if (columnOffset + i >= totalColumns) {
        header = "";
      }
      table.getColumnModel().getColumn(i).setHeaderValue(header);
    }
    table.getTableHeader().repaint();
  }

  /**
   * Records the selected cell and asks for an update only when both a row and a column are
   * selected and the pair differs from the one stored.
   */
  final void selectionChanged() {
    int row = this.table.getSelectedRow();
    if (row < 0) {
      return;
    }
    int column = this.table.getSelectedColumn();
    if (column < 0) {
      return;
    }
    if (selectedRow == row && selectedColumn == column) {
      return;
    }
    this.selectedRow = row;
    this.selectedColumn = column;
    this.initData.update();
  }

  /**
   * Recomputes how many rows fit from the table's height and the height of its first row, then
   * resizes both models and the scroll bar to match. It asks for new data only when rows were
   * added, since shrinking just drops rows that are already filled.
   */
  final void updateVisibleRows() {
    int height = table.getHeight();
    int rowHeight = table.getCellRect(0, 0, true).height;
    if (rowHeight < 1) {
      rowHeight = 1;
    }
    // This is a rounded-up division, so a partly shown last row counts: a height of 95 with rows
    // of 20 gives 5 rows.
    int visibleRows = (height + rowHeight - 1) / rowHeight;
// make sure there is always at least one row visible
    if (visibleRows <= 0) {
      visibleRows = 1;
    }
// a partially shown last row does not count for scrolling
    int visibleAmount = visibleRows;
    // For scrolling, a partly shown row is not counted: in the example, 5 × 20 = 100 is more than
    // 95, so the visible amount is 4.
    if (visibleAmount * rowHeight > height) {
      visibleAmount -= 1;
    }
    if (visibleAmount < 1) {
      visibleAmount = 1;
    }

    this.visibleRows = visibleRows;
    boolean resized = this.visibleRows != this.tableModel.getRowCount();
    boolean expanding = this.visibleRows > this.tableModel.getRowCount();

    if (resized) {
      this.tableModel.setRowCount(visibleRows);
      this.rowHeaderModel.setRowCount(visibleRows);
      updateRowHeaderWidth();
      this.rowHeaderTable.repaint();
    }

    // The value is read first and written back last, so the scroll position survives the range
    // changes the model makes to its value, extent and maximum.
    if (verticalScrollBar.getVisibleAmount() != visibleAmount) {
      int value = verticalScrollBar.getValue();
      verticalScrollBar.setVisibleAmount(visibleAmount);
      verticalScrollBar.setBlockIncrement(visibleAmount - 1);
      // The maximum is totalRows + amount - 1, so the largest value is totalRows - 1 and the last
      // row can scroll to the top; with 50 rows and an amount of 4, the maximum is 53 and values
      // run from 0 to 49.
      verticalScrollBar.setMaximum(totalRows + visibleAmount - 1);
      verticalScrollBar.setValue(value);
    }

    // Only a taller table needs new rows fetched; when the table shrinks, the rows already held
    // are enough.
    if (expanding) {
      this.initData.update();
    }
  }

  /**
   * The GUI is built on first request, which also calls getAccessoryPane.
   */
  public JComponent getComponent() {
    if (cardPanel == null) {
      buildGui();
    }
    return cardPanel;
  }

  /**
   * Before the GUI exists there is no table to disable, so this does nothing.
   */
  public void setFrozen() {
    if (this.table == null) {
      return;
    }
    this.table.setEnabled(false);
  }

// totalRows is the number of rows reported by the update
  private void setTotalRows(int totalRows) {
    // The scroll bar maximum uses the same totalRows + amount - 1 rule as updateVisibleRows, and
    // the visible amount is at least 1 so the range never ends below the last row.
    if (this.totalRows != totalRows) {
      this.totalRows = totalRows;
      int amount = verticalScrollBar.getVisibleAmount();
      if (amount < 1) {
        amount = 1;
      }
      this.verticalScrollBar.setMaximum(this.totalRows + amount - 1);
      this.updateRangeLabel();
    }
  }

// totalColumns is the number of columns reported by the update
  private void setRange(int totalColumns, boolean lastLoaded) {
    // The change is computed before either field is overwritten, because a change in lastLoaded
    // alone must still refresh the label.
    boolean changed = this.totalColumns != totalColumns || this.lastLoaded != lastLoaded;
    if (this.totalColumns != totalColumns) {
      this.totalColumns = totalColumns;
      int amount = horizontalScrollBar.getVisibleAmount();
      if (amount < 1) {
        amount = 1;
      }
      this.horizontalScrollBar.setMaximum(this.totalColumns + amount - 1);
      updateColumnHeaders();
    }
    this.lastLoaded = lastLoaded;

    if (changed) {
      updateRangeLabel();
    }
  }

// shows the number of rows and columns
  private void updateRangeLabel() {
    // The label shows the row count and the column count joined by a separator, with an extra
    // suffix when lastLoaded is false.
    if (this.lastLoaded) {
      this.rangeLabel.setText(String.valueOf(this.totalRows) + labels[3] + String.valueOf(this.totalColumns));
    } else {
      this.rangeLabel.setText(String.valueOf(this.totalRows) + labels[3] + String.valueOf(this.totalColumns) + labels[2]);
    }
  }

  /**
   * The window fields are copied into locals first, so the result can later be checked against the
   * window it was made for, even if scrolling or resizing changes the fields meanwhile. The
   * one-element arrays serve as output slots for the subclass.
   */
  public void update(ViewerValueData valueData, ViewerUpdateData updateData, DebugContext interpreter) throws ViewerException {
    final int rowOffset = this.rowOffset;
    final int columnOffset = this.columnOffset;
    final int visibleRows = this.visibleRows;
    final int visibleColumns = this.visibleColumns;
    // The subclass fills this array, which holds exactly one cell for each visible row and column,
    // with indices relative to the offsets.
    final String[][] textArray = new String[visibleRows][visibleColumns];
    final int[] totalRowsOut = new int[1];
    final int[] totalColumnsOut = new int[1];
    final boolean[] lastLoadedOut = new boolean[1];
    final String[] textOut = new String[1];

    update(valueData, updateData, interpreter, rowOffset, columnOffset, visibleRows, visibleColumns, selectedRow, selectedColumn, textArray, totalRowsOut, totalColumnsOut, lastLoadedOut, textOut);

    final String text = textOut[0];

    // The result is handed to the Swing event thread, because this method can run off that thread.
    SwingUtilities.invokeLater(new UpdateTableRunnable(this, rowOffset, columnOffset, visibleRows, visibleColumns, textArray, totalRowsOut, totalColumnsOut, lastLoadedOut, text));
  }

  /**
   * Applies one update result on the event thread. Text and totals are always applied, but the
   * cell values are skipped when the offsets have moved or the window has grown since the request;
   * a smaller current window is fine, because the copy loops stop at the model's current size.
   */
  final void showResult(int rowOffset, int columnOffset, int visibleRows, int visibleColumns, String[][] textArray, int totalRows, int totalColumns, boolean lastLoaded, String text) {
    // Non-null text switches to the text card; null returns to the table card.
    textArea.setText(text == null?"":text);
    cardLayout.show(cardPanel, text == null?labels[0]:labels[1]);
    setTotalRows(totalRows);
    setRange(totalColumns, lastLoaded);
    // For example, a result made for 10 rows is dropped once the table has 12, because the resize
    // that made the table larger also asked for a new update.
    if (rowOffset != this.rowOffset || columnOffset != this.columnOffset || visibleRows < this.visibleRows || visibleColumns < this.visibleColumns) {
      // while updating data, other requests came in
      return;
    }


    // Both loops stop at the model's current size, because the window may have shrunk after the
    // result was made.
    for (int rIndex = 0; rIndex < textArray.length; ++rIndex) {
      if (rIndex >= this.tableModel.getRowCount()) {
        break;
      }
      for (int cIndex = 0; cIndex < textArray[rIndex].length; ++cIndex) {
        if (cIndex >= this.tableModel.getColumnCount()) {
          break;
        }
        String cell = textArray[rIndex][cIndex];
        this.tableModel.setValueAt(cell, rIndex, cIndex);
      }
    }
  }

  /**
   * Subclasses fill textArray for the given window, put the full table's row and column counts in
   * the first element of totalRows and totalColumns, and set lastRowsOut, which becomes
   * lastLoaded; putting non-null text in textOut shows the text card instead of the table.
   */
  public abstract void update(ViewerValueData valueData, ViewerUpdateData updateData, DebugContext interpreter, int rowOffset, int columnOffset, int visibleRows, int visibleColumns, int selectedRow, int selectedColumn, String[][] textArray, int[] totalRows, int[] totalColumns, boolean[] lastRowsOut, String[] textOut) throws ViewerException;

  /**
   * When this returns null, buildGui adds neither a split pane nor the toggle button that goes
   * with the accessory pane.
   */
  protected JComponent getAccessoryPane() {
    return null;
  }

  /**
   * Sizes the row header column to fit the widest row index it can show, measured with the
   * header's own renderer.
   */
  final void updateRowHeaderWidth() {
    int maxRow = this.rowOffset + this.rowHeaderModel.getRowCount() - 1;
    if (maxRow < 10) {
      maxRow = 10;
    }
    // This is the digit count of maxRow plus two; for example, rows 0 to 11 give maxRow 11, so 1 +
    // 3 = 4 zeros are measured. The floor of 10 keeps the width from shrinking below the width of
    // two digits plus two.
    int maxIndexDigits = (int)(Math.log(maxRow) / Math.log(10)) + 3;
    char[] chars = new char[maxIndexDigits];
    
    for (int i = 0; i < maxIndexDigits; ++i) {
      chars[i] = '0';
    }
    
    String s = new String(chars);

    Component component = this.rowHeaderTable.getTableHeader().getDefaultRenderer().getTableCellRendererComponent(this.rowHeaderTable, s, false, false, maxRow, 0);
    int preferredWidth = component.getPreferredSize().width;
    // Only a changed width is written to the column, though the cache is updated every time.
    if (this.rowHeaderWidth != preferredWidth) {
      this.rowHeaderTable.getColumnModel().getColumn(0).setPreferredWidth(preferredWidth);
    }
    this.rowHeaderWidth = preferredWidth;
  }

  /**
   * Lazily creates one shared border, an etched line with 2 pixels of padding, and returns it to
   * every button and view that asks.
   */
  static Border getCellBorder() {
    if (etchedBorder == null) {
      etchedBorder = BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(), BorderFactory.createEmptyBorder(2, 2, 2, 2));
    }
    return etchedBorder;
  }

// make a string from the char array by XOR-ing each character with a key that repeats every five characters
  private static String decodeString(char[] chars) {
    for (int i = 0; i < chars.length; ++i) {
      char xorValue;
      switch (i % 5) {
      case 0:
        xorValue = 93;
        break;
      case 1:
        xorValue = 62;
        break;
      case 2:
        xorValue = 56;
        break;
      case 3:
        xorValue = 116;
        break;
      default:
        xorValue = 63;
        break;
      }
      chars[i] = (char)(chars[i] ^ xorValue);
    }
    return new String(chars).intern();
  }

// convert a string to a char array; a string shorter than two characters gets its first character XOR-ed with 0x3f
  private static char[] decodeChars(String s) {
    char[] chars = s.toCharArray();
    if (chars.length == 1) {
      chars[0] = (char)(chars[0] ^ 0x3f);
    }
    return chars;
  }
}
