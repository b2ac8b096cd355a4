package unnamed;

import flgl.gui_util.GBLPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.filechooser.FileFilter;

/**
 * Window displaying per-row data values of a document.
 */
public class DataGridWindow extends ManagedWindow implements ActionListener {
	// ==================== Constants
	static DecimalFormat format = new DecimalFormat();

	static {
		format.setMaximumFractionDigits(1);
		format.setDecimalSeparatorAlwaysShown(false);
	}

	private static FileFilter fileFilter = new ExtensionFilter(decodeString(xorChars("")), decodeString(xorChars("")));

	// ==================== Fields
	ChartResult data;
	double[][] values;
	String sourceName, description;
	String[] columnNames;
	Color[] colors;
	double[] weights;
	boolean[] selected;
	int selectedCount = 1;
	JScrollBar rowScrollBar, columnScrollBar;
	JCheckBox followCheckBox;
	JLabel statusLabel;

	// Parent document
	DocumentFrame parent;
	private boolean locked;

	// Selected range from document
	int startRow = -1, endRow = -1, anchorRow = -1;
	int highlightIndex = -1;
	boolean[] rowHasSelection;
	private int[] columnStartRows, columnEndRows;

	// Visible matrix range
	int startIndex = -2, endIndex;
	int visibleStart;

	// Options
	boolean followEnabled, showMarkers = true, showLines = true, showFills = true, vertical;
	private String fileName;
	private String fileDirectory;	// directory containing the data file
	double maxValue;

	// Values used locally when drawing
	int topRow;
	int visibleRows;
	int pageSize = 5;
	double scaleFactor = .7;

	// ==================== State
	boolean hasNewData;
	boolean ready;

	// ==================== Child windows
	ExtendedFileChooser fileChooser;

	// ==================== Components
	BarChartCanvas gridView;
	private GBLPanel controlPanel;
	private JPanel toolbarPanel;
	private IconToggleButton2 toggleButton;
	private JLabel titleLabel;

	private AcceleratedMenuItem clearItem;

	// ==================== Constructors
	/**
	 * Construct a new matrix data window displaying the specified contents.
	 * @param data matrix data
	 * @param vertical true for vertical layout
	 * @param sourceName source of matrix data
	 * @param description description of matrix data
	 * @param columns column names
	 * @param columnColors column colors
	 * @param weight column weights (used for display and summing)
	 * @param parent parent document frame of window
	 * @param file associated file and full path or null
	 * @param highlight selection flags by document column, or null
	 */
	public DataGridWindow(ChartResult data, boolean vertical, String sourceName, String description, String[] columns, Color[] columnColors, double[] weight, DocumentFrame parent, String file, boolean[] highlight) {
		super(vertical ? 1 : 0, WindowUtils.configFile(encodedStrings[14]), encodedStrings[9], 1);

		// Initialize data
		this.data = data;
		this.vertical = vertical;
		this.sourceName = sourceName;
		this.description = description;
		columnNames = columns;
		colors = columnColors;
		weights = weight;
		this.parent = parent;

		// Set title and file location
		applyFileName(file);

		// Initialize row and column active state
		selected = new boolean[columns.length];
		selected[selected.length - 1] = true;

		// Initialize values and maximum values
		setValues(this.data.values, true);

		// Build start and end row indexes
		buildIndexTables();

		// Set initial row highlights
		if (highlight != null)
			updateRowSelection(highlight);

		// Initialize window components
		Container contentPane = getContentContainer();
		contentPane.setLayout(new BorderLayout());

		controlPanel = new GBLPanel();
		contentPane.add(controlPanel, encodedStrings[13]);

		statusLabel = new JLabel(" ");

		// Add toolbar
		toolbarPanel = new JPanel(false);
		toolbarPanel.setLayout(new FlowLayout(FlowLayout.LEADING, 0, 0));
		toggleButton = WindowUtils.createAlwaysOnTopToggle(statusLabel);
		toggleButton.setVisible(externalFrame != null);
		toggleButton.addActionListener(this);
		toolbarPanel.add(toggleButton);
		toolbarPanel.add(statusLabel);
		contentPane.add(toolbarPanel, encodedStrings[11]);
		onMenuChanged();

		// Create window components
		titleLabel = new JLabel(encodedStrings[12]);
		columnScrollBar = new JScrollBar(JScrollBar.HORIZONTAL);
		columnScrollBar.addAdjustmentListener(new ScrollListener(this));
		followCheckBox = new JCheckBox(encodedStrings[10], false);
		followCheckBox.addActionListener(new SelectionListener10(this));
		rowScrollBar = new JScrollBar(JScrollBar.HORIZONTAL);
		rowScrollBar.addAdjustmentListener(new ScrollValueListener(this));
		gridView = new BarChartCanvas(this);
		layoutControls();

		setMenus(createMenus());
		
		registerActive();
		resizeDefault();
		cascade();

		// Validate layout and apply maximized state
		getWindowContainer().validate();
		applyMaximized(isSuspended());
	}
	
