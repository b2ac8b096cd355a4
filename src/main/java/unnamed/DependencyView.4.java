package unnamed;

import flgl.Layout;
import flgl.LayoutDoubleClickObserver;
import flgl.LayoutSelectionObserver;
import flgl.ScaleControlPanel;
import flgl.ScrolledLayoutCanvas;
import flgl.ViewportScroller;
import flgl.graph.Edge;
import flgl.graph.EdgeGlobalProperties;
import flgl.graph.GMLGraphFactory;
import flgl.graph.Node;
import flgl.graph.NodeGlobalProperties;
import flgl.gui_util.GBLPanel;
import flgl.util.DPoint;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionListener;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.swing.event.ListSelectionListener;

public class DependencyView extends ManagedWindow
	implements ActionListener, DropTargetListener, 
	LayoutDoubleClickObserver,
	LayoutSelectionObserver,
	Layout.PopupObserver, ArrayListener,
	FileSetListener, MessageHandler {

	ProjectFile project;

	private static final int FLAG_MENU_ITEM = 2;
	private static final int FLAG_HIDDEN_NODE = 16777216;
	private static final int FLAG_MODE_I = 268435456;
	private static final int FLAG_MODE_J = 536870912;
	private static final int FLAG_AUX_VISIBLE = 128;

	private int displayOptions = 118423679;

	// display options
	int displayFlags = 139;

	File currentFile;

	Layout layout = new Layout();

	private JLabel countLabel;
	private JLabel coordLabel;
	ScrolledLayoutCanvas canvas;
	private ScaleControlPanel scaleControl;
	private AcceleratedMenuItem helpItem;
	private CheckItem alignButtonB;
	private CheckItem alignButtonE;
	private CheckItem alignButtonC;
	private CheckItem alignButtonD;
	private CheckItem alignButtonA;
	private CheckItem alignButtonF;
	private JToolBar toolBar;
	private JTextField searchField;
	private ShortcutMenu helpMenu;
	private int dividerCount;
	private CheckItem[] displayToggles;
	private CheckItem[] displayToggles2;
	private CheckItem[] displayToggles3;
	private CheckItem[] edgeColorItems;
	private CheckItem[] fontItems;
	private JSplitPane mainSplit;
	private JSplitPane rightSplit;
	private JPanel contentPanel;
	JList nodeList;
	JList nodeList2;
	JLabel infoLabel;
	private JTabbedPane tabPane;
	private JPanel browserPanel;
	private JScrollPane leftScrollPane;
	private IconToolBar propertyTable;
	private JPanel footerPanel;
	private IconToggleButton2 floatingToggle;
	Node selectedNode;
	private ActionListener listener = new ChildFlag(this);
	private DropTarget dropTarget;
	private ListSelectionListener listSelectionListener;
	private ActionListener actionListener;
	private ActionListener buttonListenerB;
	private AcceleratedMenuItem buttonA;
	private AcceleratedMenuItem buttonB;
	private AcceleratedMenuItem buttonC;
	private AcceleratedMenuItem buttonD;
	private AcceleratedMenuItem buttonE;
	private AcceleratedMenuItem popupMiddleItem;
	private AcceleratedMenuItem popupLowerItem;
	private AcceleratedMenuItem autoSaveOption;

	NodeGlobalProperties nodeProperties = new NodeGlobalProperties();
	EdgeGlobalProperties edgeProperties;
	private boolean dirty5;
	private ListEntry rootItem;
	private ListEntry nodeItem;
	private ListEntry edgeItem;
	private ListEntry spacerItem;
	private ListEntry styleItem;
	private boolean[] deprecatedFlag;
	private int[] lookupIndexes;

	Map nodeMap;

	private static final int LINE_SOLID = 1;
	private static final int LINE_DASHED = 2;
	private static final int LINE_DOTTED = 3;
	static EdgeStyle[] edgeStyles;
	private static final int ATTACHED_FLAG = 64;
	static Rectangle2D.Double bounds;
	private GMLGraphFactory graphFactory;
	private int lastSelectedIndex;
	private int lastHoveredIndex;
	private String[] dialogItems;

	public DependencyView(File file, ProjectFile project, int mode, String root, int keyMode) {
		super(mode, WindowUtils.configFile(stringTable[259]),
			stringTable[247], 1);

		nodeProperties.disallowActions(25);
		edgeProperties = new EdgeGlobalProperties();
		edgeProperties.disallowActions(13);

		dirty5 = true;
		rootItem = new ListEntry(new DocItem(this, stringTable[268], false, false, true, null));
		nodeItem = new ListEntry(new DocItem(this, stringTable[251], true, true, true, null));
		edgeItem = new ListEntry(new DocItem(this, stringTable[236], true, false, true, null));
		spacerItem = new ListEntry(new DocItem(this, " ", true, false, true, null));
		styleItem = new ListEntry(new DocItem(this, stringTable[270], false, false, true, null));
		deprecatedFlag = new boolean[1];
		lookupIndexes = new int[1];
		nodeMap = new HashMap();
		graphFactory = new GraphElementFactory(this);
		lastSelectedIndex = -1;
		lastHoveredIndex = -1;

		dialogItems = new String[] {
			stringTable[185],
			stringTable[188],
			stringTable[210],
			stringTable[195],
			stringTable[89],
			stringTable[191],
		};
		
		getKeyHandler().setKeyMode(keyMode);

		// hold project reference
		this.project = project;
		setCustomState(this.project);
	
		currentFile = file;

		// menus
		List oldMenus = new ArrayList();
		
		// file menu
		ShortcutMenu fileMenu = new ShortcutMenu(
			65535, stringTable[284], 'F', null, false, new Object[] {
				new HiddenMenu(stringTable[262]),
				new AcceleratedMenuItem(1, stringTable[10]),
				new AcceleratedMenuItem(1, stringTable[264]),
				new AcceleratedMenuItem(
					65535, stringTable[165], 'l', null,
					81, Menu.ALT_SHIFT_MASK, null),
				new AcceleratedMenuItem(1, stringTable[233]),
				// menu divider
				new SeparatorWithMask(1),
				new AcceleratedMenuItem(1, stringTable[299]),
				// menu divider
				new SeparatorWithMask(1),
				new ShortcutMenu(
					65535, stringTable[257],
					'\0', null,
					false, stringTable[242], this),
				stringTable[32],
				stringTable[189],
				// menu divider
				new SeparatorWithMask(1),
				new HiddenMenu(stringTable[274]),
				new HiddenMenu(stringTable[266]),
				null,
				menuItems[0],
				stringTable[243],
				new AcceleratedMenuItem(stringTable[199]),
			}, this);
		// menuItems[0] sits in the file menu but must not route its actions to this view, so this
		// listener is taken off after the menu is built.
		menuItems[0].removeActionListener(this);
		oldMenus.add(fileMenu);
		
		// edit menu
		oldMenus.add(new ShortcutMenu(
			65535, stringTable[76], 'E', null, false, new Object[] {
				new AcceleratedMenuItem(1, stringTable[287]),
				// menu divider
				new SeparatorWithMask(1),
				new ShortcutMenu(
					65535, stringTable[71],
					'L', null,
					false, stringTable[73], this),
				stringTable[171],
				new ShortcutMenu(
					65535, stringTable[79],
					'\0', null, false, new Object[] {
						new AcceleratedMenuItem(65535, stringTable[161], '\0', null,
							127, 0, null),
						stringTable[196],
					}, this),
				new ShortcutMenu(
					65535, stringTable[83],
					'\0', null,
					false, stringTable[232], this),
				new ShortcutMenu(
					65535, stringTable[225],
					'\0', null,
					false, stringTable[258], this),
			}, this));

		// view menu
		oldMenus.add(new ShortcutMenu(
			65535, stringTable[271], 'V', null, false, new Object[] {
				new ShortcutMenu(
					65535, stringTable[269],
					'\0', null, false, displayToggles = new CheckItem[] {
						new CheckItem(stringTable[153], false),
						new CheckItem(stringTable[180], false),
						new CheckItem(stringTable[148], false),
						new CheckItem(stringTable[151], false),
						new CheckItem(stringTable[179], false),
						new CheckItem(stringTable[155], false),
						new CheckItem(stringTable[173], false),
					}, this),
				new ShortcutMenu(
					65535, stringTable[289],
					'\0', null, false, displayToggles2 = new CheckItem[] {
						new CheckItem(stringTable[192], false),
						new CheckItem(stringTable[208], false),
						new CheckItem(stringTable[200], false),
						new CheckItem(stringTable[164], false)
					}, this),
				new ShortcutMenu(65535,
					stringTable[277], '\0', null, false,
					stringTable[241], this),
				new ShortcutMenu(
					65535, stringTable[103],
					'\0', null, false, displayToggles3 = new CheckItem[] {
						new CheckItem(stringTable[193], false),
						new CheckItem(stringTable[206], false),
						new CheckItem(stringTable[201], false),
						new CheckItem(stringTable[231], false),
					}, this),
				new ShortcutMenu(
					65535, stringTable[238],
					'\0', null, false, edgeColorItems = new CheckItem[] {
						new CheckItem(stringTable[162], false),
						new CheckItem(stringTable[157], false),
						new CheckItem(stringTable[177], false),
						new CheckItem(stringTable[187], false),
					}, this),
				new ShortcutMenu(
					65535, stringTable[300],
					'\0', null, false, fontItems = new CheckItem[] {
						new CheckItem(stringTable[149], false),
						new CheckItem(stringTable[207], false),
						new CheckItem(stringTable[152], false),
						new CheckItem(stringTable[181], true),
					}, this),
				// menu divider
				new SeparatorWithMask(1),
				new HiddenMenu(stringTable[292]),
				new HiddenMenu(stringTable[223]),
				new HiddenMenu(stringTable[290]),
				new HiddenMenu(stringTable[255]),
			}, this));

		ShortcutMenu editMenu = new ShortcutMenu(
			65535, stringTable[283], 'B', null, false, new Object[] {
				stringTable[54],
			}, this);
		oldMenus.add(editMenu);

		editMenu.addItem(helpItem = new AcceleratedMenuItem(stringTable[14]), this);
		editMenu.addItem(alignButtonA = new CheckItem(stringTable[198], true), this);
		alignButtonA.setState(DocumentFrame.getMode() == 1);
	
		editMenu.addSeparator();
		
		editMenu.addItems(new Object[] {
			buttonA = new AcceleratedMenuItem(stringTable[19]),
			buttonE = new AcceleratedMenuItem(stringTable[35]),
			buttonB = new AcceleratedMenuItem(stringTable[40]),
			buttonC = new AcceleratedMenuItem(stringTable[30]),
			buttonD = new AcceleratedMenuItem(stringTable[41]),
		}, this);
		editMenu.addItem(alignButtonC = new CheckItem(stringTable[204], false), this);

		alignButtonB = new CheckItem(stringTable[278], false);
		alignButtonE = new CheckItem(stringTable[230], true);
		alignButtonD = new CheckItem(stringTable[254], true);

		// alignButtonB and alignButtonE are created on every platform, so the fields are never
		// null, but they are only added to a menu on Windows.
		if (Platform.isWindows()) {
			// Added with no listener, so toggling these items triggers no action from this menu.
			editMenu.addItem((Object) alignButtonB, (ActionListener) null);
			editMenu.addItem((Object) alignButtonE, (ActionListener) null);
		}
		editMenu.addItem((Object) alignButtonD, (ActionListener) null);
			
		ShortcutMenu smen = new ShortcutMenu(65535, stringTable[252], 'W', null, false, new Object[] {
			stringTable[296],
			autoSaveOption = new AcceleratedMenuItem(stringTable[203])
		}, this);
	
		setFlag(ActionManager.getInstance().getApplicationMode() != ActionCategory.NONE);

		editMenu.addSeparator();
		editMenu.add(smen);
		
		// A second CheckItem with the same label as alignButtonE, because a Swing component can
		// sit in only one parent menu.
		alignButtonF = new CheckItem(stringTable[230], true);
		if (Platform.isWindows()) {
			smen.addSeparator();
			smen.add(alignButtonF);
		}
		
		// The popup menu reports to buttonListenerB rather than to this view; dispose4 removes it
		// by the same reference.
		buttonListenerB = new MouseDragAdapter(this);

		oldMenus.add(new HiddenMenu(stringTable[261]));
		
		oldMenus.add(new ShortcutMenu(
			6, stringTable[174], 'P', null, false, new Object[] {
				new AcceleratedMenuItem(stringTable[165], stringTable[235]),
				// menu divider
				null,
				new AcceleratedMenuItem(stringTable[49]),
				new AcceleratedMenuItem(stringTable[294]),
				// menu divider
				null,
				new AcceleratedMenuItem(stringTable[288]),
				popupMiddleItem = new AcceleratedMenuItem(stringTable[229]),
				// menu divider
				null,
				new AcceleratedMenuItem(stringTable[263]),
				new AcceleratedMenuItem(stringTable[240]),
				new AcceleratedMenuItem(stringTable[77]),
				// menu divider
				null,
				popupLowerItem = new AcceleratedMenuItem(stringTable[58]),
				new AcceleratedMenuItem(stringTable[298]),
				stringTable[250],
			}, buttonListenerB));

		oldMenus.add(new HiddenMenu(stringTable[222]));
		
		oldMenus.add(new ShortcutMenu(
			6, stringTable[267], 'S', null, false, new Object[] {
				new ShortcutMenu(
					65535, stringTable[248], '\0', null, false, new Object[] {
						stringTable[226],
						new AcceleratedMenuItem(stringTable[174], stringTable[174]),
					}, this),
				new ShortcutMenu(
					65535, stringTable[228], '\0', null, false, new Object[] {
						stringTable[205],
						new AcceleratedMenuItem(stringTable[174], stringTable[167]),
					}, this),
				new ShortcutMenu(
					65535, stringTable[297], '\0', null, false, new Object[] {
						stringTable[293],
						new AcceleratedMenuItem(stringTable[174], stringTable[272]),
					}, this),
				new ShortcutMenu(
					65535, stringTable[281], '\0', null, false, new Object[] {
						stringTable[273],
						new AcceleratedMenuItem(stringTable[174], stringTable[244]),
					}, this),
			}, this));

		oldMenus.add(new HiddenMenu(stringTable[279]));
		
		oldMenus.add(new HiddenMenu(stringTable[239]));
		
		// help menu
		oldMenus.add(helpMenu = new ShortcutMenu(
			65535,
			stringTable[275], 'H', null, false, new JMenuItem[] {
				new AcceleratedMenuItem(65535, stringTable[246], '\0', null, 112, 0, stringTable[286]),
				new AcceleratedMenuItem(stringTable[282], stringTable[253]),
				new AcceleratedMenuItem(stringTable[245], stringTable[227]),
				new AcceleratedMenuItem(stringTable[285], stringTable[295]),
			}, listener));
		helpMenu.addItem(stringTable[276], this);
		// Taken between the two additions, so the item added next sits at index dividerCount of
		// the help menu.
		dividerCount = helpMenu.getMenuComponentCount();
		helpMenu.addItem(stringTable[150], this);

		addListener(ActionManager.getInstance().getObserverRegistry().getCurrentListener());
		ActionManager.getInstance().getObserverRegistry().addObserver(this);
		onSelect(displayOptions);
		setViewOptions(displayFlags);

		// set relevant menus
		setMenus(oldMenus);

		// add in relevant accelerators
		registerAccelerators(this);

		mainSplit = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
		mainSplit.setOneTouchExpandable(true);
		
		contentPanel = new JPanel(false);
		contentPanel.setLayout(new BorderLayout());
		JPanel panel2 = new JPanel(false);
		panel2.setLayout(new BorderLayout());
		panel2.add(mainSplit, stringTable[291]);
		
		toolBar = new BoxToolBar();
		toolBar.setFloatable(false);
		toolBar.setMargin(new Insets(0,0,0,0));
		toolBar.add(new JLabel(stringTable[224]));
		toolBar.add(searchField = new UndoableTextField());
		// The search toolbar follows alignButtonC, which starts unchecked, so the bar starts
		// hidden.
		toolBar.setVisible(alignButtonC.getState());
		panel2.add(toolBar, stringTable[127]);
		contentPanel.add(panel2, stringTable[291]);
		
		getContentContainer().add(contentPanel, stringTable[291]);

		// non-visible properties table
		propertyTable = WindowUtils.createPanel();
		propertyTable.setDisplayMode(getIconStyle());

		actionListener = new CustomListener2(this);

		GBLPanel sbutpan = new GBLPanel();
		
		ViewportScroller scroller = new ViewportScroller(100, 0, false);
		scroller.setBackground(Color.white);
		scroller.setBorder(new BevelBorder(BevelBorder.LOWERED));
		sbutpan.add(scroller, 1422);
		scaleControl = new ScaleControlPanel(
			new double[] {
				-2.0,
				-1.2,
				1001.0,
				1.2,
				2.0,
			},
			new String[] {
				stringTable[265],
				stringTable[280],
				"1",
				stringTable[237],
				stringTable[234]
			});
		scaleControl.setBorder(BorderFactory.createLoweredBevelBorder());
		sbutpan.add(scaleControl, 1413);

		sbutpan.finish();

		JScrollPane leftScroller = new JScrollPane(sbutpan);
		leftScroller.setVerticalScrollBarPolicy(
			JScrollPane.VERTICAL_SCROLLBAR_NEVER);
		mainSplit.setTopComponent(leftScroller);
		
		// The divider is placed at the top strip's preferred height so the scroller and scale
		// control show in full and the canvas gets the rest. The vertical scrollbar is turned off,
		// so that strip never scrolls.
		mainSplit.setDividerLocation(leftScroller.getPreferredSize().height);
		
		rightSplit = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
		rightSplit.setOneTouchExpandable(true);
		
		nodeList = new TruncatedTooltipList(new DefaultListModel());
		nodeList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		ListDoubleClickAdapter handler3 = new ListDoubleClickAdapter(this);
		nodeList.addMouseListener(handler3);
		nodeList.setCellRenderer(new ObjectListCellRenderer(this, null));

		browserPanel = new IdentifiedPanel(this);
		browserPanel.setLayout(new BorderLayout());
		infoLabel = new InfoLabel(" ");
		infoLabel.setHorizontalAlignment(SwingConstants.CENTER);
		browserPanel.add(infoLabel, stringTable[127]);
		JScrollPane scr = new JScrollPane(nodeList);
		browserPanel.add(scr);

		nodeList2 = new TruncatedTooltipList(new DefaultListModel());
		listSelectionListener = new SelectionHandler2(this);
		nodeList2.addListSelectionListener(listSelectionListener);
		
		tabPane = new ProportionalTabbedPane(JTabbedPane.BOTTOM, 0.33, 0.33);
		tabPane.addTab(stringTable[103], browserPanel);
		leftScrollPane = new JScrollPane(nodeList2);
		
		// Zero preferred and minimum sizes let the split pane shrink the tab pane fully instead of
		// the lists forcing a width.
		leftScrollPane.setPreferredSize(new Dimension(0,0));
		tabPane.addTab(stringTable[70], leftScrollPane);
		tabPane.setMinimumSize(new Dimension(0,0));
		
		rightSplit.setLeftComponent(tabPane);
		
		canvas = new ScrolledLayoutCanvas(0, 0, false);
		canvas.setBackground(Color.white);

		countLabel = new JLabel(" ");
		coordLabel = new BlendedLabel(" ", Color.red, Color.blue);

		// add in footer component
		footerPanel = new JPanel(false);
		footerPanel.setLayout(
			new FlowLayout(FlowLayout.LEADING, 0, 0));
		refreshStatusLabels();
		floatingToggle = WindowUtils.createAlwaysOnTopToggle(countLabel);
		// The always-on-top toggle is only shown when the view has an external frame.
		floatingToggle.setVisible(externalFrame!=null);
		floatingToggle.addActionListener(this);

		footerPanel.add(floatingToggle);
		footerPanel.add(countLabel);
		footerPanel.add(coordLabel);

		getContentContainer().add(footerPanel, stringTable[260]);
				
		// add canvas
		mainSplit.setBottomComponent(canvas);
		layout.addView(canvas);

		layout
			.setButtonActions(
				new int[] {
					120,
					0,
					0,
					4,
					0,
					1920,
					1920,
					0,
					0
				});

		layout.setShowAxes(null, false);

		layout.addScrollControl(scroller, canvas);
		layout.addScaleControl(scaleControl, canvas);
		
		layout.addDoubleClickObserver(this);
		layout.addSelectionObserver(this);
		layout.addAuxilliaryNode(selectedNode = new LabelNode(this));
		// Bit 1 of displayFlags controls the label node. The initial value 139 has that bit set,
		// so the label starts shown.
		selectedNode.setTemporarilyHidden((displayFlags & 1) == 0);
		layout.setPopupObserver(this);

		dropTarget = new DropTarget(canvas.getDrawingComponent(),this);

		onLayoutChanged();
		refreshView();
		pack2();
				
		// A saved bounds string is restored and then pulled back on screen. Without one, the
		// window gets the default size and a cascaded position.
		if (root!=null) {
			setBoundsString(root);
			// bring back into full visibility
			keepVisible();
		}
		else {
			resizeDefault();
			cascade();
		}

		getMenuListener();

		if (externalFrame != null) 
			setSplitMode(true);
	
		getWindowContainer().validate();

		StartupHook.register(this);

	}

	@Override
	protected void onDeactivate() {
		super.onDeactivate();
		
		// The project editor is closed on deactivation only if the recent panel confirms.
		if (ActionManager.getInstance().getRecentPanel().confirmClose(getContentContainer(),project)) {
			project.closeEditor();
		}
	}
	

	/**
	 * When not deleting, the editor closes without asking. When deleting, it closes only after
	 * confirmation.
	 */
	public void onViewerChanged(boolean deleting) {		
		if (!deleting || ActionManager.getInstance().getRecentPanel().confirmClose(getContentContainer(),project)) {
			project.closeEditor();
		}
	}

	/**
	 * Undoes what the constructor registered: the startup hook, footer, menu and property
	 * listeners, the drop target, the observer registry and the layout view. Afterwards layout,
	 * canvas, project and nodeMap are null, so this must be the last call on the view.
	 */
	public void dispose4() {
		getWindowContainer().transferFocus();

		getContentContainer();
		super.dispose5();
	
		StartupHook.unregister(this);
		
		ActionManager.getInstance().unregisterWindow(this, getKeyHandler());

		SwingUtil.removeListenerRecursive(footerPanel, this);
		footerPanel.removeAll();

		SwingUtil.removeAllListeners(menus, buttonListenerB);
		SwingUtil.removeAllMenuListeners(menus, this);

		SwingUtil.removeListenerRecursive(propertyTable, actionListener);
		propertyTable.removeAll();

		if (floatingToggle!=null)
			floatingToggle.removeActionListener(this);
		floatingToggle = null;
		
		selectedNode = null;

		dropTarget.removeDropTargetListener(this);
		dropTarget = null;
		
		super.releaseListeners();
		
		ActionManager.getInstance().getObserverRegistry().removeObserver(this);

		// The canvas is detached before the layout is cleaned and dropped.
		layout.removeView(canvas);
		layout.clean();
		layout = null;

		nodeMap = null;
		((DefaultListModel) nodeList2.getModel()).removeAllElements();
		nodeList2.removeListSelectionListener(listSelectionListener);

		listSelectionListener = null;

		project = null;

		canvas = null;
		scaleControl = null;
	}

	/**
	 * Rebuilds the graph from nlist, spreads status bits, runs the external check on unmarked
	 * records, then restores the prior selection and places the label node. Returns whatever
	 * refreshFiles returned. With keepSelected true, the selection is still cleared but is not
	 * saved or restored.
	 */
	public boolean selectNodes(Collection nlist, boolean override, boolean keepSelected) {

		BusyIndicator.showWait();

		// store current selection
		List fileNameList = new ArrayList();
		Object selected = null;
		Node[] selectedNodes = null;
		if (!keepSelected) {
			selectedNodes = layout.getSelectedNodes();
	
			// Falls back to the selected edge when no node is selected, so at most one of the two
			// is restored.
			if ((selected = layout.getSelectedNode()) == null)
				selected = layout.getSelectedEdge();
		}

		layout.unselectAll();

		boolean toReturn = refreshFiles(nlist,nodeMap,fileNameList,override);
		
		// propagate flags along the links until nothing changes
		boolean changed = true;
		// Fixed-point pass: each round copies any of four status bits from the record named by
		// mi.name to the record named by mi.descriptor. It ends because bits are only ever set,
		// never cleared, so each record can gain each bit at most once. A chain A to B to C with a
		// bit on A may take one round per link, plus a final round that changes nothing.
		while (changed) {
			changed = false;
			for (int i = 0; i < fileNameList.size(); i++) {
				MemberInfo mi = (MemberInfo) fileNameList.get(i);
				// Only entries whose access is 0 act as links. Entries with either endpoint
				// missing from nodeMap are skipped.
				if (mi.access != 0)
					continue;

				FileRecord v1 = (FileRecord) nodeMap.get(mi.name);
				FileRecord v2 = (FileRecord) nodeMap.get(mi.descriptor);
				if (v1 == null || v2 == null)
					continue;

				if ((v1.flags & 0x80000L) != 0L && (v2.flags & 0x80000L) == 0L) {
					v2.flags |= 0x80000L;
					changed = true;
				}
				
				if ((v1.flags & 0x200000L) != 0L && (v2.flags & 0x200000L) == 0L) {
					v2.flags |= 0x200000L;
					changed = true;
				}

				if ((v1.flags & 0x10000L) != 0L && (v2.flags & 0x10000L) == 0L) {
					v2.flags |= 0x10000L;
					changed = true;
				}

				if ((v1.flags & 0x20000L) != 0L && (v2.flags & 0x20000L) == 0L) {
					v2.flags |= 0x20000L;
					changed = true;
				}
			}
		}
		
		List l2 = new ArrayList(nodeMap.values());

		// collect the records that have not been checked yet
		List l3 = new ArrayList();
		List l4 = new ArrayList();
		for (int i = 0; i < l2.size(); i++) {
			FileRecord fr = (FileRecord) l2.get(i);
			// The mask 0x380200 is 0x200000 | 0x100000 | 0x80000 | 0x200. A record goes to the
			// external check only if it has none of these bits. Records already marked by an
			// earlier check, or reached by the propagation above, are therefore not checked again.
			if ((fr.flags & 0x380200L) == 0L) {
				l3.add(fr);
				l4.add(fr.label);
			}
		}
		
		if (l4.size() > 0) {
			Set col = project.getFiles();
			// The result array is read index for index against l3. l3 and l4 are filled in the
			// same order so that result[i] refers to the record whose label was l4[i].
			boolean[] result = ExternalCheckRunner.runProcessCheck(
				getContentContainer(),
				ClassPathUtil.collectClassNames(col, null),
				project.getPreferences(),
				project,
				l4,
				false);
			for (int i = 0; i < result.length; i++) 
				((FileRecord) l3.get(i)).flags |= 
					result[i] ? 524288L : 2097152L;
		}
		
		boolean allVisible = false;
		int len2 = refreshVisibility2(nodeMap,fileNameList);
		// The label is placed over the nodes only when every record is counted visible and there
		// is at least one. For an empty map it is centred in the view at fraction (0.5, 0.5).
		if (nodeMap.size() == len2 && len2 > 0) {
			allVisible = true;
		}
		else if (nodeMap.isEmpty()) {
			DPoint loc = layout.fromFractionalPosition(0.5,0.5,null);
			selectedNode.setPosition(loc);
		}

		// applyViewMode runs only with two or more visible records; zero or one just refreshes
		// visibility.
		if (len2 > 1)
			applyViewMode();
		
		else 
			refreshVisibility(true);
		
		if (!keepSelected) {
			// Restores only nodes and edges the refreshed graph still contains; anything dropped
			// by the refresh stays unselected.
			if (selectedNodes != null)
				for (int i = 0; i < selectedNodes.length; i++) 
					if (layout.getGraph().hasNode(selectedNodes[i]))
						layout.setNodeSelected(selectedNodes[i],true);
			
			if (selected != null) {
				if (selected instanceof Node && layout.getGraph().hasNode((Node) selected)) {
					layout.setNodeSelected((Node) selected, true);
				}
				else if (selected instanceof Edge && layout.getGraph().hasEdge((Edge) selected)) 
					layout.setEdgeSelected((Edge) selected,true);
			}
		}
		
		// update status bars
		selectionsChanged(false);
		updateCounts();

		BusyIndicator.hideWait();

		// The label's x is the midpoint of the smallest and largest node centre x. Its y is the
		// smallest getY() minus half height, less 0.75 of the label's height. Nodes at x 100 and
		// 300 with the top one at y 50, height 20, and a label of height 16 give x 200 and y 40 -
		// 12 = 28.
		if (allVisible) {
			List nodes = new ArrayList(nodeMap.values());
			double newY = Double.MAX_VALUE;
			double newX = Double.MAX_VALUE;
			// -Double.MAX_VALUE is used because Double.MIN_VALUE is the smallest positive double,
			// not the most negative.
			double newX2 = -Double.MAX_VALUE;
			boolean validNode = false;
			for (int i = 0; i < nodes.size(); i++) {
				Node node = ((FileRecord) nodes.get(i)).node;
				if (node != null)
					validNode = true;
				else 
					continue;
				
				double y = (node.getY() - node.getHeight()/2.0);
				if (y < newY)
					newY = y;
				
				double x2 = node.getX();
				if (x2 < newX)
					newX = x2;
				
				if (x2 > newX2)
					newX2 = x2;
			}
			// If no record has a node, all bounds fall back to 0, so the label lands at x 0, 0.75
			// label heights above 0.
			if (!validNode) {
				newX2 = newX = newY = 0;
			}
			selectedNode.setX((newX+newX2)/2.0);
			selectedNode.setY(newY - selectedNode.getHeight()*0.75);
		}
		
		return toReturn;
		
	}

}
