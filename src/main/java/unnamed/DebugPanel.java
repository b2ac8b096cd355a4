/*
 * Builds a debugger side panel with a toolbar, stacked split panes for a thread tree, a watch list
 * and tabs, a right-hand condition field with an evaluate button, and a hidden speed slider.
 * setSession attaches a session, hands it to every view, registers two listener objects on it and
 * pushes the current toggle and delay settings to it. actionPerformed matches commands against
 * entries of the texts table, handles toggles and dialogs locally, and forwards the rest to the
 * session's showPopup. applyFlags merges the toolbar bitmask with the active state, and a list of
 * DebugCallback objects decides whether refreshIfIdle may reset the session.
 */
package unnamed;

import flgl.gui_util.GBLPanel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JToggleButton;

import solsavo.tool.SolsaVoDialog;
import solsavo.viewer.jgrdi.DebugContext;

public class DebugPanel extends JPanel
	implements ActionListener, MessageHandler
{

	// Toolbar state flags
	private static final int FLAG_FIRST = 1;
	private static final int FLAG_SECOND = 2;
	private static final int FLAG_THIRD = 4;
	/**
	 * The caller's value for this bit is ignored: applyFlags forces it on when active is true and
	 * off otherwise.
	 */
	private static final int FLAG_DISABLED = 8;

	// Modes
	public static final int MODE_NONE = 0;
	public static final int MODE_SINGLE = 1;
	public static final int MODE_MULTI = 2;

	/**
	 * Upper bound accepted by setMode; values above it or below MODE_NONE fall back to MODE_NONE.
	 */
	private static final int MODE_LAST = 3;

	/**
	 * Decoded once at class load with the same two-step routine as texts.
	 */
	static String[] strings = new String[] {
		xorDecode(xorChars("")),
		xorDecode(xorChars("")),
		xorDecode(xorChars("")),
	};


	private JSplitPane upperSplit;
	private JSplitPane lowerSplit;
	private GBLPanel settingsPanel;
	private JSlider speedSlider;
	private IconToolBar toolBar;
	private ToolbarToggleButton verboseToggle;
	private ToolbarToggleButton traceToggle;
	private ScopeTree historyList;
	private TreeListPanel variablesTree;
	private FormPanel stackList;
	private DataModelTree threadTree;
	private SelectableList watchTable;
	private JLabel statusLabel;
	/**
	 * Null until setSession is called and again after setSession(null); the final showPopup
	 * forwarding in actionPerformed is skipped while it is null.
	 */
	DebugViewListener session;
	private boolean active;
	/**
	 * Registered on the session by setSession and removed from the previous session before a new
	 * one is stored.
	 */
	private transient ItemChangeListener sessionListener;
	private transient ValueListener2 eventListener;
	private JTabbedPane tabs;
	private JPanel rightPanel;
	private HistoryComboBox conditionField;
	JButton evaluateButton;
	private JToggleButton syncToggle;
	private SettingsDialog3 settingsDialog;
	/**
	 * Holds the value as clamped by setMode; read by getModeLabel and mirrored into the settings
	 * dialog's combo.
	 */
	int mode;
	/**
	 * Filled by parseTokens; the constructor fills both lists from the same label.
	 */
	List primaryTokens;
	List secondaryTokens;
	String label;
	/**
	 * Set in the constructor so that setVisible positions the split dividers only the first time
	 * the panel is shown.
	 */
	private boolean needsDividerInit;
	/**
	 * Both start false and change only in actionPerformed; setSession pushes them to each new
	 * session as setBusy and setStepSize.
	 */
	private boolean showLocals;
	private boolean showTypes;
	/**
	 * Changed only through setVerbose and setTrace; either one being true keeps the speed settings
	 * panel visible.
	 */
	private boolean verbose;
	private boolean trace;
	/**
	 * DebugCallback objects, created on the first addListener and set back to null by
	 * clearCallbacks; a non-empty list blocks refreshIfIdle.
	 */
	private List listeners;
	/**
	 * Last mask sent to the toolbar, FLAG_DISABLED bit included; setActiveFlag reapplies it so
	 * that only that bit changes.
	 */
	private int flags;
	JDialog helpDialog;
	private JTextArea helpText;

	private static String[] texts;
	static {
		// Filled in a local array and published to texts only once every entry is set; entries
		// serve as labels, action commands matched in actionPerformed, names for configFile and
		// BorderLayout constraints.
		String[] table = new String[64];
		table[0] = xorDecode(xorChars(""));
		table[1] = xorDecode(xorChars(""));
		table[2] = xorDecode(xorChars(""));
		table[3] = xorDecode(xorChars(""));
		table[4] = xorDecode(xorChars(""));
		table[5] = xorDecode(xorChars(""));
		table[6] = xorDecode(xorChars(""));
		table[7] = xorDecode(xorChars(""));
		table[8] = xorDecode(xorChars(""));
		table[9] = xorDecode(xorChars(""));
		table[10] = xorDecode(xorChars(""));
		table[11] = xorDecode(xorChars(""));
		table[12] = xorDecode(xorChars(""));
		table[13] = xorDecode(xorChars(""));
		table[14] = xorDecode(xorChars(""));
		table[15] = xorDecode(xorChars(""));
		table[16] = xorDecode(xorChars(""));
		table[17] = xorDecode(xorChars(""));
		table[18] = xorDecode(xorChars(""));
		table[19] = xorDecode(xorChars(""));
		table[20] = xorDecode(xorChars(""));
		table[21] = xorDecode(xorChars(""));
		table[22] = xorDecode(xorChars(""));
		table[23] = xorDecode(xorChars(""));
		table[24] = xorDecode(xorChars(""));
		table[25] = xorDecode(xorChars(""));
		table[26] = xorDecode(xorChars(""));
		table[27] = xorDecode(xorChars(""));
		table[28] = xorDecode(xorChars(""));
		table[29] = xorDecode(xorChars(""));
		table[30] = xorDecode(xorChars(""));
		table[31] = xorDecode(xorChars(""));
		table[32] = xorDecode(xorChars(""));
		table[33] = xorDecode(xorChars(""));
		table[34] = xorDecode(xorChars(""));
		table[35] = xorDecode(xorChars(""));
		table[36] = xorDecode(xorChars(""));
		table[37] = xorDecode(xorChars(""));
		table[38] = xorDecode(xorChars(""));
		table[39] = xorDecode(xorChars(""));
		table[40] = xorDecode(xorChars(""));
		table[41] = xorDecode(xorChars(""));
		table[42] = xorDecode(xorChars(""));
		table[43] = xorDecode(xorChars(""));
		table[44] = xorDecode(xorChars(""));
		table[45] = xorDecode(xorChars(""));
		table[46] = xorDecode(xorChars(""));
		table[47] = xorDecode(xorChars(""));
		table[48] = xorDecode(xorChars(""));
		table[49] = xorDecode(xorChars(""));
		table[50] = xorDecode(xorChars(""));
		table[51] = xorDecode(xorChars(""));
		table[52] = xorDecode(xorChars(""));
		table[53] = xorDecode(xorChars(""));
		table[54] = xorDecode(xorChars(""));
		table[55] = xorDecode(xorChars(""));
		table[56] = xorDecode(xorChars(""));
		table[57] = xorDecode(xorChars(""));
		table[58] = xorDecode(xorChars(""));
		table[59] = xorDecode(xorChars(""));
		table[60] = xorDecode(xorChars(""));
		table[61] = xorDecode(xorChars(""));
		table[62] = xorDecode(xorChars(""));
		table[63] = xorDecode(xorChars(""));
		texts = table;
	}

	public DebugPanel()
	{
		// JPanel(false) turns off double buffering for this panel.
		super(false);

		// Both listener objects are created once and reused for every session given to setSession,
		// which is what lets the previous session's registrations be removed.
		sessionListener = new ResultDispatcher(this);
		eventListener = new EventDispatchListener(this);

		mode = MODE_NONE;
		label = texts[5];
		// The joined string returned here is discarded; these calls only fill primaryTokens and
		// secondaryTokens.
		parseTokens(label, false);
		parseTokens(label, true);
		needsDividerInit = true;
		setLayout(new BorderLayout());

		toolBar = WindowUtils.createPanel();

		JButton holdButton = new ToolbarButton(
			texts[35],
			texts[26],
			WindowUtils.configFile(texts[28]),
			12);

		verboseToggle = new ToolbarToggleButton(
			texts[18],
			texts[6],
			WindowUtils.configFile(texts[42]),
			false);

		traceToggle = new ToolbarToggleButton(
			texts[10],
			texts[36],
			WindowUtils.configFile(texts[8]),
			false);

		syncToggle = new ToolbarToggleButton(
			texts[21],
			texts[13],
			WindowUtils.configFile(texts[46]),
			showTypes);

		toolBar.addButtons(new AbstractButton[] {
			new ToolbarButton(texts[24],
				texts[7],
				WindowUtils.configFile(texts[20]),
				10),
			new ToolbarButton(texts[16],
				texts[17],
				WindowUtils.configFile(texts[23]),
				10),
			new ToolbarButton(texts[39],
				texts[11],
				WindowUtils.configFile(texts[4]),
				10),
			new ToolbarButton(texts[40],
				texts[29],
				WindowUtils.configFile(texts[30]),
				10),
				null,
			holdButton,
			new ToolbarButton(texts[9],
				texts[19],
				WindowUtils.configFile(texts[44]),
				12),
				null,
			verboseToggle,
			traceToggle,
			null,
			syncToggle,
			new ToolbarToggleButton(texts[45],
				texts[22],
				WindowUtils.configFile(texts[25]),
				showLocals),
			null,
			new ToolbarButton(texts[32],
				texts[14],
				WindowUtils.configFile(texts[27]),
				1)
		}, this);

		// Start the toggles unselected, matching the false verbose and trace fields that
		// setVerbose and setTrace compare against.
		verboseToggle.setSelected(false);
		traceToggle.setSelected(false);
		// Swing stores the action command in the button model, so replacing the model drops it and
		// the command is set again right after.
		holdButton.setModel(new ClickHoldButtonModel(this));
		holdButton.setActionCommand(texts[35]);
		// No session yet and active is false, so the toolbar starts with mask 7: FLAG_FIRST,
		// FLAG_SECOND and FLAG_THIRD.
		applyFlags(FLAG_FIRST | FLAG_SECOND | FLAG_THIRD);
		add(toolBar, texts[34]);

		// Orientation 0 is JSplitPane.VERTICAL_SPLIT, so the panes stack top and bottom.
		upperSplit = new JSplitPane(0);
		upperSplit.setOneTouchExpandable(true);

		threadTree = new DataModelTree();
		JScrollPane threadScroll = new JScrollPane(threadTree);
		// A zero preferred and minimum size lets the divider collapse this pane completely; the
		// same is done for each scrolled view below.
		threadScroll.setPreferredSize(new Dimension(0, 0));
		threadScroll.setMinimumSize(new Dimension(0, 0));

		JPanel threadPanel = new JPanel(false);
		threadPanel.setLayout(new BorderLayout());
		JLabel threadLabel = new JLabel(texts[15]);
		// Alignment 0 is SwingConstants.CENTER.
		threadLabel.setHorizontalAlignment(0);
		threadPanel.add(threadLabel, texts[34]);
		threadPanel.add(threadScroll, texts[3]);
		upperSplit.setTopComponent(threadPanel);

		lowerSplit = new JSplitPane(0);
		lowerSplit.setOneTouchExpandable(true);
		upperSplit.setBottomComponent(lowerSplit);

		watchTable = new SelectableList();
		JScrollPane watchScroll = new JScrollPane(watchTable);
		watchScroll.setPreferredSize(new Dimension(0, 0));
		watchScroll.setMinimumSize(new Dimension(0, 0));

		JPanel watchPanel = new JPanel(false);
		watchPanel.setLayout(new BorderLayout());
		JLabel watchLabel = new JLabel(texts[38]);
		watchLabel.setHorizontalAlignment(0);
		watchPanel.add(watchLabel, texts[34]);
		watchPanel.add(watchScroll, texts[3]);
		lowerSplit.setTopComponent(watchPanel);

		tabs = new JTabbedPane();
		historyList = new ScopeTree(false, true, true);
		JScrollPane historyScroll = new JScrollPane(historyList);
		historyScroll.setPreferredSize(new Dimension(0, 0));
		historyScroll.setMinimumSize(new Dimension(0, 0));

		JPanel historyPanel = new JPanel(false);
		historyPanel.setLayout(new BorderLayout());
		historyPanel.add(historyScroll, texts[3]);

		// A single space gives the label a nonzero text height, so its row takes space from the
		// start.
		statusLabel = new JLabel(" ");
		historyPanel.add(statusLabel, texts[31]);

		tabs.addTab(texts[2], historyPanel);

		stackList = new FormPanel();
		tabs.addTab(texts[43], new JScrollPane(stackList));

		variablesTree = new TreeListPanel();
		rightPanel = new JPanel(false);
		rightPanel.setLayout(new BorderLayout());
		JScrollPane variablesScroll = new JScrollPane(variablesTree);
		variablesScroll.setPreferredSize(new Dimension(0, 0));
		variablesScroll.setMinimumSize(new Dimension(0, 0));
		rightPanel.add(variablesScroll, texts[3]);

		GBLPanel conditionPanel = new GBLPanel();
		conditionPanel.addLabel(texts[37], 1539);
		conditionField = new ConditionHistoryBox(this, true);
		conditionPanel.add(conditionField, 10);
		evaluateButton = new JButton(texts[33]);
		evaluateButton.setDefaultCapable(false);
		evaluateButton.addActionListener(this);
		// Stays disabled until setSession receives a non-null session, and is disabled again when
		// the session is cleared.
		evaluateButton.setEnabled(false);
		conditionPanel.add(evaluateButton, 129);
		rightPanel.add(conditionPanel, texts[31]);

		lowerSplit.setBottomComponent(tabs);

		JPanel bottomPanel = new JPanel(false);
		bottomPanel.setLayout(new BorderLayout());
		bottomPanel.add(upperSplit, texts[3]);

		settingsPanel = new GBLPanel();
		settingsPanel.addLabel(texts[41], 1280);
		// Range 0 to 30 starting at 5, which getDelayMillis turns into 500 ms.
		speedSlider = new JSlider(0, 30, 5);
		settingsPanel.add(speedSlider, 1290);
		JLabel speedLabel = new JLabel(texts[12]);
		settingsPanel.add(speedLabel, 1024);
		speedSlider.addChangeListener(new SliderLabelListener(this, speedLabel));
		settingsPanel.finish();
		// Hidden until setVerbose or setTrace turns one of the two modes on.
		settingsPanel.setVisible(false);
		bottomPanel.add(settingsPanel, texts[34]);
		add(bottomPanel, texts[3]);
	}

	/**
	 * Starts with table entry 60 and appends each word after a single space, so words a and b give
	 * that entry followed by " a b"; an empty list yields only the entry. Elements must be Strings
	 * or the loop's cast fails.
	 */
	static String joinWords(List words)
	{
		StringBuilder sb = new StringBuilder();
		sb.append(texts[60]);
		for (String word : (List<String>)words) {
			sb.append(" ");
			sb.append(word);
		}
		return sb.toString();
	}

	public DebugViewListener getSession()
	{
		return session;
	}

	public void setActive(boolean active)
	{
	}

	public void updateUI()
	{
		super.updateUI();
	}

	// Maps the slider setting to a delay; steps grow larger at higher settings.
	final int getDelayMillis()
	{
		// Three linear segments: 0 to 10 map to themselves, 11 to 20 climb 5 per step from 10, 21
		// to 30 climb 20 per step from 60. For example 15 gives 35, so 3500 ms; 25 gives 160, so
		// 16000 ms; 30 gives 26000 ms. The segments meet at 10 (1000 ms) and 20 (6000 ms).
		int setting = speedSlider.getValue();
		if (setting > 20)
			setting = 60 + ((setting - 20) * 20);
		else if (setting > 10)
			setting = 10 + ((setting - 10) * 5);

		return setting * 100;
	}

	public Component getPanel()
	{
		return rightPanel;
	}

	/**
	 * Asks only in WORKBENCH mode and only when the project being closed is the current one;
	 * otherwise closing is allowed. Choice 0 cancels pending callbacks and stops running
	 * interactions before allowing, choice 1 allows without stopping, and any other choice vetoes.
	 */
	public boolean confirmClose(Component parent, ProjectFile project)
	{
		if (ActionManager.getInstance().getApplicationMode() != ActionCategory.WORKBENCH) {
			return true;
		}

		ProjectFile currentProject = ActionManager.getInstance().getCurrentProject();
		if ((currentProject != null) && (currentProject == project)) {
			int answer = MessageDialog.askQuestion(
				parent,
				texts[58],
				texts[57],
				texts[59],
				texts[56]
			).getChoice();

			if (answer == 0) {
				clearCallbacks();
				stopInteractions();
				return true;
			}

			return answer == 1;
		}

		return true;
	}

	/**
	 * The dialog is built and packed once, then reused; it is positioned relative to the
	 * application window on each call.
	 */
	public void showSettingsDialog()
	{
		if (settingsDialog == null) {
			settingsDialog = new SettingsDialog3(this, ActionManager.getInstance());
			settingsDialog.pack();
		}

		settingsDialog.setLocationRelativeTo(ActionManager.getInstance());
		settingsDialog.setVisible(true);
	}

	public int getMode()
	{
		return mode;
	}

	/**
	 * Any mode other than MODE_MULTI or MODE_SINGLE gives null, including 3, which setMode
	 * accepts.
	 */
	public String getModeLabel()
	{
		if (mode == MODE_MULTI) return texts[61];
		if (mode == MODE_SINGLE) return texts[62];
		return null;
	}

	/**
	 * Clamps rather than rejects: -1 or 4 become MODE_NONE, while 0 to 3 are stored as given. The
	 * result is then copied into the settings dialog's combo as an index, if that dialog has been
	 * created.
	 */
	public void setMode(int modeValue)
	{
		if (modeValue < MODE_NONE || modeValue > MODE_LAST) {
			mode = MODE_NONE;
		} else {
			mode = modeValue;
		}

		if (settingsDialog != null && SettingsDialog3.getModeCombo(settingsDialog) != null) {
			SettingsDialog3.getModeCombo(settingsDialog).setSelectedIndex(mode);
		}
	}

	/**
	 * Splits text on any of the delimiter characters in table entry 63, replaces the primary or
	 * secondary list with a fresh one, and returns the words joined by joinWords.
	 */
	String parseTokens(String text, boolean secondary)
	{
		StringTokenizer tokenizer = new StringTokenizer(text, texts[63]);
		List<String> words = new ArrayList<String>();
		while (tokenizer.hasMoreTokens()) {
			words.add(tokenizer.nextToken());
		}

		if (secondary) {
			secondaryTokens = words;
		} else {
			primaryTokens = words;
		}

		return joinWords(words);
	}

	public List getPrimaryTokens()
	{
		return primaryTokens;
	}

	public List getSecondaryTokens()
	{
		return secondaryTokens;
	}

	public void setVisible(boolean visible)
	{
		super.setVisible(visible);
		// Runs only on the first show: the upper divider goes to its minimum, shrinking the thread
		// pane, and the lower divider to a quarter of its range, e.g. min 0 and max 400 give 100.
		if (visible && needsDividerInit) {
			needsDividerInit = false;
			upperSplit.setDividerLocation(upperSplit.getMinimumDividerLocation());
			int min = lowerSplit.getMinimumDividerLocation();
			int max = lowerSplit.getMaximumDividerLocation();
			lowerSplit.setDividerLocation(min + ((max - min) / 4));
		}
	}

	/**
	 * Recomputes toolbar flags from the selection: nothing selected gives FLAG_SECOND|FLAG_THIRD
	 * (6), an EditableValue gives 0, and any other object gives FLAG_SECOND (2). Other event types
	 * leave the flags unchanged.
	 */
	public void onSelectionChanged(ModelEvent event)
	{
		if (event.getEventType() != EventType.SELECTION) {
			return;
		}

		DataObject selection = event.getDataObject();
		if (selection == null) {
			applyFlags(FLAG_SECOND | FLAG_THIRD);
			return;
		}

		if (selection instanceof EditableValue) {
			applyFlags(0);
		} else {
			applyFlags(FLAG_SECOND);
		}
	}

	/**
	 * Old listeners are removed first so the previous session stops calling into this panel; the
	 * new value, even null, is then handed to every view.
	 */
	public void setSession(DebugViewListener debugSession)
	{
		if (session != null) {
			session.removeItemChangeListener(sessionListener);
			session.removeValueListener2(eventListener);
		}

		session = debugSession;
		threadTree.setDataModel(session);
		watchTable.setSelectionHandler(session);
		historyList.setDataHandler(session);
		variablesTree.setModel(session);
		stackList.setContext(session);

		// A null session resets the history root, restores mask 7, cancels pending callbacks,
		// disables evaluation and restores the application session.
		if (session != null) {
			ValueNode selectedNode = session.getSelectedNode();
			historyList.setRootNode(new RootTreeNode(selectedNode, null, true, true));
		} else {
			historyList.setRootNode(new RootTreeNode(null, null, true, true));
			applyFlags(FLAG_FIRST | FLAG_SECOND | FLAG_THIRD);
			clearCallbacks();
			evaluateButton.setEnabled(false);
			ActionManager.restoreSession();
		}

		if (session != null) {
			// Pushes the current toggle states and slider delay, so the new session starts with
			// what the toolbar shows.
			session.addItemChangeListener(sessionListener);
			session.addValueListener2(eventListener);
			if (settingsDialog != null) {
				settingsDialog.setSecondComboDisabled(true);
			}
			syncToggle.setVisible(session.isActive());
			session.setStepSize(showTypes ? 1 : 0);
			session.setBusy(showLocals);
			session.setMode(verbose, trace, getDelayMillis());
			applyFlags(FLAG_SECOND | FLAG_THIRD);
			evaluateButton.setEnabled(true);
			DocumentFrame.forEachFile(session);
			session.refresh();
		} else {
			// Clearing active also drops FLAG_DISABLED from the mask applied just above.
			setActiveFlag(false);
			if (settingsDialog != null) {
				settingsDialog.setSecondComboDisabled(false);
			}
		}
	}

	/**
	 * Cancels every callback in the order added, then discards the list, so the next addListener
	 * starts a new one.
	 */
	public void clearCallbacks()
	{
		if (listeners != null) {
			for (int i = 0; i < listeners.size(); i++) {
				DebugCallback listener = (DebugCallback)listeners.get(i);
				listener.cancel();
			}
		}
		listeners = null;
	}

	public boolean isRunning()
	{
		return false;
	}

	public void refresh()
	{
	}

	private void stopInteractions()
	{
		var interactions = RunController.getInteractions();
		interactions.stopProcessInternal(false);
	}

	public void refreshView(Component parent)
	{
		session.clearSelection();
	}

	public void actionPerformed(ActionEvent e)
	{
		String command = e.getActionCommand();
		int optionValue = 0;
		// optionValue is 1 only when the source is a selected button; non-button sources give 0.
		if (e.getSource() instanceof AbstractButton) {
			optionValue = ((AbstractButton)e.getSource()).isSelected() ? 1 : 0;
		}

		// This is the command string also passed first to syncToggle's constructor; it stores the
		// flag and sends step size 1 or 0 to the session.
		if (command.equals(texts[21])) {
			showTypes = (optionValue != 0);
			if (session != null) {
				session.setStepSize(showTypes ? 1 : 0);
			}
			return;
		}

		if (command.equals(texts[45])) {
			showLocals = (optionValue != 0);
			if (session != null) {
				session.setBusy(showLocals);
			}
			return;
		}

		// After moving the session to the current document position, this branch falls through to
		// the showPopup forwarding below; it returns early only when there is no current document.
		if (command.equals(texts[40])) {
			SourceLocation docInfo = DocumentFrame.getCurrentInfo(true);
			if (docInfo == null) {
				return;
			}
			session.setColumn(docInfo.getDocument(), docInfo.getPosition());
		} else {
			if (command.equals(texts[33])) {
				String condition = conditionField.currentText();
				conditionField.commitEntry();
				session.showDialog(condition, rightPanel);
				return;
			}

			if (command.equals(texts[18])) {
				setVerbose(optionValue != 0);
				return;
			}

			if (command.equals(texts[10])) {
				setTrace(optionValue != 0);
				return;
			}

			if (command.equals(texts[55])) {
				showMessage(texts[53],
					texts[48],
					this);
				return;
			}

			if (command.equals(texts[51])) {
				showMessage(texts[50],
					texts[49],
					this);
				return;
			}

			if (command.equals(texts[52])) {
				showMessage(texts[47],
					texts[54],
					this);
				return;
			}

			if (command.equals(texts[32])) {
				refreshView(this);
				return;
			}
		}

		// Every command not handled above, and the position command after setColumn, ends here and
		// is sent to the session with the current slider delay.
		if (session == null) {
			return;
		}

		int delay = getDelayMillis();
		session.showPopup(command, null, this, 0, delay, 0);
	}

	private void setVerbose(boolean enabled)
	{
		// The early return avoids a redundant session update; otherwise the toggle is resynced so
		// the button matches the field.
		if (verbose == enabled) {
			return;
		}

		verbose = enabled;
		verboseToggle.setSelected(verbose);
		settingsPanel.setVisible(verbose || trace);
		if (session != null) {
			session.setMode(verbose, trace, getDelayMillis());
		}
	}

	private void setTrace(boolean enabled)
	{
		if (trace == enabled) {
			return;
		}

		trace = enabled;
		traceToggle.setSelected(trace);
		settingsPanel.setVisible(verbose || trace);
		if (session != null) {
			session.setMode(verbose, trace, getDelayMillis());
		}
	}

	/**
	 * Resets the session only in WORKBENCH mode, when the application is not tracking and no
	 * DebugCallback is pending; removeListener calls this once the last callback is gone.
	 */
	public void refreshIfIdle()
	{
		if (ActionManager.getInstance().getApplicationMode() != ActionCategory.WORKBENCH) {
			return;
		}

		if (ActionManager.getInstance().isTracking()) {
			return;
		}

		if (listeners != null && listeners.size() > 0) {
			return;
		}

		if (session != null) {
			session.reset();
		}
	}

	public int getIndex()
	{
		return 0;
	}

	public void onContextChanged(int context, DebugContext contextInfo)
	{
	}

	public Object getPropertyValue(String name)
	{
		return null;
	}

	public void onResume()
	{
	}

	/**
	 * Duplicates are allowed: a callback added twice is updated twice and must be removed twice,
	 * since List.remove drops one occurrence.
	 */
	public void addListener(DebugCallback listener)
	{
		if (listeners == null) {
			listeners = new ArrayList();
		}
		listeners.add(listener);
	}

	public void removeListener(DebugCallback listener)
	{
		if (listeners == null) {
			return;
		}

		// The list stays allocated when it becomes empty, so refreshIfIdle sees size 0 rather than
		// null.
		listeners.remove(listener);
		if (listeners.size() == 0) {
			refreshIfIdle();
		}
	}

	public void notifyListeners()
	{
		if (listeners == null) {
			return;
		}

		for (int i = 0; i < listeners.size(); i++) {
			DebugCallback listener = (DebugCallback)listeners.get(i);
			listener.update();
		}
	}

	public void setFilter(String text)
	{
	}

	/**
	 * False without a session; otherwise whatever the session reports from isLoaded.
	 */
	final boolean isSessionReady()
	{
		if (session != null) {
			return session.isLoaded();
		}
		return false;
	}

	public void showMessage(String title, String message, Component parent)
	{
		new RecentItemsDialog(parent, title, message, this, null, null, 0);
	}

	public void showMessage(String title, String message, Component content, int icon)
	{
		DocumentFrame.openProjectFile(title, message, content);
	}

	/**
	 * Re-sends the stored flags so only FLAG_DISABLED changes, e.g. flags 6 become 14 when active
	 * is set and 6 again when it is cleared.
	 */
	public void setActiveFlag(boolean active)
	{
		this.active = active;
		applyFlags(flags);
	}

	/**
	 * The caller's FLAG_DISABLED bit is overwritten from active: value 7 with active true gives
	 * 15, and 15 with active false gives 7.
	 */
	private void applyFlags(int value)
	{
		int newFlags = value;
		if (active) {
			newFlags |= FLAG_DISABLED;
		} else {
			newFlags &= ~FLAG_DISABLED;
		}
		flags = newFlags;
		toolBar.updateEnabledState(flags);
	}

	/**
	 * Does nothing without a session; otherwise registers a notifier bound to this panel and the
	 * component.
	 */
	public void attachComponent(JComponent component)
	{
		if (session == null) {
			return;
		}

		session.addNotifier(new AsyncMessageShower(this, component));
	}

	void showHelp(String text, JComponent parent)
	{
		// The dialog and its read-only text area are built once; each call swaps the text and
		// repacks so the dialog fits it before showing near parent.
		if (helpDialog == null) {
			helpDialog = new SolsaVoDialog(ActionManager.getInstance());
			helpDialog.setTitle(texts[0]);
			GBLPanel panel = new GBLPanel();
			helpDialog.getContentPane().add(panel);
			helpText = new JTextArea();
			helpText.setEditable(false);
			panel.add(new JScrollPane(helpText), 543);
			panel.addButtonPanel(texts[1], texts[1], 515, new CloseListener(this));
			panel.finish();
		}

		helpText.setText(text);
		helpDialog.pack();
		helpDialog.setLocationRelativeTo(parent);
		helpDialog.setVisible(true);
	}

	// First step of decoding an encoded string constant.
	private static char[] xorChars(String str)
	{
		char[] buf = str.toCharArray();
		// Only one-character strings get this extra XOR; longer or empty ones pass through
		// unchanged. toCharArray gives a fresh array, which xorDecode then changes in place.
		if (buf.length == 1) {
			buf[0] = (char)(buf[0] ^ 111);
		}
		return buf;
	}

	// Second step of decoding: XOR with a repeating five-value key.
	private static String xorDecode(char[] buf)
	{
		int len = buf.length;
		for (int i = 0; i < len; i++) {
			int key;
			// The key depends on the position modulo 5, so positions 0, 5, 10 and so on share the
			// first key.
			switch (i % 5) {
				case 0: key = 105; break;
				case 1: key = 40; break;
				case 2: key = 23; break;
				case 3: key = 122; break;
				default: key = 111; break;
			}
			buf[i] = (char)(buf[i] ^ key);
		}
		// Interned so equal results share one instance.
		return new String(buf).intern();
	}
}