	@Override
	protected void resizeDefault() {
		Dimension size = getAvailableSize(true);
		getWindowContainer().setSize(size.width * 3 / 4, size.height * 2 / 3);
	}

	// ==================== Public methods
	/**
	 * Layout control panel for current vertical/horizontal orientation.
	 */
	private void layoutControls() {
		controlPanel.setVisible(false);
		controlPanel.removeAll();
		rowScrollBar.setOrientation(vertical ? JScrollBar.VERTICAL : JScrollBar.HORIZONTAL);
		if (vertical) {
			controlPanel.add(titleLabel, 34049);
			controlPanel.add(columnScrollBar, 1035);
			controlPanel.add(followCheckBox, 33793);
			controlPanel.add(gridView, 1438);
			controlPanel.add(rowScrollBar, 1413);
		} else {
			controlPanel.add(titleLabel, 1280);
			controlPanel.add(columnScrollBar, 1034);
			controlPanel.add(followCheckBox, 1025);
			controlPanel.add(gridView, 1439);
			controlPanel.add(rowScrollBar, 1419);
		}
		controlPanel.setVisible(true);
	}

	/** Disassociate this window from its parent document frame. */
	public void clearData() {
		// If this window has already been cleared
		if (parent == null)
			return;

		// Clear row states
		parent = null;
		clearItem.setEnabled(false);
		applyFileName((String)null);
		rowHasSelection = null;
		columnStartRows = columnEndRows = null;
		gridView.repaint();
	}

	/**
	 * Update title and file location based on parent state.
	 */
	private void applyFileName(String fileName) {
		String title = encodedStrings[7];

		// Update file name and location
		if (parent != null && fileName != null) {
			File file = new File(fileName);
			this.fileName = file.getName();
			fileDirectory = FileUtils.getParentPath(file);
		}

		// Add parent state to title
		String parentInfo = "";
		if (parent == null)
			parentInfo = encodedStrings[6];
		else if (locked)
			parentInfo += encodedStrings[8];
		title += this.fileName + parentInfo;

		if (fileDirectory != null)
			title += encodedStrings[5] + fileDirectory;
		setTitle(title);

		ActionManager.getInstance().addWindowItem(getWindowKey(), this, getStateController());
	}

	/** Update or create filename linked to data. */
	public void setFile(String path) {
		applyFileName(path);
	}

