package unnamed;

import flgl.Layout;
import flgl.LayoutDoubleClickObserver;
import flgl.LayoutSelectionObserver;
import flgl.ScaleControlPanel;
import flgl.graph.GMLGraphFactory;
import flgl.graph.GMLlexer;
import flgl.graph.GMLobject;
import flgl.graph.Graph;
import flgl.graph.Node;
import flgl.graph.ParseError;
import flgl.gui_util.GBLPanel;
import flgl.util.DPoint;
import java.awt.Point;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import javax.swing.DefaultListModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

public class DependencyView extends ManagedWindow implements
	ActionListener, DropTargetListener, LayoutDoubleClickObserver,
	LayoutSelectionObserver, Layout.PopupObserver,
	ArrayListener, FileSetListener, MessageHandler
{
    ProjectFile project;

    private static final int CLASS_FROM_PATH = 0x02000000;
    private static final int FLAG_AUX_VISIBLE = 0x0080;

    private int displayOptions = 118423679;

    int displayFlags = 139;

    int comboIndex = 0;

    Layout layout = new Layout();
    private ScaleControlPanel scaleControl;
    private CheckItem alignButtonA;
    private CheckItem alignButtonB;
    private CheckItem alignButtonC;
    private CheckItem alignButtonD;
    private CheckItem alignButtonF;
    private JToolBar toolBar;
    private JTextField searchField;
    private JCheckBox[] optionBoxes;

    JList nodeList;
    JList nodeList2;
    Node selectedNode;

    // Map from class name to FileRecord.
    Map nodeMap;

    private static final int FLAG_16 = 0x0010;
    private static final int FLAG_32 = 0x0020;
    private static final int ATTACHED_FLAG = 0x0040;

    private Object cachedSelection;

    private GMLGraphFactory graphFactory;
    private int lastSelectedIndex;
    private int lastHoveredIndex;
    List listeners;
    private JDialog dialog;
    private String[] dialogItems;
    JComboBox layoutChooser;
    private static ObjectPopupMenu entryMenu;

    public static final int FLAG_EXPORT = 0x0004;
    public static final int FLAG_PRINT = 0x0008;

    // Replaces each value with the map's value for the last key of the
    // sorted key list that is not greater than it. The values must be
    // in increasing order as well.
    private static void remapValues(int[] context, List context2, Map map) {
	// Keys are consumed in order and never revisited, so context must be ascending; a value below
	// the first key becomes 0, and each later value keeps the result of the last key passed.
	// Example: keys [3, 10], map {3→7, 10→9}, context {1, 5, 12} gives {0, 7, 9}. Mapped values
	// below -1 are raised to -1.
	int value = 0;
	int j = 0;
	int last = context2.size();
	Integer i2 = j < last? (Integer) context2.get(j++) : Integer.valueOf(Integer.MAX_VALUE);
	int m = -1;
	for (int i = 0; i < context.length; ++i) {
	    int k = context[i];
	    // Several keys can be passed for one value; only the last one's mapping is kept.
	    for (; k >= i2.intValue();) {
		value = ((Integer) map.get(i2)).intValue();
		if (value < m) {
		    value = m;
		}
		i2 = j < last? (Integer) context2.get(j++) : Integer.valueOf(Integer.MAX_VALUE);
	    }
	    context[i] = value;
	}
    }

    public String toGml() {
	// The type codes must match the casts in loadFromString: 0 is read as Integer, 1 as Double, 2
	// as String. The root key must also match the one passed to the GMLobject there.
	GMLobject object3 = new GMLobject(stringTable[137], 3);
	layout.getGraph().setGMLvalues(object3, graphFactory);
	object3.setValue(stringTable[136], 0, displayOptions);
	object3.setValue(stringTable[142], 0, displayFlags);
	object3.setValue(stringTable[133], 2, StringUtil.escape(searchField.getText()));
	object3.setValue(stringTable[141], 1, scaleControl.getValue());
	// Saves the graph point at the centre of the view so that loading can centre on it again.
	DPoint point = layout.fromFractionalPosition(0.5, 0.5, null);
	object3.setValue(stringTable[135], 1, point.x);
	object3.setValue(stringTable[132], 1, point.y);
	object3.setValue(stringTable[140], 0, comboIndex);
	object3.setValue(stringTable[301], 0, getKeyHandler().getState());
	if (this.getWindowContainer().isVisible()) {
	    getMenuListener();
	}
	object3.setValue(stringTable[303], 0, lastSelectedIndex);
	object3.setValue(stringTable[302], 0, lastHoveredIndex);

	// Packs window and button state into one int. Bits 0x0008, 0x0010 and 0x0080 are set when
	// their button is off, so a missing bit reads back as on; loadFromString decodes the same
	// bits.
	object3.setValue(stringTable[131], 0,
		(externalFrame != null? 0x0001 : 0) + ((internalFrame != null && internalFrame.isMaximum()) || (internalFrame == null && maximized)? 0x0002 : 0) + (isMinimized()? 0x0004 : 0) + (!alignButtonF.getState()? 0x0008 : 0) + (!alignButtonB.getState()? 0x0010 : 0) + (!alignButtonD.getState()? FLAG_AUX_VISIBLE : 0) + (alignButtonA.getState()? FLAG_32 : 0) + (alignButtonC.getState()? ATTACHED_FLAG : 0));

	// loadFromString calls notifyChanged(false) when this field is missing or not 1.
	object3.setValue(stringTable[134], 0, 1);

	// The position is written only when the node is visible. On load, if either coordinate is
	// missing, the node is placed at the view centre.
	if (selectedNode.isVisible()) {
	    object3.setValue(stringTable[138], 1, selectedNode.getX());
	    object3.setValue(stringTable[139], 1, selectedNode.getY());
	}
	return object3.valueString(1);
    }

    public boolean isEmpty() {
	return layout.getGraph().numberOfNodes() == 0;
    }

    /**
     * Returns an error text or null. A parse failure still returns the error, but the view is
     * reset to an empty graph with default options. A null string gives the same defaults with no
     * error.
     */
    public String loadFromString(String string) {
	nodeMap.clear();
	String error = null;
	GMLobject gml = null;
	if (string != null) {
	    try {
		GMLlexer gmlLexer = new GMLlexer(new StringReader(string));
		gml = new GMLobject(gmlLexer, stringTable[137]);
	    } catch (IOException e) {
		error = stringTable[143];
	    } catch (ParseError e) {
		error = stringTable[143];
	    }
	}
	boolean e = false;
	if (gml != null) {
	    if (lastSelectedIndex > 0 && lastHoveredIndex > 0) {
		setSizeTo(lastSelectedIndex, lastHoveredIndex);
		this.getWindowContainer().validate();
	    }
	    Integer integer5 = (Integer) gml.getValue(stringTable[131], 0);
	    // When the bits field is absent, only button F is changed; the other buttons keep their
	    // current state.
	    if (integer5 != null) {
		int j = integer5.intValue();
		alignButtonF.setState((j & 0x0008) == 0);
		alignButtonB.setState((j & 0x0010) == 0);
		alignButtonD.setState((j & FLAG_AUX_VISIBLE) == 0);
		alignButtonA.setState((j & FLAG_32) != 0);
		alignButtonC.setState((j & ATTACHED_FLAG) != 0);
		toolBar.setVisible((j & ATTACHED_FLAG) != 0);
	    } else {
		alignButtonF.setState(true);
	    }
	    int j = 0;
	    integer5 = (Integer) gml.getValue(stringTable[134], 0);
	    if (integer5 != null) {
		j = integer5.intValue();
	    }
	    e = j != 1;
	    Graph graph = new Graph(gml, graphFactory);
	    // normalize moves the graph, so the stored view centre is shifted by the returned offset
	    // below to stay on the same nodes.
	    DPoint point = graph.normalize();
	    layout.setGraph(graph);
	    integer5 = (Integer) gml.getValue(stringTable[136], 0);
	    if (integer5 != null) {
		onSelect(integer5.intValue());
	    }
	    integer5 = (Integer) gml.getValue(stringTable[142], 0);
	    if (integer5 != null) {
		setViewOptions(integer5.intValue());
	    }
	    String string2 = (String) gml.getValue(stringTable[133], 2);
	    if (string2 != null) {
		searchField.setText(StringUtil.unescape(string2, 0, string2.length()));
	    }
	    Double double3 = (Double) gml.getValue(stringTable[141], 1);
	    if (double3 != null) {
		scaleControl.setValue(double3);
	    }
	    double d = 0.0;
	    double d2 = 0.0;
	    int k = 0;
	    double d3 = d;
	    double d4 = d2;
	    int j2 = k;
	    Double double1 = (Double) gml.getValue(stringTable[135], 1);
	    if (double1 != null) {
		d3 = double1.doubleValue();
		++j2;
	    }
	    double1 = (Double) gml.getValue(stringTable[132], 1);
	    if (double1 != null) {
		d4 = double1.doubleValue();
		++j2;
	    }
	    double1 = (Double) gml.getValue(stringTable[138], 1);
	    if (double1 != null) {
		d = double1.doubleValue();
		++k;
	    }
	    double1 = (Double) gml.getValue(stringTable[139], 1);
	    if (double1 != null) {
		d2 = double1.doubleValue();
		++k;
	    }
	    // Both centre coordinates are needed; if either is missing, the view is centred on 0,0
	    // instead.
	    if (j2 < 2) {
		d3 = 0.0;
		d4 = 0.0;
	    } else {
		d3 += point.x;
		d4 += point.y;
	    }
	    layout.setFractionalViewOffsets(d3, d4, 0.5, 0.5, null);
	    integer5 = (Integer) gml.getValue(stringTable[140], 0);
	    if (integer5 != null) {
		comboIndex = integer5.intValue();
		if (layoutChooser != null) {
		    layoutChooser.setSelectedIndex(comboIndex);
		}
	    }
	    if (k >= 2) {
		selectedNode.setPosition(d, d2);
	    } else {
		point = layout.fromFractionalPosition(0.5, 0.5, null);
		selectedNode.setPosition(point);
	    }
	} else {
	    layout.setGraph(new Graph());
	    comboIndex = 0;
	    if (layoutChooser != null) {
		layoutChooser.setSelectedIndex(comboIndex);
	    }
	    // Same value as the initial displayOptions.
	    onSelect(118423679);
	    setViewOptions(11);
	    scaleControl.setValue(1.0);
	    DPoint point = layout.fromFractionalPosition(0.5, 0.5, null);
	    selectedNode.setPosition(point);
	}
	Graph graph = layout.getGraph();
	// A node without a class name, or with a name already in nodeMap, is removed, so only the
	// first node per class is kept. The nodes are collected first and removed after the walk over
	// the graph.
	List victims = new ArrayList();
	for (Node node = graph.firstNode(); node != null; node = graph.nextNode(node)) {
	    GraphNodeView v2 = (GraphNodeView) node;
	    if (v2.nodeData.className == null || nodeMap.get(v2.nodeData.className) != null) {
		victims.add(v2);
	    } else {
		nodeMap.put(v2.nodeData.className, v2.nodeData);
	    }
	}
	Iterator it = victims.iterator();
	while (it.hasNext()) {
	    Node node = (Node) it.next();
	    layout.removeNode(node);
	}
    	refreshVisibility(true);
	DefaultListModel listModel = (DefaultListModel) nodeList2.getModel();
	listModel.clear();
	Object[] a = nodeMap.values().toArray();
	// Arrays.sort on objects needs the FileRecord values to be mutually Comparable.
	Arrays.sort(a);
	listModel.setSize(a.length);
	for (int i = 0; i < a.length; ++i) {
	    listModel.set(i, a[i]);
	}
	// The extra entry goes after the sorted records.
	if (selectedNode != null && selectedNode.isVisible()) {
	    listModel.addElement(stringTable[67]);
	}
	if (e) {
	    notifyChanged(false);
	}
	return error;
    }

    public void addListener(GraphListener listener) {
	if (listeners == null) {
	    listeners = new ArrayList();
	}
	listeners.add(listener);
    }

    public void removeListener(GraphListener listener) {
	if (listeners == null) {
	    return;
	}
	listeners.remove(listener);
    }

    private void fireItemsAdded(List list) {
	if (listeners == null) {
	    return;
	}

	for (int i = 0; i < listeners.size(); ++i) {
	    ((GraphListener) listeners.get(i)).itemsAdded(list);
	}
    }

    private void fireItemsRemoved(List list) {
	if (listeners == null) {
	    return;
	}

	for (int i = 0; i < listeners.size(); ++i) {
	    ((GraphListener) listeners.get(i)).itemsRemoved(list);
	}
    }

    final void notifyChanged(boolean isMinor) {
	if (listeners == null) {
	    return;
	}

	for (int i = 0; i < listeners.size(); ++i) {
	    ((GraphListener) listeners.get(i)).changed(isMinor);
	}
    }

    /**
     * Sends the files of the records whose node selection equals isSelected, so false reports the
     * unselected ones. Records without a node or file are skipped. Listeners get the set even when
     * it is empty.
     */
    private void notifySelectedFiles(boolean isSelected) {
	Set set = new HashSet();
	for (Iterator it = nodeMap.values().iterator(); it.hasNext(); ) {
	    FileRecord dependency = (FileRecord) it.next();
	    Node node = dependency.node;
	    if (node == null || layout.isSelected(node) != isSelected) {
		continue;
	    }
	    RelativeFile relativeFile = dependency.file;
	    if (relativeFile == null) {
		continue;
	    }
	    set.add(relativeFile);
	}
	if (listeners == null) {
	    return;
	}
	for (int i = 0; i < listeners.size(); ++i) {
	    ((GraphListener) listeners.get(i)).filesSelected(set, getContentContainer());
	}
	notifyChanged(false);
    }

    /**
     * The first pass turns each record's file directory into a root directory by stripping the
     * package path. The second pass looks for the source of each flagged record under every root.
     */
    private void checkSourceFiles(boolean isSelectedOnly, String name) {
	Set set = new HashSet();
	Iterator it = nodeMap.values().iterator();
	while (it.hasNext()) {
	    FileRecord dependency = (FileRecord) it.next();
	    if (dependency.className == null) {
		continue;
	    }
	    if (dependency.file == null) {
		continue;
	    }
	    String s;
	    if ((s = dependency.file.getParent()) == null) {
		continue;
	    }
	    // Drops a trailing separator so that stripPackagePath can match the package suffix.
	    int j = s.length() - 1;
	    if (s.charAt(j) == File.separatorChar) {
		s = s.substring(0, j);
	    }
	    set.add(stripPackagePath(s, dependency.className));
	}
	StringBuilder sb = new StringBuilder();
	List list = new ArrayList();
	for (it = nodeMap.values().iterator(); it.hasNext(); ) {
	    FileRecord dependency = (FileRecord) it.next();
	    if (dependency.className == null) {
		continue;
	    }
	    if ((dependency.flags & 0x100000L) == 0L) {
		continue;
	    }
	    if (name != null && !dependency.className.equals(name)) {
		continue;
	    }
	    Node node = dependency.node;
	    if (node == null) {
		continue;
	    }
	    if (isSelectedOnly && !layout.isSelected(node)) {
		continue;
	    }
	    String s1;
	    // A nested class maps to its outermost class's file, e.g. "a.B$C" becomes "a/B" plus the
	    // suffix.
	    int j = dependency.className.indexOf('$');
	    if (j >= 0) {
		s1 = dependency.className.substring(0, j);
	    } else {
		s1 = dependency.className;
	    }
	    String s0 = s1.replace('.', File.separatorChar) + stringTable[69];
	    File file = null;
	    boolean flag = false;
	    for (Iterator it2 = set.iterator(); it2.hasNext(); ) {
		String s2 = (String) it2.next();
		File file3 = new File(s2, s0);
		if (file3.exists()) {
		    // A file found under two roots is reported and none is added. flag stays true so the
		    // same name is not also reported as missing.
		    if (file != null) {
			String s3 = stringTable[95];

			sb.append(s3 + s0 + stringTable[97] + file.getAbsolutePath() + stringTable[93] + file3.getAbsolutePath() + stringTable[96]);
			file = null;
			break;
		    }
		    file = file3;
		    flag = true;
		}
	    }
	    if (file != null) {
		list.add(file);
	    } else if (!flag) {
		String s3 = stringTable[94];

		sb.append(s3 + s0 + stringTable[96]);
	    }
	}

	if (sb.length() > 0) {
	    MessageDialog.showInformation(getContentContainer(), sb.toString());
	}
	if (list.size() > 0) {
	    fireItemsAdded(list);
	    notifyChanged(false);
	}
    }

    /* Strips off the package part of classPath. So if classPath is "x/y/com/foo"
     * and name is "com.foo.Bar$Nested", then we return "x/y".
     */

    private static String stripPackagePath(String classPath, String name) {
	// A name with no '.' at index 1 or later counts as having no package. Then s2 is a lone
	// separator, and a path without a trailing one is returned unchanged.
	int i = name.lastIndexOf('.');
	String s1 = i > 0? name.substring(0, i) : "";

	String s2 = File.separatorChar + s1.replace('.', File.separatorChar);
	if (classPath.endsWith(s2)) {
	    return classPath.substring(0, classPath.length() - s2.length());
	}
	return classPath;
    }

    public void showOptionsDialog() {
	// The dialog is built once and reused for later calls.
	if (dialog == null) {
	    dialog = new HideAwareDialog(this, frame);
	    dialog.setTitle(stringTable[61] + project.getShortName());
	    GBLPanel panel = new GBLPanel();
	    dialog.getContentPane().add(panel);
	    optionBoxes = new JCheckBox[dialogItems.length];
	    panel.addLabel(stringTable[63], 0x8601);
	    JCheckBox optionBox;
	    for (int j = 0; j < dialogItems.length; ++j) {
		optionBox = new JCheckBox(dialogItems[j]);
		optionBox.addActionListener(this);
		if (j == 3) {
		    panel.addLabel(stringTable[60], 0x8401);
		}
		panel.add(optionBox, 0x8001 | (j == 2 || j == dialogItems.length - 1? 0 : 0x0400));
		optionBoxes[j] = optionBox;
	    }
	    panel.addLabel(stringTable[64], 0x8000);
	    layoutChooser = new LayoutSafeComboBox();
	    layoutChooser.addItem(stringTable[66]);
	    layoutChooser.addItem(stringTable[62]);
	    layoutChooser.addItem(stringTable[65]);
	    // The index is set before the listener is attached, so the initial selection does not
	    // trigger it.
	    layoutChooser.setSelectedIndex(comboIndex);
	    layoutChooser.addActionListener(new ComboSelectionListener3(this));
	    panel.add(layoutChooser, 0x8089);
	    panel.add(new JPanel(false), 0x0599);
	    panel.addButtonPanel(stringTable[59], stringTable[59], 515, this);
	    panel.finish();
	    syncDisplayChecks();
	}
	// pack only when hidden, so an open dialog keeps its current size.
	if (!dialog.isVisible()) {
	    dialog.pack();
	}
	dialog.setLocationRelativeTo(getContentContainer());
	dialog.setVisible(true);
    }

    private void printGraph(boolean isPrintPreview) {
	Settings prefs = project.getPreferences();
	Layout.PrintData printInfo
		= new Layout.PrintData(null,
	    prefs.getDouble(22),
	    prefs.getDouble(23),
	    prefs.getDouble(20),
	    prefs.getDouble(21),
	    prefs.getDouble(31),
	    prefs.getDouble(32),
	    prefs.getDouble(33),
	    prefs.getDouble(34),
	    prefs.getBoolean(19),
	    prefs.getInt(81),
	    prefs.getInt(82));
	String error;
	if (isPrintPreview) {
	    error = layout.printPreview(printInfo);
	} else {
	    error = layout.print(printInfo);
	}
	if (error != null) {
	    MessageDialog.showError(getContentContainer(), error);
	}
    }

    public void centerOnNode(Node node) {
	// Places the node at the centre of the view.
	layout.setFractionalViewOffsets(node.getX(), node.getY(), 0.5, 0.5, null);
    }

    private void expandItem(DocItem item) {
	if (cachedSelection == null
	    || !(cachedSelection instanceof GraphNodeView || cachedSelection instanceof ClassEdge))
	{
	    return;
	}
	showItemMenu(item, 0, 0, true);
    }

    /**
     * When the row under the pointer is not selected, the menu uses that row's value. The list
     * selection is moved afterwards, outside the current event.
     */
    private void showContextMenu(int x, int y) {
	if (cachedSelection == null
	    || !(cachedSelection instanceof GraphNodeView || cachedSelection instanceof ClassEdge))
	{
	    return;
	}
	Object value;
	int index = nodeList.locationToIndex(new Point(x, y));
	if (index < 0) {
	    return;
	}
	if (nodeList.isSelectedIndex(index)) {
	    value = nodeList.getSelectedValue();
	} else {
	    value = nodeList.getModel().getElementAt(index);
	    SwingUtilities.invokeLater(new SelectIndexTask(this, index));
	}
	if (value == null) {
	    return;
	}
	ListEntry entry = (ListEntry) value;
	if (entry.level > 0) {
	    // A single shared menu serves every view, because the field is static.
	    if (entryMenu == null) {
		entryMenu = new ObjectPopupMenu(
			new JMenuItem[] { new AcceleratedMenuItem(stringTable[128]) }, null);
	    }
	    entryMenu.show(nodeList, x, y);
	    return;
	}
	DocItem docItem = entry.item;
	if (docItem.isPublic) {
	    return;
	}
	showItemMenu(docItem, x, y, false);
    }

    private void showItemMenu(DocItem item, int x, int y, boolean isExpand) {
	CodeState state = new CodeState();
	FileRecord end;
	FileRecord start;
	// For a node, start and end are the same record and index is -1. For an edge, the head is the
	// start and the tail is the end.
	if (cachedSelection instanceof GraphNodeView) {
	    state.index = -1;
	    start = end = ((GraphNodeView) cachedSelection).nodeData;
	} else {
	    start = ((GraphNodeView) ((ClassEdge) cachedSelection).getHead()).nodeData;
	    end = ((GraphNodeView) ((ClassEdge) cachedSelection).getTail()).nodeData;
	}
	RelativeFile file = start.baseFile;
	if (file == null) {
	    MessageDialog.showError(nodeList, stringTable[306]);
	    return;
	}
	String label = start.className;
	String title = item.name;
	state.title = title;
	state.subtitle = item.alias;
	state.name = end.className;
	if (state.name.equals(title)) {
	    state.title = stringTable[304];
	}
	state.extra = start.extra;
	String path;
	String error = loadClassInfo(new FileEntry(file, start.entryInfo, start.file, null, false), null, null, label, state, 2);
	if (error != null) {
	    MessageDialog.showError(nodeList, stringTable[308] + error);
	    return;
	}
	List selection = new ArrayList(state.lines);
	if (state.depth >= 0) {
	    selection.addAll(state.moreLines);
	}
	// An expand request also includes the item's own line if it is not already listed.
	if (isExpand && state.index >= 0 && !selection.contains(state.index)) {
	    selection.add(state.index);
	}
	Collections.sort(selection);
	path = start.file.getPath();
	boolean isSource = path.endsWith(stringTable[69]);
	// Expanding only forwards the sorted lines to listeners, and only for source files; no menu is
	// shown.
	if (isExpand) {
	    if (isSource && listeners != null) {
		for (int i = 0; i < listeners.size(); ++i) {
		    ((GraphListener) listeners.get(i)).showLines(path, selection, false);
		}
	    }
	    return;
	}
	String docUrl = item.findDocUrl();
	boolean noLines = state.index < 0 && selection.size() <= 0;
	if (noLines && docUrl == null) {
	    String error2;
	    error2 = stringTable[307];
	    // Later checks override earlier ones: a clear bit 0 in state decides the message whatever
	    // column and depth are.
	    if (state.column < 0 && state.depth < 0) {
		error2 = stringTable[305];
	    }
	    if ((state.state & 1) == 0) {
		if (item.isMethod) {
		    error2 = stringTable[309];
		} else {
		    error2 = stringTable[312];
		}
	    }
	    MessageDialog.showError(nodeList, error2);
	    return;
	}
	List leftList = new ArrayList();
	List rightList = new ArrayList();
	leftList.add(new AcceleratedMenuItem(""));
	if (docUrl != null) {
	    leftList.add(new AcceleratedMenuItem(stringTable[77]));
	    if (!noLines) {
		// A null entry separates the documentation item from the line items.
		leftList.add(null);
	    }
	}
	if (!noLines) {
	    if (!isSource) {
		leftList.add(new AcceleratedMenuItem(stringTable[121]));
	    } else {
		if (state.index >= 0) {
		    leftList.add(new AcceleratedMenuItem(stringTable[125]));
		}
		if (selection.size() > 0) {
		    leftList.add(new AcceleratedMenuItem(stringTable[122]));
		    leftList.add(new AcceleratedMenuItem(stringTable[118]));
		    leftList.add(null);
		    leftList.add(new AcceleratedMenuItem(stringTable[121]));
		    leftList.add(new AcceleratedMenuItem(stringTable[116]));
		    leftList.add(new AcceleratedMenuItem(stringTable[117]));
		    leftList.add(null);
		    int i = 0;
		    // At most ten line entries. With exactly 11, the eleventh is listed instead of a
		    // summary; with more, one entry gives the remaining count, e.g. 15 lines give 10
		    // entries plus a "5" entry.
		    while (i < selection.size() && i < 10) {
			rightList.add(new AcceleratedMenuItem(stringTable[310]
				+ selection.get(i), ((Integer) selection.get(i)).toString()));
			++i;
		    }
		    if (selection.size() == 11) {
			rightList.add(new AcceleratedMenuItem(stringTable[310]
				+ selection.get(10), ((Integer) selection.get(10)).toString()));
		    } else if (selection.size() > 10) {
			rightList.add(new AcceleratedMenuItem(""
				+ (selection.size() - 10) + stringTable[311],
			    stringTable[120]));
		    }
		}
	    }
	}
	ArrayEditor menu = new ArrayEditor(leftList.toArray(), rightList.toArray(),
		new ForwardingActionListener(this));
	menu.items = selection;
	menu.index = state.index;
	menu.path = path;
	menu.valueText = end.className;
	menu.label = label;
	menu.docUrl = docUrl;
	menu.editor = item;
	menu.show(nodeList, x, y);
    }

}