	private List createMenus() {
		List menuList = new ArrayList();
		ShortcutMenu fileMenu = new ShortcutMenu(65535, encodedStrings[38], 'F', null, false,
				new Object[]{
					new HiddenMenu(encodedStrings[47]),
					new AcceleratedMenuItem(1, encodedStrings[44], '\0', null, 0, 0, null),
					new AcceleratedMenuItem(1, encodedStrings[46], '\0', null, 0, 0, null),
					new AcceleratedMenuItem(65535, encodedStrings[19], '\0', null, KeyEvent.VK_Q, AppUtil.MENU_SHORTCUT_MASK, null),
					new AcceleratedMenuItem(1, encodedStrings[37], 'l', null, 0, 0, null),
					null,
					new AcceleratedMenuItem(65535, encodedStrings[23], 'S', null, KeyEvent.VK_S, AppUtil.MENU_SHORTCUT_MASK, null),
					new AcceleratedMenuItem(1, encodedStrings[35], '\0', null, 0, 0, null),
					new SeparatorWithMask(1),
					new HiddenMenu(encodedStrings[27]),
					new HiddenMenu(encodedStrings[32]),
					null,
					clearItem = new AcceleratedMenuItem(65535, encodedStrings[43], 'D', null, 0, 0, null),
					menuItems[0],
					encodedStrings[30],
					new AcceleratedMenuItem(1, encodedStrings[45], '\0', null, 0, 0, null)
				}, this);
		menuItems[0].removeActionListener(this);

		// Add file menu and create edit menu
		menuList.add(fileMenu);
		menuList.add(new ShortcutMenu(1, encodedStrings[24], 'E', null, false,
				new Object[]{encodedStrings[31]}, this));

		// Create view options menu
		menuList.add(new ShortcutMenu(65535, encodedStrings[29], 'V', null, false,
				new Object[]{
					new CheckItem(encodedStrings[17], vertical),
					null,
					new CheckItem(encodedStrings[21], true),
					new CheckItem(encodedStrings[15], true),
					new CheckItem(encodedStrings[20], true),
					new SeparatorWithMask(1),
					new HiddenMenu(encodedStrings[34]),
					new HiddenMenu(encodedStrings[25]),
					new HiddenMenu(encodedStrings[41]),
					new HiddenMenu(encodedStrings[33])
				}, this));

		// Create columns menu
		ShortcutMenu columnsMenu = new ShortcutMenu(65535, encodedStrings[28], 'D', null, false);
		for (int col = 0; col < columnNames.length; col++)
			columnsMenu.addItem(new JCheckBoxMenuItem(columnNames[col], selected[col]), columnToggleListener);
		menuList.add(columnsMenu);

		menuList.add(new HiddenMenu(encodedStrings[42]));
		menuList.add(new HiddenMenu(encodedStrings[36]));
		menuList.add(new HiddenMenu(encodedStrings[40]));
		menuList.add(new HiddenMenu(encodedStrings[39]));
		menuList.add(new HiddenMenu(encodedStrings[26]));

		return menuList;
	}

	private ActionListener columnToggleListener = new OptionToggleListener(this);

	// ==================== Subclass overrides
	/**
	 * Dispose of this window.
	 */
	@Override
	public void setContentVisible(boolean visible) {
		dispose();
	}

	// ==================== Interface ActionListener
	/** Handle menu events. */
	public void actionPerformed(ActionEvent event) {
		String command = event.getActionCommand();
		if (command.equals(encodedStrings[19]))
			dispose();
		else if (command.equals(encodedStrings[23]))
			showSaveDialog();
		else if (command.startsWith(encodedStrings[16])) {
			if (parent != null)
				parent.releaseView();
		} else if (command.equals(encodedStrings[22]))
			onClear();
		else if (command.equals(encodedStrings[17])) {
			// Get new state
			JCheckBoxMenuItem item = (JCheckBoxMenuItem)event.getSource();
			boolean state = item.getState();
			if (state == vertical)
				return;
			vertical = state;

			// Save viewport size and reset selection variables
			int width = gridView.getWidth(), height = gridView.getHeight();
			layoutControls();
			highlightIndex = -1;
			statusLabel.setText(" ");

			// Restore viewport size and restore window size
			gridView.setPreferredSize(new Dimension(height, width));
			controlPanel.validate();
			getWindowContainer().setSize(1, 1);
			packFrame();
		} else if (command.equals(encodedStrings[21])) {
			showFills = ((JCheckBoxMenuItem)event.getSource()).getState();
			gridView.repaint();
		} else if (command.equals(encodedStrings[15])) {
			showLines = ((JCheckBoxMenuItem)event.getSource()).getState();
			gridView.repaint();
		} else if (command.equals(encodedStrings[20])) {
			showMarkers = ((JCheckBoxMenuItem)event.getSource()).getState();
			gridView.repaint();
		} else if (command.equals(encodedStrings[18])) {
			// Determine new state and use to set always on top property
			if (externalFrame != null)
				externalFrame.setAlwaysOnTop(((AbstractButton)event.getSource()).isSelected());
		} else {
			// Handle document button events
			ActionManager.getInstance().actionPerformed(event);
		}
	}

	/** Cleanup state on disposal. */
	public void dispose() {
		// Ignore while the internal frame is transitioning
		if (internalFrame != null && transitioning)
			return;

		// Release parent and file chooser
		if (parent != null)
			parent.releaseView();
		if (fileChooser != null) {
			fileChooser.getDialog().dispose();
			fileChooser = null;
		}
		getWindowContainer().transferFocus();
		super.disposeFrames();

		// Update window manager
		SwingUtil.removeAllMenuListeners(menus, this);
		ActionManager.getInstance().removeWindowItem(this, getStateController());
	}

	// ==================== Parent modification methods
	/** Update visible data and row information. */
	public void setData(ChartResult data, boolean[] rowsWithSelection) {
		// Substitute data, set row static variables, row range variables, and row counts
		this.data = data;
		setValues(this.data.values, false);
		buildIndexTables();

		// Update highlighted rows
		if (rowsWithSelection != null)
			updateRowSelection(rowsWithSelection);

		// Reset selection state
		endRow = startRow = anchorRow = highlightIndex = -1;
		statusLabel.setText(" ");

		// Repaint table
		gridView.repaint();

		// Change to local rows after first document row modification
		if (locked) {
			locked = false;
			applyFileName((String)null);
		}
	}

	/** Construct tables mapping document columns to matrix rows. */
	private void buildIndexTables() {
		// Construct start and end indexes lookup tables
		int maxIndex = data.endIndex[values.length - 1];
		columnStartRows = new int[maxIndex + 1];
		columnEndRows = new int[maxIndex + 1];

		// Find first row ending on or after each column
		int i = 0;
		for (int j = 0; j <= maxIndex; j++) {
			while (i < values.length && data.endIndex[i] < j)
				i++;
			columnStartRows[j] = i;
		}

		// Find last row starting on or before each column
		i = values.length - 1;
		for (int j = maxIndex; j >= 0; j--) {
			while (i >= 0 && data.startIndex[i] > j)
				i--;
			columnEndRows[j] = i;
		}

		// Update visible range for new table
		updateVisibleRange();
	}

	/** Set the visible range and follow offset based on document state. */
	private void updateVisibleRange() {
		if (parent == null) {
			startIndex = -2;
			return;
		}

		// Use document current row/column to set visible range
		computeVisibleIndices(parent.getEditorRow(), parent.getEditorColumn());
		if (followEnabled)
			// Scroll top to start of visible range
			topRow = visibleStart;
	}

	// ==================== Group methods
	public void setLocked(boolean lock) {
		// If locking state is unchanged, then return
		if (locked == lock)
			return;
		locked = lock;

		// Update title for new state
		applyFileName((String)null);

		// If locked, then disable selection and following
		if (locked) {
			followEnabled = false;
			followCheckBox.setEnabled(false);
			startIndex = -2;
		} else {
			// Re-sync with open document
			followEnabled = followCheckBox.isSelected();
			followCheckBox.setEnabled(true);
			updateVisibleRange();
		}

		// Repaint with updated state
		gridView.repaint();
	}

	// ==================== Initialization methods
	/** Update matrix reference and maximum total. */
	private void setValues(double[][] values, boolean initial) {
		this.values = values;
		hasNewData = true;

		computeMaxValue();

		// Record whether this is the initial data
		ready = initial;
	}

	/** Set maximum total value over active columns. */
	final void computeMaxValue() {
		// Count selected columns for use in filter and weighting calculations
		selectedCount = 0;
		for (int col = 0; col < selected.length; col++)
			if (selected[col])
				selectedCount++;
		if (selectedCount < 1)
			selectedCount = 1;

		// Set maximum value with updated columns
		double maxValue = 0;
		for (int row = 0; row < values.length; row++) {
			for (int col = 0; col < values[row].length; col++) {
				if (!selected[col])
					continue;
				double value = values[row][col];

				// Weight column if more than one column is active
				if (selectedCount > 1)
					value *= weights[col];

				// Update maximum
				if (value > maxValue)
					maxValue = value;
			}
		}

		// Avoid a zero maximum, and update maximum
		if (maxValue == 0)
			maxValue = 1;
		this.maxValue = maxValue;
	}

	// ==================== Document methods
	/** Select the document text covered by the selected rows. */
	final void notifyParentSelection() {
		if (parent != null && !locked) {
			parent.selectRegion(data.startIndex[startRow], data.startOffset[startRow], data.endIndex[endRow], data.endOffset[endRow], false);
		}
	}

	/** Update selected rows after document selection change. */
	public void selectRange(int startCol, int startOffset, int endCol, int endOffset) {
		// Ignore selection changes while locked
		if (locked)
			return;

		// If no selection
		if (startCol == -1) {
			// Return if the previous state was also a −1 selection
			if (startRow == -1)
				return;

			// Clear row selection in gridView
			startRow = -1;

			// Repaint gridView with updated selection state
			gridView.repaint();
			return;
		}

		// Find first candidate row
		int cols = columnStartRows.length;
		int start = columnStartRows[startCol >= cols ? cols - 1 : startCol];

		// Find last candidate row
		int end = columnEndRows[endCol >= cols ? cols - 1 : endCol];

		// Limit row range to actual selection.
		while (start < values.length && (data.endIndex[start] < startCol || data.endIndex[start] == startCol && data.endOffset[start] < startOffset))
			start++;
		if (start == values.length)
			start--;
		while (end >= 0 && (data.startIndex[end] > endCol || data.startIndex[end] == endCol && data.startOffset[end] > endOffset))
			end--;
		if (end == -1)
			end++;

		// If the filtered selection is empty, clear the selection
		if (start > end) {
			// Return if the previous state was also a empty selection
			if (startRow == -1)
				return;

			// Clear row selection in gridView
			startRow = -1;

			// Repaint gridView with updated selection state
			gridView.repaint();
			return;
		}

		// Ignore if new selection matches existing selection range
		if (anchorRow != -1 && start == startRow && end == endRow)
			return;

		// Set start and end values and anchor to start
		startRow = start;
		anchorRow = startRow;
		endRow = end;

		// Scroll top row value if document selection is out of view
		int top = topRow;
		if (endRow > top + visibleRows - 1)
			top = endRow - visibleRows + 1;
		if (startRow < top)
			top = startRow;

		// Update scrolling with updated range state
		if (top != topRow)
			rowScrollBar.setValue(top);
		else
			// Force repaint from start and end value change
			gridView.repaint();
	}

	/** Update row highlights and repaint. */
	public void updateSelection(boolean[] selected) {
		if (locked)
			return;
		updateRowSelection(selected);
		gridView.repaint();
	}

	// ==================== Selection/highlighting methods
	/** Mark rows that contain selected columns. */
	public void updateRowSelection(boolean[] selected) {
		if (locked)
			return;
		if (rowHasSelection == null || rowHasSelection.length < values.length)
			rowHasSelection = new boolean[values.length];

		// Construct list of rows with selection
		for (int row = 0; row < values.length; row++) {
			int start = data.startIndex[row], end = data.endIndex[row];
			int col = start;
			while (col <= end && !selected[col])
				col++;
			rowHasSelection[row] = col <= end;
		}
	}

	// ==================== Layout methods
	/** Update visible row range from document columns. */
	public void setVisibleRange(int start, int end) {
		if (locked)
			return;

		// Update visible range
		int oldStart = startIndex, oldEnd = endIndex;
		computeVisibleIndices(start, end);
		if (oldStart != startIndex || oldEnd != endIndex) {
			// Scroll to the start of the visible range when following
			if (followEnabled && startIndex >= 0)
				topRow = startIndex;
			gridView.repaint();
		}
	}

	/** Compute visible row range from column range. */
	final void computeVisibleIndices(int start, int end) {
		// Set visible range, but limit end column to last column if out of range
		if (start >= columnStartRows.length)
			startIndex = values.length;
		else
			startIndex = columnStartRows[start];
		int lastCol = end;
		if (lastCol >= columnStartRows.length)
			lastCol = columnStartRows.length - 1;
		endIndex = columnEndRows[lastCol];

		// Clamp the first visible row to the valid row range
		visibleStart = startIndex;
		if (visibleStart < 0)
			visibleStart = 0;
		if (visibleStart >= values.length)
			visibleStart = values.length - 1;
	}

	// ==================== File save/open methods
	/** Show dialog for saving the data to a file. */
	private void showSaveDialog() {
		if (fileChooser == null) {
			fileChooser = new ExtendedFileChooser(FileChooserMode.SAVE, frame, "");

			// Initialize file filters
			fileChooser.addChoosableFileFilter(fileFilter);
			fileChooser.addExtraControls();
			fileChooser.setFileFilter(fileFilter);

			// Pack dialog and center on editor
			fileChooser.getDialog().pack();
			fileChooser.getDialog().setLocationRelativeTo(frame);

			// Listen to button clicks
			fileChooser.addActionListener(new OpenFileListener(this));
		}

		// Set default file base and extension
		if (fileDirectory != null) {
			fileChooser.setCurrentDirectory(new File(fileDirectory));

			int period;
			if ((period = fileName.lastIndexOf('.')) >= 0) {
				// Set new filename using original base and added extension
				String name = fileName.substring(0, period) + encodedStrings[1];
				fileChooser.setSelectedFile(new File(fileDirectory, name));
			}
		}

		// Set title to dialog title and show dialog
		fileChooser.setDialogTitle(encodedStrings[2] + fileName + encodedStrings[0]);
		fileChooser.setDialogVisible(true);
	}

	/** Save data and return status flag. */
	boolean saveToFile(File file, Component parent) {
		// Ask to overwrite file if it exists
		if (file.exists()) {
			if (!MessageDialog.confirmFileAction(parent, file))
				return false;
		}

		// Open file for writing
		FileWriter writer = null;
		try {
			writer = new FileWriter(file);
		} catch (IOException e) {
			// Inform user of error
			MessageDialog.showError(parent, FileUtils.describeIoError(e, file, encodedStrings[4]));
			return false;
		}

		// Write matrix
		try {
			writer.write(toText());
		} catch (IOException e) {
			// Inform user of error
			MessageDialog.showError(parent, FileUtils.describeIoError(e, file, encodedStrings[4]));

			// Close file after error
			FileUtils.closeQuietly(writer);
			return false;
		}

		// Close file and return with success status
		FileUtils.closeQuietly(writer);
		return true;
	}

	// ==================== Conversion methods
	/** Format the data as a space-delimited text string. */
	public String toText() {
		StringBuilder serial = new StringBuilder();

		// Write column headers
		for (int col = 0; col < columnNames.length; col++) {
			if (col > 0)
				serial.append(" ");
			serial.append(columnNames[col]);
		}
		serial.append("\n");

		// Write column weights
		for (int col = 0; col < weights.length; col++) {
			if (col > 0)
				serial.append(" ");
			serial.append(weights[col]);
		}
		serial.append("\n");

		// Write rows
		for (int row = 0; row < values.length; row++) {
			serial.append("" + (row + 1));
			for (int col = 0; col < values[0].length; col++)
				serial.append(" " + values[row][col]);
			serial.append("\n");
		}

		return new String(serial);
	}

	/** Dispose when the window closes. */
	@Override
	protected void onClosing() {
		super.onClosing();

		dispose();
	}

	// ==================== Group methods
	@Override
	public void setShown(boolean showing) {
		super.setShown(showing);

		// Register or unregister window with main window
		if (showing)
			ActionManager.getInstance().addWindowItem(getWindowKey(), this, getStateController());
		else
			ActionManager.getInstance().removeWindowItem(this, getStateController());
	}

	private String getWindowKey() {
		return encodedStrings[3] + fileName + "";
	}

	// ==================== Display methods
	/** Get the file name shown by this view. */
	@Override
	public String getTypeName() {
		return "" + fileName + "";
	}

	@Override
	public void convertToInternal() {
		if (internalFrame != null)
			return;

		// Close any file choosers
		if (fileChooser != null) {
			fileChooser.getDialog().dispose();
			fileChooser = null;
		}

		// Hide always-on-top toggle in internal frame
		if (toggleButton != null)
			toggleButton.setVisible(false);

		super.convertToInternal();
	}

	@Override
	public void convertToExternal() {
		if (externalFrame != null)
			return;

		// Show always-on-top toggle in external frame
		if (toggleButton != null)
			toggleButton.setVisible(true);

		super.convertToExternal();
	}

	@Override
	public void onMenuChanged() {
		if (canTile())
			toolbarPanel.setVisible(true);
		else
			toolbarPanel.setVisible(false);
	}
	
	private static String[] encodedStrings = {
			decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")),
			decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")),
			decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")),
			decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")),
			decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")),
			decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")),
			decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")),
			decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")),
			decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")),
			decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")),
			decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")),
			decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars(""))};

	static char[] xorChars(String str) {
		char[] chars = str.toCharArray();
		if (chars.length == 1)
			chars[0] ^= 0x70;
		return chars;
	}

	static String decodeString(char[] chars) {
		for (int i = 0, length = chars.length; i < length; i++)
			chars[i] ^= (i % 5 == 0) ? 76 : (i % 5 == 1) ? 32 : (i % 5 == 2) ? 61 : (i % 5 == 3) ? 8 : 112;
		return new String(chars).intern();
	}
}
