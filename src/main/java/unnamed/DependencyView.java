/*
 * Shows a project's class dependencies as a graph in a managed window, beside a member list and a
 * class list. selectNodes drives each refresh: refreshFiles parses class files (plain, from JAR
 * archives, or located through source files) into FileRecord entries in nodeMap plus MemberInfo
 * links, and updateGraph turns them into GraphNodeView nodes and ClassEdge edges in the Layout.
 * displayOptions bits choose which nodes and edge kinds are hidden, while displayFlags bits only
 * change drawing. Selecting a node or edge fills the member list through updateInfo, commands
 * arrive as stringTable strings in actionPerformed and handleMenuAction, and toGml and
 * loadFromString save and restore the view.
 */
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
import flgl.graph.GMLlexer;
import flgl.graph.GMLobject;
import flgl.graph.Graph;
import flgl.graph.Node;
import flgl.graph.NodeGlobalProperties;
import flgl.graph.ParseError;
import flgl.gui_util.GBLPanel;
import flgl.spring.Spring;
import flgl.util.DPoint;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.TexturePaint;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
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
import javax.swing.SwingUtilities;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.event.ListSelectionListener;
import solsavo.viewer.flgl.TreeAlgorithm;

public class DependencyView extends ManagedWindow
    implements ActionListener, DropTargetListener,
        LayoutDoubleClickObserver, LayoutSelectionObserver, Layout.PopupObserver, ArrayListener,
        FileSetListener, MessageHandler
{
    /**
     * The open project: its preferences, file set and editor are used throughout, and dispose4
     * sets it to null, so no method that reads it may run after disposal.
     */
    ProjectFile project;

    /**
     * Shared drawing settings for every node; bit 0x80 of displayFlags is copied into its
     * antialiased-text setting by setViewOptions and by the matching command in actionPerformed.
     */
    NodeGlobalProperties nodeProperties = new NodeGlobalProperties();
    EdgeGlobalProperties edgeProperties;

    private static final int FLAG_SELECT_NODE      = 0x1;
    private static final int FLAG_MENU_ITEM        = 0x2;
    private static final int FLAG_DEFAULT_A        = 0x4;
    private static final int FLAG_SELECT_PORT      = 0x8;
    private static final int FLAG_DRAG             = 0x10;
    private static final int FLAG_ZOOM             = 0x20;
    private static final int FLAG_PAN              = 0x40;

    private static final int MASK_INTERACTION      = 0x7f;

    private static final int FLAG_BIT_16           = 0x10000;
    private static final int FLAG_BIT_17           = 0x20000;
    private static final int FLAG_MODE_C           = 0x40000;
    private static final int FLAG_BIT_19           = 0x80000;
    private static final int FLAG_MASK_HIGH        = 0xf0000;

    private static final int FLAG_HIDDEN_NODE      = 0x1000000;
    private static final int CLASS_FROM_PATH       = 0x2000000;
    private static final int FLAG_MODE_G           = 0x4000000;
    private static final int FLAG_MODE_H           = 0x8000000;
    private static final int FLAG_MODE_I           = 0x10000000;
    private static final int FLAG_MODE_J           = 0x20000000;

    private static final int FLAG_AUX_VISIBLE      = 0x80;
    private static final int FLAG_BIT_30           = 0x40000000;
    private static final int FLAG_MODE_SIGN        = 0x80000000;
    private static final int FLAG_MODE_M           = 0x100000;

    /**
     * Filter bits read by refreshVisibility, isNodeHidden, isClassNameShown, isLoadable and
     * getOrCreateNode. The default 0x70f007f sets 0x1 to 0x40 (every node kind shown), 0x10000 to
     * 0x80000 (all four edge kinds shown) and 0x1000000 to 0x4000000 (placeholders for
     * superclasses, interfaces and referenced classes). It leaves 0x8000000, 0x10000000 and
     * 0x20000000 clear, so system class names and records flagged 0x1000 are filtered, and leaves
     * the member-list options 0x80, 0x100000, 0x40000000 and 0x80000000 off.
     */
    private int displayOptions = 0x70f007f;

    private static final int FLAG_VIEW_A           = 0x1;
    private static final int FLAG_VIEW_B           = 0x2;
    private static final int FLAG_VIEW_C           = 0x4;
    private static final int FLAG_VIEW_D           = 0x8;
    private static final int FLAG_VIEW_E           = 0x10;
    private static final int FLAG_VIEW_F           = 0x20;
    private static final int FLAG_VIEW_G           = 0x40;
    private static final int FLAG_VIEW_H           = 0x80;

    /**
     * Drawing bits: 0x1 (VISIBLE_FLAG) shows the auxiliary label node held in selectedNode and
     * 0x80 turns on antialiased text; the other bits only trigger a repaint when changed. The
     * default is 0x8B, while loadFromString falls back to 11 (0xB), which leaves antialiasing off.
     */
    int displayFlags = FLAG_VIEW_A | FLAG_VIEW_B | FLAG_VIEW_D |
                    FLAG_VIEW_H;

    private static final int ZOOM_NONE             = 0;
    private static final int ZOOM_IN               = 1;
    private static final int ZOOM_OUT              = 2;
    int zoomMode = 0;

    private static final int FLAG_STATE_A          = 0x1;
    private static final int FLAG_STATE_B          = 0x2;
    private static final int FLAG_STATE_C          = 0x4;
    private static final int FLAG_STATE_D          = 0x8;
    private static final int FLAG_STATE_E          = 0x10;
    private static final int FLAG_STATE_F          = 0x20;
    private static final int FLAG_STATE_G          = 0x40;
    private static final int FLAG_STATE_H          = 0x80;
    File currentFile;

    /**
     * Returned by getTypeName; setSource replaces it together with defaultTitle.
     */
    private String settingKey = DependencyView.stringTable[249];

    /**
     * Title under which setShown and setSource list this window with ActionManager.
     */
    private String defaultTitle = DependencyView.stringTable[256];
    Layout layout = new Layout();

    /**
     * Footer labels filled by updateCounts; updateStatusLabels copies their text into the shared
     * static status panel.
     */
    private JLabel countLabel;
    private JLabel hiddenCountLabel;
    
    ScrolledLayoutCanvas canvas;
    private ScaleControlPanel scaleControl;
    private AcceleratedMenuItem helpItem;
    private CheckItem alignButtonA;
    private CheckItem alignButtonB;
    private CheckItem alignButtonC;
    private CheckItem alignButtonD;
    private CheckItem alignButtonE;
    private CheckItem alignButtonF;

    private JToolBar toolBar;
    private JTextField searchField;
    private ShortcutMenu helpMenu;
    private int itemCount;

    /**
     * Check items of the view menu. onSelect and setViewOptions index them directly (for example
     * displayToggles[4] is bit 0x1), so their order must keep matching the bit mapping there and
     * the commands handled in actionPerformed.
     */
    private CheckItem[] displayToggles;
    private CheckItem[] displayToggles2;
    private CheckItem[] displayToggles3;
    private CheckItem[] edgeColorItems;
    private CheckItem[] fontItems;
    private CheckItem separatorItem;

    /**
     * Check boxes of the options dialog, null until showOptionsDialog first runs; box j shows
     * dialogItems[j] and is checked while bit 0x1000000 << j of displayOptions is clear.
     */
    private JCheckBox[] optionBoxes;
    private JSplitPane mainSplit;
    private JSplitPane rightSplit;
    private JPanel contentPanel;

    /**
     * nodeList shows the members of the current selection and is filled by updateInfo; nodeList2
     * lists every FileRecord in sorted order, plus a stringTable[67] entry while the label node is
     * visible.
     */
    JList nodeList;
    JList nodeList2;
    JLabel infoLabel;
    
    private JTabbedPane tabPane;
    private JPanel browserPanel;
    private JScrollPane leftScrollPane;
    private IconToolBar iconToolBar;
    private JPanel footerPanel;
    private IconToggleButton2 floatingToggle;
    /**
     * Holds the auxiliary LabelNode created in the constructor, not the layout's selection;
     * selectNodes and loadFromString position it above the nodes or at the view centre, and
     * displayFlags bit 0x1 shows or hides it.
     */
    Node selectedNode;

    /**
     * Handles the dynamic help-menu entries that accept inserts.
     */
    private ActionListener menuListener2 = new LinkItemListener(this);
    ToolbarButton openButton;
    ToolbarButton closeButton;
    private ToolbarButton fitButton;
    private ToolbarButton clusterOption;
    private ToolbarButton menuC;
    private ToolbarButton gridOption;
    private ToolbarButton menuE;
    private ToolbarButton menuF;

    private DropTarget dropTarget;
    private ListSelectionListener listSelectionListener;
    private ActionListener actionListener;

    private ActionListener buttonListenerB;
    private AcceleratedMenuItem buttonA;
    private AcceleratedMenuItem buttonB;
    private AcceleratedMenuItem buttonC;
    private AcceleratedMenuItem buttonD;
    private AcceleratedMenuItem buttonE;
    private AcceleratedMenuItem buttonF;
    private AcceleratedMenuItem buttonG;
    private AcceleratedMenuItem autoSaveOption;

    static int instanceCount;

    /**
     * True until the first setShown(true), which then places the rightSplit divider at a quarter
     * of the pane.
     */
    private boolean dividerPending;

    private static final int DRAG_NONE = 0;

    private static final int DRAG_MOVE = 1;
    private static final int DRAG_RESIZE = 2;
    /**
     * Set only while drop notifies listeners; updateGraph places new nodes around it instead of
     * around the view centre.
     */
    private DPoint anchorPoint;
    private static final int HIT_NONE = -1;
    private static final int HIT_HANDLE = -2;
    private static final int HIT_BODY = -3;
    private static final int FLAG_HIT_ACTIVE = 1;
    private ListItem2 nodeSizeAction;
    private ListItem2 nodeLabelAction;
    private ListItem2 edgeLabelAction;
    private ListItem2 separatorItemAction;
    private ListItem2 edgeStyleAction;
    /**
     * One-element output holders for readAttribute: deprecatedFlag[0] turns true when a member has
     * an attribute named stringTable[98], and lookupIndexes[0] receives the constant index a short
     * method body forwards to, or stays -1. Both are reset per member before use.
     */
    private boolean[] deprecatedFlag;
    private int[] lookupIndexes;
	/**
	 * Most menu labels, action commands, file endings and messages are looked up in this table by
	 * index, so inserting or reordering entries shifts every later reference. Static initializers
	 * run in textual order, so this is filled before edgeStyles and before the instance fields
	 * that read it.
	 */
	static String[] stringTable = new String[] { decodeString(xorChars("")), decodeString(xorChars("")),
			decodeString(xorChars("")),
			decodeString(xorChars("")), decodeString(xorChars("")),
			decodeString(xorChars("")),
			decodeString(xorChars("")),
			decodeString(xorChars("")), decodeString(xorChars("")),
			decodeString(xorChars("")), decodeString(xorChars("")),
			decodeString(xorChars("")),
			decodeString(xorChars("")),
			decodeString(xorChars("")), decodeString(xorChars("")),
			decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")),
			decodeString(xorChars("")), decodeString(xorChars("")),
			decodeString(xorChars("")), decodeString(xorChars("")),
			decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")),
			decodeString(xorChars("")), decodeString(xorChars("")),
			decodeString(xorChars("")), decodeString(xorChars("")),
			decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")),
			decodeString(xorChars("")), decodeString(xorChars("")),
			decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")),
			decodeString(xorChars("")), decodeString(xorChars("")),
			decodeString(xorChars("")),
			decodeString(xorChars("")), decodeString(xorChars("")),
			decodeString(xorChars("")),
			decodeString(xorChars("")),
			decodeString(xorChars("")), decodeString(xorChars("")),
			decodeString(xorChars("")), decodeString(xorChars("")),
			decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")),
			decodeString(xorChars("")),
			decodeString(xorChars("")), decodeString(xorChars("")),
			decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")),
			decodeString(xorChars("")), decodeString(xorChars("")),
			decodeString(xorChars("")), decodeString(xorChars("")),
			decodeString(xorChars("")), decodeString(xorChars("")),
			decodeString(xorChars("")), decodeString(xorChars("")),
			decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")),
			decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")),
			decodeString(xorChars("")),
			decodeString(xorChars("")),
			decodeString(xorChars("")), decodeString(xorChars("")),
			decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")),
			decodeString(xorChars("")),
			decodeString(xorChars("")),
			decodeString(xorChars("")),
			decodeString(xorChars("")),
			decodeString(xorChars("")), decodeString(xorChars("")),
			decodeString(xorChars("")),
			decodeString(xorChars("")),
			decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")),
			decodeString(xorChars("")), decodeString(xorChars("")),
			decodeString(xorChars("")), decodeString(xorChars("")),
			decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")),
			decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")),
			decodeString(xorChars("")), decodeString(xorChars("")),
			decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")),
			decodeString(xorChars("")),
			decodeString(xorChars("")),
			decodeString(xorChars("")),
			decodeString(xorChars("")),
			decodeString(xorChars("")),
			decodeString(xorChars("")),
			decodeString(xorChars("")),
			decodeString(xorChars("")),
			decodeString(xorChars("")), decodeString(xorChars("")),
			decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")),
			decodeString(xorChars("")),
			decodeString(xorChars("")),
			decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")),
			decodeString(xorChars("")), decodeString(xorChars("")),
			decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")),
			decodeString(xorChars("")),
			decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")),
			decodeString(xorChars("")), decodeString(xorChars("")),
			decodeString(xorChars("")), decodeString(xorChars("")),
			decodeString(xorChars("")), decodeString(xorChars("")),
			decodeString(xorChars("")), decodeString(xorChars("")),
			decodeString(xorChars("")), decodeString(xorChars("")),
			decodeString(xorChars("")),
			decodeString(xorChars("")),
			decodeString(xorChars("")), decodeString(xorChars("")),
			decodeString(xorChars("")),
			decodeString(xorChars("")), decodeString(xorChars("")),
			decodeString(xorChars("")), decodeString(xorChars("")),
			decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")),
			decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")),
			decodeString(xorChars("")), decodeString(xorChars("")),
			decodeString(xorChars("")),
			decodeString(xorChars("")), decodeString(xorChars("")),
			decodeString(xorChars("")), decodeString(xorChars("")),
			decodeString(xorChars("")), decodeString(xorChars("")),
			decodeString(xorChars("")), decodeString(xorChars("")),
			decodeString(xorChars("")), decodeString(xorChars("")),
			decodeString(xorChars("")), decodeString(xorChars("")),
			decodeString(xorChars("")),
			decodeString(xorChars("")), decodeString(xorChars("")),
			decodeString(xorChars("")), decodeString(xorChars("")),
			decodeString(xorChars("")), decodeString(xorChars("")),
			decodeString(xorChars("")), decodeString(xorChars("")),
			decodeString(xorChars("")), decodeString(xorChars("")),
			decodeString(xorChars("")), decodeString(xorChars("")),
			decodeString(xorChars("")), decodeString(xorChars("")),
			decodeString(xorChars("")), decodeString(xorChars("")),
			decodeString(xorChars("")), decodeString(xorChars("")),
			decodeString(xorChars("")),
			decodeString(xorChars("")), decodeString(xorChars("")),
			decodeString(xorChars("")), decodeString(xorChars("")),
			decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")),
			decodeString(xorChars("")), decodeString(xorChars("")),
			decodeString(xorChars("")),
			decodeString(xorChars("")), decodeString(xorChars("")),
			decodeString(xorChars("")),
			decodeString(xorChars("")), decodeString(xorChars("")),
			decodeString(xorChars("")),
			decodeString(xorChars("")),
			decodeString(xorChars("")), decodeString(xorChars("")),
			decodeString(xorChars("")),
			decodeString(xorChars("")),
			decodeString(xorChars("")), decodeString(xorChars("")),
			decodeString(xorChars("")), decodeString(xorChars("")),
			decodeString(xorChars("")),
			decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")),
			decodeString(xorChars("")), decodeString(xorChars("")),
			decodeString(xorChars("")), decodeString(xorChars("")),
			decodeString(xorChars("")),
			decodeString(xorChars("")), decodeString(xorChars("")),
			decodeString(xorChars("")),
			decodeString(xorChars("")),
			decodeString(xorChars("")),
			decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")),
			decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")),
			decodeString(xorChars("")),
			decodeString(xorChars("")),
			decodeString(xorChars("")), decodeString(xorChars("")),
			decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")),
			decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")),
			decodeString(xorChars("")), decodeString(xorChars("")),
			decodeString(xorChars("")), decodeString(xorChars("")),
			decodeString(xorChars("")),
			decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")),
			decodeString(xorChars("")),
			decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")),
			decodeString(xorChars("")), decodeString(xorChars("")),
			decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")),
			decodeString(xorChars("")), decodeString(xorChars("")),
			decodeString(xorChars("")), decodeString(xorChars("")),
			decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")),
			decodeString(xorChars("")),
			decodeString(xorChars("")),
			decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")),
			decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")),
			decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")),
			decodeString(xorChars("")), decodeString(xorChars("")),
			decodeString(xorChars("")), decodeString(xorChars("")),
			decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")),
			decodeString(xorChars("")), decodeString(xorChars("")),
			decodeString(xorChars("")),
			decodeString(xorChars("")), decodeString(xorChars("")),
			decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")),
			decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")),
			decodeString(xorChars("")),
			decodeString(xorChars("")),
			decodeString(xorChars("")), decodeString(xorChars("")),
			decodeString(xorChars("")),
			decodeString(xorChars("")), decodeString(xorChars("")),
			decodeString(xorChars("")),
			decodeString(xorChars("")),
			decodeString(xorChars("")),
			decodeString(xorChars("")),
			decodeString(xorChars("")),
			decodeString(xorChars("")), decodeString(xorChars("")),
			decodeString(xorChars("")),
			decodeString(xorChars("")),
			decodeString(xorChars("")), decodeString(xorChars("")),
			decodeString(xorChars("")),
			decodeString(xorChars("")),
			decodeString(xorChars("")),
			decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")),
			decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")),
			decodeString(xorChars("")),
			decodeString(xorChars("")),
			decodeString(xorChars("")), decodeString(xorChars("")),
			decodeString(xorChars("")), decodeString(xorChars("")),
			decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")),
			decodeString(xorChars("")),
			decodeString(xorChars("")), decodeString(xorChars("")),
			decodeString(xorChars("")),
			decodeString(xorChars("")), decodeString(xorChars("")) };

    private static final int FLAG_KEY_A            = 0x1;
    private static final int FLAG_KEY_B            = 0x2;
    private static final int FLAG_KEY_C            = 0x4;
    private static final int FLAG_KEY_D            = 0x8;
    private static final int FLAG_KEY_E            = 0x10;
    private static final int FLAG_KEY_F            = 0x20;
    private static final int FLAG_KEY_G            = 0x40;
    private static final int FLAG_KEY_H            = 0x80;
    private static final int FLAG_KEY_I            = 0x100;
    private static final int FLAG_KEY_J            = 0x200;
    private static final int FLAG_KEY_K            = 0x400;
    private static final int FLAG_KEY_L            = 0x800;
    private static final int FLAG_KEY_M            = 0x1000;
    private static final int FLAG_KEY_N            = 0x2000;
    private static final int FLAG_KEY_O            = 0x4000;

    private static final long FLAG_LONG_A          = 0x40000L;
    private static final long FLAG_LONG_B          = 0x80000L;
    private static final long FLAG_LONG_C          = 0x100000L;
    private static final long FLAG_LONG_D          = 0x200000L;
    private static final long FLAG_LONG_E          = 0x10000L;
    private static final long FLAG_LONG_F          = 0x20000L;

    private static final int KIND_NONE             = 0;

    private static final int KIND_FIRST            = 1;
    private static final int KIND_SECOND           = 2;
    /**
     * Bit set rebuilt by computeVisibleKinds: 0x1 to 0x8 for visible nodes whose background equals
     * colorSwatches 0 to 3, and 16 << i for each visible edge using edgeStyles[i].
     */
    int activeKind;
    /**
     * Maps class name to FileRecord. Filled by loadClassInfo and getOrCreateNode, pruned in
     * refreshFiles, rebuilt from the graph in loadFromString and set to null in dispose4.
     */
    Map nodeMap;
    static int[] defaultValues = {2};

    static TexturePaint crossPaint;
    static TexturePaint slashPaint;

    static TexturePaint gridPaint;
    static TexturePaint horizontalPaint;
    private static final int SHAPE_NONE            = 0;
    private static final int SHAPE_ROUND           = 1;

    private static final int MODE_COUNT            = 2;
    private static final int SHAPE_DIAMOND         = 3;
    /**
     * Node background colours; computeVisibleKinds and showNodeChooser compare node backgrounds
     * with these using equals, so only exactly equal colours count.
     */
    static LabeledColor[] colorSwatches = {
            new LabeledColor(decodeString(xorChars("")), new Color(
                    0xA0FFA0)),
            new LabeledColor(decodeString(xorChars("")), Color.cyan),
            new LabeledColor(decodeString(xorChars("")), new Color(220,
                    220, 220)),
            new LabeledColor(decodeString(xorChars("")), Color.white)};
    private static final int FLAG_STYLE_A          = 0x1;
    private static final int FLAG_STYLE_B          = 0x2;
    private static final int FLAG_STYLE_C          = 0x4;
    private static final int FLAG_STYLE_D          = 0x8;
    private static final int LINE_NONE             = 0;
    private static final int LINE_SOLID            = 1;
    private static final int LINE_DASHED           = 2;
    private static final int LINE_DOTTED           = 3;
    /**
     * Four edge styles; an edge's getStyleIndex picks one, and computeVisibleKinds turns index i
     * into bit 16 << i of activeKind, so index 3 gives 128.
     */
    static EdgeStyle[] edgeStyles = {
            new EdgeStyle(stringTable[192], Color.black, false, false),
            new EdgeStyle(stringTable[208], Color.blue, true, false),
            new EdgeStyle(stringTable[200], Color.green, false, true),
            new EdgeStyle(decodeString(xorChars("")), Color.red, true, true)};
    private static final int FLAG_16               = 0x10;
    private static final int FLAG_32               = 0x20;
    private static final int ATTACHED_FLAG         = 0x40;
    private static final int FLAG_PAINT_D          = 0x80;
    static Rectangle2D.Double bounds = new Rectangle2D.Double();
    static Line2D.Double selectionLine = new Line2D.Double();
    /**
     * The last GraphNodeView or ClassEdge shown in the member list. updateInfo compares it with
     * the current selection to avoid rebuilding, and expandItem, showContextMenu and showItemMenu
     * act on it.
     */
    private Object cachedSelection;

    private static final int FLAG_CACHE_A          = 0x1;
    private static final int DEFAULT_STYLE         = 0x2;

    /**
     * Creates graph elements when a Graph is built from GML in loadFromString, and is passed to
     * setGMLvalues when saving in toGml.
     */
    private GMLGraphFactory graphFactory;
    private static final int FLAG_LOAD_A           = 0x1;
    /**
     * Window size last recorded by rememberSize, -1 until then; toGml stores it and loadFromString
     * resizes only when both values are positive.
     */
    private int savedWidth;
    private int savedHeight;

    /**
     * GraphListener list, created by the first addListener; every fire method and notifyChanged
     * return at once while it is null.
     */
    List listeners;

    private JDialog dialog;
    private String[] dialogItems;
    JComboBox layoutChooser;
    private static final int FLAG_DIALOG_A         = 0x1;
    private static final int FLAG_DIALOG_B         = 0x2;
    private static final int FLAG_DIALOG_C         = 0x4;
    /**
     * Comparator for the derived member list when displayOptions bit 0x80000000 is set; otherwise
     * the entries use their natural order.
     */
    private static SortComparator helper = new SortComparator();
    static Border defaultBorder = BorderFactory.createEtchedBorder();
    private static ObjectPopupMenu borderB;
    private static ObjectPopupMenu borderC;
    private PendingFileContext nodePopup;
    private AcceleratedMenuItem toggleA;
    private AcceleratedMenuItem toggleB;
    private AcceleratedMenuItem toggleC;
    private AcceleratedMenuItem toggleD;
    private AcceleratedMenuItem toggleE;
    private EdgeComboItem edgePopup;
    private ObjectPopupMenu backgroundPopup;
    private static final int FLAG_LIST_A           = 0x1;
    /**
     * One card panel shared by all views, created by getBrowserPanel; a view's browser panel moves
     * into it or back into that view's own tabs as the view changes mode.
     */
    static ComboCardPanel browserCards;
    /**
     * True only while attachPanels runs super.convertToExternal, so unregisterActive does not move
     * the class list back during that call.
     */
    private boolean converting;
    /**
     * Class name chosen last in runSearchAction's chooser, used to preselect it the next time.
     */
    private String lastChosenName;
    public static final int FLAG_OPEN              = 0x1;
    public static final int FLAG_SAVE              = 0x2;
    public static final int FLAG_EXPORT            = 0x4;
    public static final int FLAG_PRINT             = 0x8;
    public static final int FLAG_CLOSE             = 0x10;
    private static JPanel sidePanelStatic;

    private static JLabel leftStatusLabel;
    private static JLabel rightStatusLabel;

    static String[] labelNames = {decodeString(xorChars("")),
            decodeString(xorChars("")), decodeString(xorChars("")),
            decodeString(xorChars("")), decodeString(xorChars("")),
            decodeString(xorChars("")), decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")), null,
            decodeString(xorChars("")), decodeString(xorChars(""))};

    private static final int VISIBLE_FLAG = 0x1;

    private static final int MAX_ENTRIES = 64;

    // Tiled hatch patterns: diagonal, crossed diagonals, horizontal, grid
    static {
        // Color(255, true) takes the alpha from the top byte, which is 0 here, so each tile's fill
        // is fully transparent and only the pink strokes of axisColor show.
        Color gridColor = new Color(255, true);
        Color axisColor = new Color(255, 160, 160);

        BufferedImage backgroundImage;
        Graphics2D imgGraphics;

        // Each of the four patterns fills its own 10x10 image with the transparent colour, draws
        // its lines on top, wraps the image in a TexturePaint and then disposes the Graphics2D.
        backgroundImage = new BufferedImage(10, 10, BufferedImage.TYPE_INT_ARGB);
        imgGraphics = (Graphics2D) backgroundImage.getGraphics();
        imgGraphics.setColor(gridColor);
        imgGraphics.fillRect(0, 0, 10, 10);
        imgGraphics.setColor(axisColor);
        imgGraphics.drawLine(0, 10, 10, 0);
        // TexturePaint fits the image into tiles of 9x9 anchored at (1, 1), so the pattern repeats
        // every 9 units in user space.
        slashPaint = new TexturePaint(backgroundImage, new Rectangle(1, 1, 9, 9));
        imgGraphics.dispose();

        backgroundImage = new BufferedImage(10, 10, BufferedImage.TYPE_INT_ARGB);
        imgGraphics = (Graphics2D) backgroundImage.getGraphics();
        imgGraphics.setColor(gridColor);
        imgGraphics.fillRect(0, 0, 10, 10);
        imgGraphics.setColor(axisColor);
        imgGraphics.drawLine(0, 10, 10, 0);
        imgGraphics.drawLine(0, 0, 10, 10);
        crossPaint = new TexturePaint(backgroundImage, new Rectangle(1, 1, 9, 9));
        imgGraphics.dispose();

        backgroundImage = new BufferedImage(10, 10, BufferedImage.TYPE_INT_ARGB);
        imgGraphics = (Graphics2D) backgroundImage.getGraphics();
        imgGraphics.setColor(gridColor);
        imgGraphics.fillRect(0, 0, 10, 10);
        imgGraphics.setColor(axisColor);
        imgGraphics.drawLine(0, 5, 10, 5);
        horizontalPaint = new TexturePaint(backgroundImage, new Rectangle(1, 1, 9, 9));
        imgGraphics.dispose();

        backgroundImage = new BufferedImage(10, 10, BufferedImage.TYPE_INT_ARGB);
        imgGraphics = (Graphics2D) backgroundImage.getGraphics();
        imgGraphics.setColor(gridColor);
        imgGraphics.fillRect(0, 0, 10, 10);
        imgGraphics.setColor(axisColor);
        imgGraphics.drawLine(0, 5, 10, 5);
        imgGraphics.drawLine(5, 0, 5, 10);
        gridPaint = new TexturePaint(backgroundImage, new Rectangle(1, 1, 9, 9));
        imgGraphics.dispose();
    }

    /**
     * Acts only when the file really changes, treating null as a value: null to null, or two equal
     * files, does nothing. Each record's file and classFile is then rebased on the new file, which
     * collectFileEntries uses as the base of relative paths.
     */
    public void setFile(File f) {
        if ((currentFile != null || f != null)
                && (currentFile == null || !currentFile.equals(f))) {
            currentFile = f;

            Collection entries = nodeMap.values();
            Iterator it = entries.iterator();
            FileRecord frecord;

            while (it.hasNext()) {
                frecord = (FileRecord) it.next();
                if (frecord.file != null) {
                    frecord.file.rebase(currentFile);
                }
                if (frecord.classFile != null) {
                    frecord.classFile.rebase(currentFile);
                }
            }
        }
    }

    // Sets the mask bits when value is true, clears them otherwise
    private int applyFlag(int flags, int mask, boolean value) {
        // -1 - mask equals ~mask, so the else branch clears only the mask bits. Example: flags
        // 0x7f with mask 0x10 and value false gives 0x6f; value true on 0x6f gives 0x7f back.
        if (value)
            flags |= mask;
        else
            flags &= -1 - mask;
        return flags;
    }

    /**
     * Dispatches on the action command; the first equal string wins and unmatched commands go to
     * ActionManager. b is the selection state when the source is a button, otherwise false. Node
     * filter bits refresh visibility and counts, edge-kind bits only visibility, and bits
     * 0x1000000 to 0x20000000 take !b because their dialog boxes are checked while the bit is
     * clear.
     */
    public void actionPerformed(ActionEvent e) {
        String cmd = e.getActionCommand();
        boolean b = false;

        if (e.getSource() instanceof AbstractButton) {
            b = ((AbstractButton) e.getSource()).isSelected();
        }

        if (cmd.equals(stringTable[24]))
            notifyChanged(false);
        else if (cmd.equals(stringTable[165]))
            onViewerChanged(false);
        else if (cmd.equals(stringTable[153])) {
            // Node filters change which nodes count as visible, so updateCounts must follow the
            // refresh; the edge-kind commands further down leave the counts alone.
            displayOptions = applyFlag(displayOptions, 0x10, b);
            refreshVisibility(true);
            updateCounts();
        } else if (cmd.equals(stringTable[180])) {
            displayOptions = applyFlag(displayOptions, 0x20, b);
            refreshVisibility(true);
            updateCounts();
        } else if (cmd.equals(stringTable[173])) {
            displayOptions = applyFlag(displayOptions, 0x40, b);
            refreshVisibility(true);
            updateCounts();
        } else if (cmd.equals(stringTable[155])) {
            displayOptions = applyFlag(displayOptions, 0x2, b);
            refreshVisibility(true);
            updateCounts();
        } else if (cmd.equals(stringTable[179])) {
            displayOptions = applyFlag(displayOptions, 0x1, b);
            refreshVisibility(true);
            updateCounts();
        } else if (cmd.equals(stringTable[148])) {
            displayOptions = applyFlag(displayOptions, 0x4, b);
            refreshVisibility(true);
            updateCounts();
        } else if (cmd.equals(stringTable[151])) {
            displayOptions = applyFlag(displayOptions, 0x8, b);
            refreshVisibility(true);
            updateCounts();
        } else if (cmd.equals(stringTable[192])) {
            displayOptions = applyFlag(displayOptions, 0x10000, b);
            refreshVisibility(true);
        } else if (cmd.equals(stringTable[200])) {
            displayOptions = applyFlag(displayOptions, 0x20000, b);
            refreshVisibility(true);
        } else if (cmd.equals(stringTable[208])) {
            displayOptions = applyFlag(displayOptions, 0x40000, b);
            refreshVisibility(true);
        } else if (cmd.equals(stringTable[164])) {
            displayOptions = applyFlag(displayOptions, 0x80000, b);
            refreshVisibility(true);
        } else if (cmd.equals(stringTable[185]))
            displayOptions = applyFlag(displayOptions, 0x1000000, !b);
        else if (cmd.equals(stringTable[188]))
            displayOptions = applyFlag(displayOptions, 0x2000000, !b);
        else if (cmd.equals(stringTable[195]))
            displayOptions = applyFlag(displayOptions, 0x8000000, !b);
        else if (cmd.equals(stringTable[89]))
            displayOptions = applyFlag(displayOptions, 0x10000000, !b);
        else if (cmd.equals(stringTable[191]))
            displayOptions = applyFlag(displayOptions, 0x20000000, !b);
        else if (cmd.equals(stringTable[210]))
            displayOptions = applyFlag(displayOptions, 0x4000000, !b);
        else if (cmd.equals(stringTable[161]))
            notifySelectedFiles(true);
        else if (cmd.equals(stringTable[196]))
            notifySelectedFiles(false);
        else if (cmd.equals(stringTable[178]))
            checkSourceFiles(true, null);
        else if (cmd.equals(stringTable[163]))
            checkSourceFiles(false, null);
        else if (cmd.equals(stringTable[171]))
            layout.removeBends(true);
        else if (cmd.equals(stringTable[154]))
            layout.selectAttached(1);
        else if (cmd.equals(stringTable[190]))
            layout.selectAttached(2);
        else if (cmd.equals(stringTable[183]))
            layout.selectAttached(3);
        else if (cmd.equals(stringTable[194]))
            layout.selectAttached(1, true);
        else if (cmd.equals(stringTable[166]))
            layout.selectAttached(2, true);
        else if (cmd.equals(stringTable[168]))
            layout.selectAttached(3, true);
        else if (cmd.equals(stringTable[144]))
            layout.selectAll();
        else if (cmd.equals(stringTable[146])) {
            // These change which nodes are hidden, so the footer counts are refreshed after each.
            layout.hideNodes(true);
            updateCounts();
        } else if (cmd.equals(stringTable[159])) {
            layout.hideNodes(false);
            updateCounts();
        } else if (cmd.equals(stringTable[176])) {
            layout.showAllNodes();
            updateCounts();
        } else if (cmd.equals(stringTable[62]))
            applyRightTree(false);
        else if (cmd.equals(stringTable[66]))
            applyDownTree(false);
        else if (cmd.equals(stringTable[65]))
            applySpringLayout();
        else if (cmd.equals(stringTable[59])) {
            // Closing the options dialog is the point where the filter changes made in it are
            // reported to listeners.
            dialog.setVisible(false);
            notifyChanged(false);
        }
        else if (cmd.equals(stringTable[162])) {
            // With VISIBLE_FLAG set the label node is shown, moved to the centre of the view and
            // listed under stringTable[67] in the class list; clearing the flag hides it and
            // removes that entry.
            displayFlags = applyFlag(displayFlags, VISIBLE_FLAG, b);
            selectedNode.setTemporarilyHidden((displayFlags & VISIBLE_FLAG) == 0);
            if ((displayFlags & VISIBLE_FLAG) != 0) {
                // Place the node in the middle of the layout
                DPoint dp = layout.fromFractionalPosition(0.5, 0.5, null);
                selectedNode.setPosition(dp);
            }
            updateListEntry((displayFlags & VISIBLE_FLAG) != 0);
            layout.paintLayout(null, null);
        } else if (cmd.equals(stringTable[157])) {
            displayFlags = applyFlag(displayFlags, 0x2, b);
            layout.paintLayout(null, null);
        } else if (cmd.equals(stringTable[177])) {
            displayFlags = applyFlag(displayFlags, 0x4, b);
            layout.paintLayout(null, null);
        } else if (cmd.equals(stringTable[187])) {
            displayFlags = applyFlag(displayFlags, 0x8, b);
            layout.paintLayout(null, null);
        } else if (cmd.equals(stringTable[149])) {
            displayFlags = applyFlag(displayFlags, 0x10, b);
            layout.paintLayout(null, null);
        } else if (cmd.equals(stringTable[207])) {
            displayFlags = applyFlag(displayFlags, 0x20, b);
            layout.paintLayout(null, null);
        } else if (cmd.equals(stringTable[152])) {
            displayFlags = applyFlag(displayFlags, 0x40, b);
            layout.paintLayout(null, null);
        } else if (cmd.equals(stringTable[181])) {
            displayFlags = applyFlag(displayFlags, 0x80, b);
            // Bit 0x80 also switches antialiased text in nodeProperties, matching what
            // setViewOptions does when settings are loaded.
            nodeProperties.setAntialiasedText((displayFlags & 0x80) != 0);
            layout.paintLayout(null, null);
        } else if (cmd.equals(stringTable[193])) {
            displayOptions = applyFlag(displayOptions, 0x80, b);
            // updateInfo(3) rebuilds the member list even when the same node stays selected (bit
            // 1) and does not reveal the browser panel (bit 2).
            updateInfo(3);
        } else if (cmd.equals(stringTable[206])) {
            displayOptions = applyFlag(displayOptions, 0x40000000, b);
            updateInfo(3);
        } else if (cmd.equals(stringTable[201])) {
            displayOptions = applyFlag(displayOptions, 0x80000000, b);
            updateInfo(3);
        } else if (cmd.startsWith(stringTable[176])) {
            displayOptions = applyFlag(displayOptions, 0x100000, b);
            updateInfo(3);
        } else if (cmd.equals(stringTable[189]))
            printGraph(false);
        else if (cmd.equals(stringTable[32]))
            printGraph(true);
        else if (cmd.equals(stringTable[182]))
            showOptionsDialog();
        else if (cmd.equals(stringTable[169]))
            Settings.getProjectSettings().showTextDialog(ActionManager.getInstance(),
                    SettingsLevel.UML);
        else if (cmd.equals(stringTable[174]))
            project.getPreferences().showTextDialog(ActionManager.getInstance(), SettingsLevel.UML);
        else if (cmd.equals(stringTable[172]))
            showNodeChooser( stringTable[27], stringTable[175] );
        else if (cmd.equals(stringTable[209]))
            showNodeChooser( stringTable[197], stringTable[47] );
        else if (cmd.equals(stringTable[186]))
            showNodeChooser( stringTable[211], stringTable[202] );
        else if (cmd.equals(stringTable[203]))
            ActionManager.getInstance().getDebugPanel().showSettingsDialog();
        else if (cmd.equals(stringTable[158]))
            HelpWindow.openUrlStringWithBrowser(stringTable[160], false,
                    getContentContainer(), true);
        else if (cmd.equals(stringTable[184]))
            HelpWindow.openUrlStringWithBrowser(stringTable[145], false,
                    getContentContainer(), true);
        else if (cmd.equals(stringTable[170]))
            ErrorReporter.showReport(getContentContainer());
        else if (cmd.equals(stringTable[147]))
            ActionManager.registerComponent(getContentContainer());
        else if (cmd.equals(stringTable[150]))
            ActionManager.getInstance().getHelpViewer().show(getContentContainer());
        else if (cmd.equals(stringTable[199]))
            ActionManager.getInstance().requestExit();
        else if (cmd.equals(stringTable[54])) {
            // The toolbar button fields are passed on as the ActionCallback of the build or run
            // they start.
            confirmAndRun(getContentContainer(), closeButton);
        } else if (cmd.equals(stringTable[14]))
            openFromProjectList(getContentContainer(), fitButton);
        else if (cmd.equals(stringTable[205]))
            Settings.getProjectSettings().showOptionsDialog(ActionManager.getInstance(), 3,
                    SettingsLevel.LANG);
        else if (cmd.equals(stringTable[167]))
            project.getPreferences()
                    .showOptionsDialog(ActionManager.getInstance(), 3, SettingsLevel.LANG);
        else if (cmd.equals(stringTable[198])) {
            // DocumentFrame mode 1 while the check item is on, 0 otherwise; the constructor reads
            // the same global mode into alignButtonA.
            DocumentFrame.setMode(b ? 1 : 0);
        } else if (cmd.equals(stringTable[204])) {
            toolBar.setVisible(b);
            getContentContainer().validate();
        }

        else if (cmd.equals(stringTable[19]))
            runSearchAction(false, false, clusterOption, false);
        else if (cmd.equals(stringTable[35]))
            openContainingFolder();
        else if (cmd.equals(stringTable[40]))
            runSearchAction(true, false, gridOption, false);
        else if (cmd.equals(stringTable[38]))
            runSearchAction(true, false, gridOption, true);
        else if (cmd.equals(stringTable[30])) {
            runSearchAction(false, true, menuE, false);
        } else if (cmd.equals(stringTable[41]))
            runSearchAction(true, true, menuF, false);
        else if (cmd.equals(stringTable[33]))
            runSearchAction(true, true, menuF, true);
        else if (cmd.equals(stringTable[156])) {
            // externalFrame exists only in external mode, so the always-on-top toggle has no
            // effect otherwise.
            if (externalFrame != null) {
                externalFrame.setAlwaysOnTop(b);
            }
        } else
            ActionManager.getInstance().actionPerformed(e);
    }

    /**
     * Runs only if RunController confirms that sessions may close. Class-file times are first set
     * just below their sources, listeners are told of a change, and then rebuildFiles queues the
     * source files with the given callback.
     */
    void confirmAndRun(Component comp, ActionCallback callback) {
        if (RunController.confirmSessionsClosing(0,
                comp, null, stringTable[54], true))
        {
            invalidateTimestamps();
            notifyChanged(false);
            rebuildFiles(callback);
        }
    }

    @Override
    public void setContentVisible(boolean b) {
        // Showing calls onViewerChanged(true), which asks the debug panel before closing the
        // project editor; hiding closes it without asking.
        onViewerChanged(b);
    }

    /**
     * Adds or removes the stringTable[67] entry that represents the label node in the class list.
     */
    private void updateListEntry(boolean b) {
        DefaultListModel model = (DefaultListModel) nodeList2.getModel();
        if (!b)
            model.removeElement(stringTable[67]);
        else
            model.addElement(stringTable[67]);
    }

	/**
	 * Index in helpMenu where accept inserts its entries; it is taken before the final fixed item
	 * is added.
	 */
	private int dividerCount;
	private ActionListener listener = new LinkItemListener(this);

	/**
	 * Builds menus, tool bars, split panes, lists and canvas, then connects the Layout to the
	 * canvas and sizes the window. Order matters: the check items must exist before onSelect and
	 * setViewOptions, actionListener before refreshActions, and countLabel before
	 * updateStatusLabels. With boundsString the saved bounds are restored and kept on screen;
	 * without it the window gets the default size and is cascaded.
	 */
	public DependencyView(File file, ProjectFile project, int mode, String boundsString, int keyMode) {
		super(mode, WindowUtils.configFile(stringTable[259]),
			stringTable[247], 1);

		nodeProperties.disallowActions(25);
		edgeProperties = new EdgeGlobalProperties();
		edgeProperties.disallowActions(13);

		dividerPending = true;
		nodeSizeAction = new ListItem2(new DocItem(this, stringTable[268], false, false, true));
		nodeLabelAction = new ListItem2(new DocItem(this, stringTable[251], true, true, true));
		edgeLabelAction = new ListItem2(new DocItem(this, stringTable[236], true, false, true));
		separatorItemAction = new ListItem2(new DocItem(this, " ", true, false, true));
		edgeStyleAction = new ListItem2(new DocItem(this, stringTable[270], false, false, true));
		// Output holders for readAttribute, reused for every member parsed.
		deprecatedFlag = new boolean[1];
		lookupIndexes = new int[1];
		// Keyed by class name.
		nodeMap = new HashMap();
		graphFactory = new GraphElementFactory(this);
		// -1 marks the size as not yet recorded.
		savedWidth = -1;
		savedHeight = -1;

		// The six option-dialog labels; position j matches optionBoxes[j], syncDisplayChecks, and
		// the bit actionPerformed sets for that command, which is 0x1000000 << j (j = 5 gives
		// 0x20000000).
		dialogItems = new String[] {
			stringTable[185],
			stringTable[188],
			stringTable[210],
			stringTable[195],
			stringTable[89],
			stringTable[191],
		};
		
		getStateController().setCount(keyMode);

		// hold project reference
		this.project = project;
		setCustomState(this.project);
	
		// Base for relative file paths; setFile replaces it and rebases the records.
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
					81, java.awt.event.InputEvent.ALT_DOWN_MASK | java.awt.event.InputEvent.SHIFT_DOWN_MASK, null),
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

		ShortcutMenu buildMenu = new ShortcutMenu(
			65535, stringTable[283], 'B', null, false, new Object[] {
				stringTable[54],
			}, this);
		oldMenus.add(buildMenu);

		// helpItem is shown only when the project has the JAR option, as set by refreshActions.
		buildMenu.addItem(helpItem = new AcceleratedMenuItem(stringTable[14]), this);
		buildMenu.addItem(alignButtonA = new CheckItem(stringTable[198], true), this);
		// Mirrors DocumentFrame's global mode; the command stringTable[198] writes it back.
		alignButtonA.setState(DocumentFrame.getMode() == 1);
	
		buildMenu.addSeparator();
		
		buildMenu.addItems(new Object[] {
			buttonA = new AcceleratedMenuItem(stringTable[19]),
			buttonE = new AcceleratedMenuItem(stringTable[35]),
			buttonB = new AcceleratedMenuItem(stringTable[40]),
			buttonC = new AcceleratedMenuItem(stringTable[30]),
			buttonD = new AcceleratedMenuItem(stringTable[41]),
		}, this);
		buildMenu.addItem(alignButtonC = new CheckItem(stringTable[204], false), this);

		// These check items get no listener: their states are read when runs start
		// (runSearchAction, openContainingFolder, launchHelper) and are saved by toGml.
		// alignButtonB and alignButtonE enter the menu only on Windows but exist on every platform
		// because other methods read them.
		alignButtonB = new CheckItem(stringTable[278], false);
		alignButtonE = new CheckItem(stringTable[230], true);
		alignButtonD = new CheckItem(stringTable[254], true);

		if (Platform.isWindows()) {
			buildMenu.addItem((Object) alignButtonB, (ActionListener) null);
			buildMenu.addItem((Object) alignButtonE, (ActionListener) null);
		}
		buildMenu.addItem((Object) alignButtonD, (ActionListener) null);
			
		ShortcutMenu smen = new ShortcutMenu(65535, stringTable[252], 'W', null, false, new Object[] {
			stringTable[296],
			autoSaveOption = new AcceleratedMenuItem(stringTable[203])
		}, this);
	
		// The auto-save item is visible and enabled only when the application mode is not
		// ActionCategory.NONE; setAllFlags updates it later for every view.
		setFlag(isAutoRunEnabled());

		buildMenu.addSeparator();
		buildMenu.add(smen);
		
		// Added to a menu only on Windows, yet launchHelper, toGml and loadFromString read its
		// state everywhere; it starts checked.
		alignButtonF = new CheckItem(stringTable[230], true);
		if (Platform.isWindows()) {
			smen.addSeparator();
			smen.add(alignButtonF);
		}
		
		// Listener for the items of the menu built next; dispose4 removes it from all menus.
		buttonListenerB = new MenuActionListener2(this);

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
				buttonF = new AcceleratedMenuItem(stringTable[229]),
				// menu divider
				null,
				new AcceleratedMenuItem(stringTable[263]),
				new AcceleratedMenuItem(stringTable[240]),
				new AcceleratedMenuItem(stringTable[77]),
				// menu divider
				null,
				buttonG = new AcceleratedMenuItem(stringTable[58]),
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
		// dividerCount is the item count after stringTable[276] is added, so accept inserts its
		// entries after that item and before stringTable[150], which stays last.
		dividerCount = helpMenu.getMenuComponentCount();
		helpMenu.addItem(stringTable[150], this);

		// Fills the dynamic help entries now and subscribes to the help viewer for later updates;
		// dispose4 unsubscribes.
		accept(ActionManager.getInstance().getHelpViewer().toArray());
		ActionManager.getInstance().getHelpViewer().addListener(this);
		// Syncs the check items with the initial bits; they index the arrays built above.
		// setViewOptions skips the label node here because it is created further down.
		onSelect(displayOptions);
		setViewOptions(displayFlags);

		// set relevant menus
		setMenus(oldMenus);

		// add in relevant accelerators
		registerAccelerators(this);

		// The top of mainSplit holds the scroller and scale control; the bottom holds the canvas,
		// or in external mode rightSplit with the canvas on its right.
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
		// The search bar follows alignButtonC, which starts unchecked; while shown, its text is
		// passed as a script to runs.
		toolBar.setVisible(alignButtonC.getState());
		panel2.add(toolBar, stringTable[127]);
		contentPanel.add(panel2, stringTable[291]);
		
		getContentContainer().add(contentPanel, stringTable[291]);

		// icon toolbar, placed and shown by onLayoutChanged
		iconToolBar = WindowUtils.createPanel();
		iconToolBar.setDisplayMode(getIconStyle());

		// rebuildToolbar adds its buttons with actionListener, so it must be set before
		// refreshActions.
		actionListener = new CustomListener2(this);
		refreshActions();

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
		
		// Puts the divider right under the control strip so the canvas gets the remaining height.
		mainSplit.setDividerLocation(leftScroller.getPreferredSize().height);
		
		rightSplit = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
		rightSplit.setOneTouchExpandable(true);
		
		nodeList = new TruncatedTooltipList(new DefaultListModel());
		nodeList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		nodeList.addMouseListener(new ListDoubleClickAdapter(this));
		nodeList.setCellRenderer(new ObjectListCellRenderer(this, null));

		browserPanel = new IdentifiedPanel(this);
		browserPanel.setLayout(new BorderLayout());
		infoLabel = new JLabel(" ");
		infoLabel.setHorizontalAlignment(SwingConstants.CENTER);
		browserPanel.add(infoLabel, stringTable[127]);
		JScrollPane scr = new JScrollPane(nodeList);
		browserPanel.add(scr);

		nodeList2 = new TruncatedTooltipList(new DefaultListModel());
		listSelectionListener = new SelectionHandler2(this);
		nodeList2.addListSelectionListener(listSelectionListener);
		
		tabPane = new WeightedTabbedPane(JTabbedPane.BOTTOM, 0.33, 0.33);
		tabPane.addTab(stringTable[103], browserPanel);
		leftScrollPane = new JScrollPane(nodeList2);
		
		// Zero preferred and minimum sizes let the split pane shrink the tab side freely.
		leftScrollPane.setPreferredSize(new Dimension(0,0));
		tabPane.addTab(stringTable[70], leftScrollPane);
		tabPane.setMinimumSize(new Dimension(0,0));
		
		rightSplit.setLeftComponent(tabPane);
		
		canvas = new ScrolledLayoutCanvas(0, 0, false);
		canvas.setBackground(Color.white);

		countLabel = new JLabel(" ");
		hiddenCountLabel = new BlendedLabel(" ", Color.red, Color.blue);

		// add in footer component
		footerPanel = new JPanel(false);
		footerPanel.setLayout(
			new FlowLayout(FlowLayout.LEADING, 0, 0));
		updateStatusLabels();
		floatingToggle = WindowUtils.createAlwaysOnTopToggle(countLabel);
		// The always-on-top toggle is shown only in external mode; attachPanels and
		// convertToInternal change its visibility later.
		floatingToggle.setVisible(externalFrame!=null);
		floatingToggle.addActionListener(this);

		footerPanel.add(floatingToggle);
		footerPanel.add(countLabel);
		footerPanel.add(hiddenCountLabel);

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
		// The label node is auxiliary; its hidden state follows displayFlags bit 0x1, which the
		// default sets.
		layout.addAuxilliaryNode(selectedNode = new LabelNode(this));
		selectedNode.setTemporarilyHidden((displayFlags & 1) == 0);
		layout.setPopupObserver(this);

		// Files dropped on the drawing surface arrive in drop; dispose4 removes this listener.
		dropTarget = new DropTarget(canvas.getDrawingComponent(),this);

		onLayoutChanged();
		onMenuChanged();
		packFrame();
				
		if (boundsString!=null) {
			setBoundsString(boundsString);
			// bring back into full visibility
			keepVisible();
		}
		else {
			resizeDefault();
			cascade();
		}

		// Records the starting size so toGml has one even if the window is never resized.
		rememberSize();

		// When the window starts external, attachPanels(true) moves the canvas into rightSplit
		// without converting again.
		if (externalFrame != null) 
			attachPanels(true);
	
		getWindowContainer().validate();

		StartupHook.register(this);

	}

	@Override
	protected void onClosing() {
		// The base class closes first; the project editor closes only if the debug panel confirms.
		super.onClosing();
		
		// The project editor is closed with the window only if the recent panel confirms.
		if (ActionManager.getInstance().getDebugPanel().confirmClose(getContentContainer(),project)) {
			project.closeEditor();
		}
	}
	

	/**
	 * When deleting, the project editor closes only after the debug panel confirms; otherwise it
	 * closes at once.
	 */
	public void onViewerChanged(boolean deleting) {		
		if (!deleting || ActionManager.getInstance().getDebugPanel().confirmClose(getContentContainer(),project)) {
			project.closeEditor();
		}
	}

	/**
	 * Tears the view down: listeners are detached from the footer, menus, toolbar, drop target and
	 * help viewer, the Layout is cleaned and the main references are nulled. Nothing else may be
	 * called afterwards, since layout, nodeMap, project and canvas are null.
	 */
	public void dispose4() {
		getWindowContainer().transferFocus();

		getContentContainer();
		super.disposeFrames();
	
		StartupHook.unregister(this);
		
		ActionManager.getInstance().removeWindowItem(this, getStateController());

		SwingUtil.removeListenerRecursive(footerPanel, this);
		footerPanel.removeAll();

		SwingUtil.removeAllListeners(menus, buttonListenerB);
		SwingUtil.removeAllMenuListeners(menus, this);

		SwingUtil.removeListenerRecursive(iconToolBar, actionListener);
		iconToolBar.removeAll();

		if (floatingToggle!=null)
			floatingToggle.removeActionListener(this);
		floatingToggle = null;
		
		selectedNode = null;

		dropTarget.removeDropTargetListener(this);
		dropTarget = null;
		
		super.releaseListeners();
		
		ActionManager.getInstance().getHelpViewer().removeListener(this);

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
	 * Refreshes the graph from the files in nlist and returns whether any file entry was
	 * collected. Unless keepSelected, the selected nodes and the single selected node or edge are
	 * remembered and restored if they survive. override goes to refreshFiles as isFirst; when
	 * false, records missing from this load become placeholders and unreferenced ones are pruned.
	 */
	public boolean selectNodes(Collection nlist, boolean override, boolean keepSelected) {

		WaitCursor.showWait();

		// store current selection
		List fileNameList = new ArrayList();
		Object selected = null;
		Node[] selectedNodes = null;
		if (!keepSelected) {
			selectedNodes = layout.getSelectedNodes();
	
			if ((selected = layout.getSelectedNode()) == null)
				selected = layout.getSelectedEdge();
		}

		// Everything is unselected so that updateGraph's selection calls leave only new or
		// reappearing nodes selected.
		layout.unselectAll();

		// fileNameList receives every MemberInfo link found in the second pass of refreshFiles.
		boolean toReturn = refreshFiles(nlist,nodeMap,fileNameList,override);
		
		// propagate flags along the links until nothing changes
		boolean changed = true;
		// Kind-0 links (superclass links, and interface-to-interface ones) run from the named
		// class (mi.name) to the class that refers to it (mi.descriptor), so these four bits
		// spread from a superclass down to each subclass, transitively. Bits only get set, so the
		// loop ends after a pass with no change. Example: A extends B extends C with C marked: B
		// gets the bit, then A in the same or the next pass.
		while (changed) {
			changed = false;
			for (int i = 0; i < fileNameList.size(); i++) {
				MemberInfo mi = (MemberInfo) fileNameList.get(i);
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
		// 0x380200 combines 0x200000, 0x100000, 0x80000 and 0x200, so only loaded records without
		// the 0x200 access flag and without either check mark are sent to runProcessCheck.
		for (int i = 0; i < l2.size(); i++) {
			FileRecord fr = (FileRecord) l2.get(i);
			if ((fr.flags & 0x380200L) == 0L) {
				l3.add(fr);
				l4.add(fr.className);
			}
		}
		
		if (l4.size() > 0) {
			Set col = project.getFiles();
			boolean[] result = ExternalCheckRunner.runProcessCheck(
				getContentContainer(),
				ClassPathUtil.collectClassNames(col, null),
				project.getPreferences(),
				project,
				l4,
				false);
			// result[i] belongs to l3.get(i): true adds 0x80000 (524288), false adds 0x200000
			// (2097152), so a record is checked once until parseClassFile resets its flags.
			for (int i = 0; i < result.length; i++) 
				((FileRecord) l3.get(i)).flags |= 
					result[i] ? 524288L : 2097152L;
		}
		
		boolean allCreated = false;
		// updateGraph returns how many records got a node for the first time.
		int createdCount = updateGraph(nodeMap,fileNameList);
		// The label is placed over the nodes only when every record got a new node and there
		// is at least one. For an empty map it is centred in the view at fraction (0.5, 0.5).
		if (nodeMap.size() == createdCount && createdCount > 0) {
			allCreated = true;
		}
		else if (nodeMap.isEmpty()) {
			DPoint loc = layout.fromFractionalPosition(0.5,0.5,null);
			selectedNode.setPosition(loc);
		}

		// applyViewMode runs only with two or more new nodes; zero or one just refreshes
		// visibility.
		if (createdCount > 1)
			applyViewMode();
		
		else 
			refreshVisibility(true);
		
		// Only nodes and the edge still present in the graph get their selection back.
		if (!keepSelected) {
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

		WaitCursor.hideWait();

		// Places the label node centred between the leftmost and rightmost node centres, 0.75 of
		// its height above the highest node top. Example: nodes at x 10 and 90 with the highest
		// top at y 5 and a label 20 high give (50, -10). With no node at all it goes to (0, -0.75
		// times its height).
		if (allCreated) {
			List nodes = new ArrayList(nodeMap.values());
			double newY = Double.MAX_VALUE;
			double newX = Double.MAX_VALUE;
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
			if (!validNode) {
				newX2 = newX = newY = 0;
			}
			selectedNode.setX((newX+newX2)/2.0);
			selectedNode.setY(newY - selectedNode.getHeight()*0.75);
		}
		
		return toReturn;
		
	}

	/**
	 * Chooses the automatic layout for new nodes: 0 down tree, 1 right tree, any other value
	 * spring. layoutChooser lists them in that order, and toGml saves the value.
	 */
	int layoutIndex = 0;

	/**
	 * Counts graph nodes that are GraphNodeView and not temporarily hidden, so the label node and
	 * filtered nodes are left out. The text is stringTable[91] plus that count, and when some are
	 * hidden also stringTable[92] plus the count not hidden; e.g. 10 counted with 3 hidden shows
	 * 10 and 7, and the second label gets stringTable[90] plus 3.
	 */
	private void updateCounts() {
		Graph g = layout.getGraph();
		int visCount = 0, activeCount = 0;
		int hiddenCount = 0, interfaceCount = 0, notLoadedCount = 0;
		for(Node n = g.firstNode(); n != null; n = g.nextNode(n)) {
			if(n instanceof GraphNodeView && !n.isTemporarilyHidden()) {
				visCount++;
				if(n.isHidden()) {
					hiddenCount++;
				} else {
					long flags = ((GraphNodeView) n).nodeData.flags;
					if((flags & 0x100000L) != 0) {
						notLoadedCount++;
					} else if((flags & 0x200L) != 0) {
						interfaceCount++;
					} else {
						activeCount++;
					}
				}
			}
		}
		String s = stringTable[91]+visCount;
		if(hiddenCount > 0) {
			s += stringTable[92]+(visCount-hiddenCount);
		}
		countLabel.setText(s);
		if(hiddenCount == 0) {
			hiddenCountLabel.setText(" ");
		} else {
			hiddenCountLabel.setText(stringTable[90]+hiddenCount);
		}
		// The shared status panel shows only the active window's counts.
		if(getActiveWindow() == this) {
			updateStatusLabels();
		}
	}

	/**
	 * Runs with selectedOnly true, so the trees are laid out over the selection, which updateGraph
	 * has just set to the new nodes.
	 */
	private void applyViewMode() {
		if(layoutIndex == 0) {
			applyDownTree(true);
		} else if(layoutIndex == 1) {
			applyRightTree(true);
		} else {
			applySpringLayout();
		}
	}

	/**
	 * Replaces all of displayOptions and sets the menu checks from it without refreshing the
	 * graph. Each index maps to the bit actionPerformed sets for that item's command; for example
	 * displayToggles[4] is 0x1 and displayToggles2[1] is 0x40000.
	 */
	public void onSelect(int value) {
		displayOptions = value;
		displayToggles[0].setSelected((displayOptions & 0x10) != 0);
		displayToggles[1].setSelected((displayOptions & 0x20) != 0);
		displayToggles[2].setSelected((displayOptions & 4) != 0);
		displayToggles[3].setSelected((displayOptions & 8) != 0);
		displayToggles[4].setSelected((displayOptions & 1) != 0);
		displayToggles[5].setSelected((displayOptions & 2) != 0);
		displayToggles[6].setSelected((displayOptions & 0x40) != 0);

		displayToggles2[0].setSelected((value & 0x10000) != 0);
		displayToggles2[1].setSelected((value & 0x40000) != 0);
		displayToggles2[2].setSelected((value & 0x20000) != 0);
		displayToggles2[3].setSelected((value & 0x80000) != 0);

		displayToggles3[0].setSelected((value & FLAG_AUX_VISIBLE) != 0);
		displayToggles3[1].setSelected((value & 0x40000000) != 0);
		displayToggles3[2].setSelected((value & 0x80000000) != 0);
		displayToggles3[3].setSelected((value & 0x100000) != 0);

		// Also updates the dialog boxes when the dialog exists.
		syncDisplayChecks();
	}

	/**Moves the side panels into place when the view is shown or hidden.
	 */
	@Override
	public void setShown(boolean visible) {
		if(!visible) { rememberSize(); }
		// The divider is reset only on the first show after dividerPending is set. 0.25 is a fraction of
		// the pane size, not a pixel count.
		if(dividerPending && visible) {
			dividerPending = false;
			rightSplit.setDividerLocation(0.25);
		}
		// Both branches bring the browser panel and class list into this view's own tabs; a hidden
		// view uses the default titles, a shown internal view the titles stringTable[344] and
		// stringTable[70] at other positions.
		if(!visible) {
			addTabReplacingPanel(
				browserPanel, getBrowserPanel(), stringTable[103], null);
			addTabIfAbsent(leftScrollPane, stringTable[70], stringTable[103]);
		} else if(internalFrame != null) {
			addTabReplacingPanel(
				browserPanel, getBrowserPanel(), stringTable[344], stringTable[30]);
			addTabIfAbsent(leftScrollPane, stringTable[70], stringTable[31]);
		}
		super.setShown(visible);
		if(visible) {
			// A shown window is listed among ActionManager's window items under defaultTitle.
			ActionManager.getInstance().addWindowItem(defaultTitle, this, getStateController());
		}
	}

	/**
	 * Renames the window; the window item is refreshed at once only while the window is showing,
	 * otherwise setShown adds it later.
	 */
	public void setSource(String desc, String settingKey) {
		this.defaultTitle = desc;
		this.settingKey = settingKey;
		if(isShowing()) {
			ActionManager.getInstance().addWindowItem(defaultTitle, this, getStateController());
		}
	}

	private void syncDisplayChecks() {
		// The boxes exist only after the dialog is built; a box is checked while its bit is clear,
		// matching actionPerformed's use of !b.
		if(optionBoxes == null) { return; }
		optionBoxes[0].setSelected((displayOptions & 0x1000000) == 0);
		optionBoxes[1].setSelected((displayOptions & 0x2000000) == 0);
		optionBoxes[2].setSelected((displayOptions & 0x4000000) == 0);
		optionBoxes[3].setSelected((displayOptions & 0x8000000) == 0);
		optionBoxes[4].setSelected((displayOptions & 0x10000000) == 0);
		optionBoxes[5].setSelected((displayOptions & 0x20000000) == 0);
	}

	/**
	 * Replaces displayFlags and pushes it into nodeProperties and the view-menu checks. The null
	 * checks let it run before the menus or the label node exist; in the constructor it runs
	 * before selectedNode is created.
	 */
	private void setViewOptions(int value) {
		this.displayFlags = value;
		this.nodeProperties.setAntialiasedText((displayFlags & FLAG_AUX_VISIBLE) != 0);
		if(edgeColorItems == null) { return; }
		edgeColorItems[0].setSelected((displayFlags & 1) != 0);
		edgeColorItems[1].setSelected((displayFlags & 2) != 0);
		edgeColorItems[2].setSelected((displayFlags & 4) != 0);
		edgeColorItems[3].setSelected((displayFlags & 8) != 0);
		if(selectedNode != null) {
			selectedNode.setTemporarilyHidden((displayFlags & 1) == 0);
		}
		fontItems[0].setSelected((displayFlags & 0x10) != 0);
		fontItems[1].setSelected((displayFlags & 0x20) != 0);
		fontItems[2].setSelected((displayFlags & 0x40) != 0);
		fontItems[3].setSelected((displayFlags & FLAG_AUX_VISIBLE) != 0);
	}

	/**
	 * Two passes over the collected entries: mode 0 creates or updates a FileRecord for every
	 * class file (loaded becomes true), then mode 1 reads each class's links, appending MemberInfo
	 * entries to memberList and marking targets referenced. When isFirst is false, records missing
	 * from this load become placeholders between the passes and are dropped afterwards unless
	 * referenced. Finally statuses 0 to 4 are derived from timestamps. Returns true when any entry
	 * was collected.
	 */
	private boolean refreshFiles(Collection /*of File*/ files,
								Map nodeMap, List memberList, boolean isFirst) {
		boolean foundOne = false;
		// loaded and referenced are reset so the passes below show which records this call found
		// or reached.
		clearFileFlags();
		Settings prefs = project.getPreferences();
		List /*of FileEntry*/ fileSet = collectFileEntries(files, currentFile, prefs);
		if(fileSet.size() > 0) {
			foundOne = true;
		}
		for(int i = 0; i < fileSet.size(); i++) {
			FileEntry fent = (FileEntry) fileSet.get(i);
			loadClassInfo(fent, nodeMap, memberList, null, null, 0);
		}
		// Between the passes, a record that was not loaded now and is not already a placeholder
		// has its flags replaced by 0x100000 alone, so pass 1 treats it as not loaded.
		if(!isFirst) {
			for(Iterator iter = nodeMap.keySet().iterator(); iter.hasNext(); ) {
				String key = (String) iter.next();
				FileRecord rec = (FileRecord) nodeMap.get(key);
				if(rec.loaded) {
					;
				} else if((rec.flags & 0x100000L) != 0) {
					;
				} else {
					rec.flags = 1048576L;
				}
			}
		}
		for(int i = 0; i < fileSet.size(); i++) {
			FileEntry fent = (FileEntry) fileSet.get(i);
			loadClassInfo(fent, nodeMap, memberList, null, null, 1);
		}
		// A record survives only if it was loaded or referenced in this call and isLoadable still
		// accepts it; otherwise its node leaves the layout and its entry leaves nodeMap. keys is a
		// copy, so removing from nodeMap inside the loop is allowed.
		if(!isFirst) {
			List keys = new ArrayList(nodeMap.keySet());
			for(int i = 0; i < keys.size(); i++) {
				String key = (String) keys.get(i);
				FileRecord rec = (FileRecord) nodeMap.get(key);
				boolean deleteFlag = false;
				if(rec.loaded) {
					;
				} else if(rec.referenced) {
					;
				} else {
					deleteFlag = true;
				}
				if(!deleteFlag && !isLoadable(rec)) {
					deleteFlag = true;
				}
				if(deleteFlag) {
					if(rec.node != null) {
						layout.removeNode(rec.node);
					}
					nodeMap.remove(key);
				}
			}
		}
		// Each member reference carried by a link gets superItem set when the referenced class's
		// methods map, filled by readMembersWithSources, has an entry under "name descriptor",
		// linking it to the member that method forwards to.
		for(int i = 0; i < memberList.size(); i++) {
			MemberInfo entry = (MemberInfo) memberList.get(i);
			FileRecord src = (FileRecord) nodeMap.get(entry.name);
			if(src == null) { continue; }
			List lst = entry.attributes;
			for(Iterator iter = lst.iterator(); iter.hasNext(); ) {
				DocItem item = (DocItem) iter.next();
				DocItem cdi = (DocItem) src.methods.get(item.name+" "+item.descriptor);
				if(cdi != null) {
					item.superItem = cdi;
				}
			}
		}
		// Per record: status 1 when its file (ending in stringTable[69]) is open in an editor, or
		// its disk time is later than the compared time, which is sourceTime when sourceFile is
		// set and fileTime otherwise; status 3 when sourceTime is later than fileTime; else 0.
		// Records without a file, placeholders and other file types stay 0.
		Map editorsByFile = DocumentFrame.mapFilesToEditors();
		{
			//Determine each record's own status from its file, its timestamps
			//and the open editors.
			for(Iterator iter = nodeMap.keySet().iterator(); iter.hasNext(); ) {
				String key = (String) iter.next();
				FileRecord rec = (FileRecord) nodeMap.get(key);

				rec.status = 0;
				File file = rec.file;
				if(file == null) { continue; }
				if((rec.flags & 0x100000L) != 0) { continue; }
				String name = file.getName();
				if(!name.endsWith(stringTable[69])) { continue; }
				if(editorsByFile.containsKey(file)) {
					rec.status = 1;
					continue;
				}
				long diskTime = file.lastModified();
				long fileTime = rec.sourceFile != null ? rec.sourceTime : rec.fileTime;
				if(diskTime > fileTime) {
					rec.status = 1;
				} else {
					if(rec.sourceFile != null && fileTime > rec.fileTime) {
						rec.status = 3;
					} else {
						rec.status = 0;
					}
				}
			}
		}
		{
			//Records with status 1 get the newest possible time.
			boolean isMarked = true;
			for(Iterator iter = nodeMap.keySet().iterator(); iter.hasNext(); ) {
				String key = (String) iter.next();
				FileRecord rec = (FileRecord) nodeMap.get(key);
				// newestTime starts at Long.MAX_VALUE for status 1, so every record depending on
				// it ends as status 2; others start from their file time, or 0 without a file.
				// stale starts true only for status 3.
				if(rec.status == 1) {
					rec.newestTime = Long.MAX_VALUE;
				} else {
					File file = rec.file;
					if(file != null) {
						rec.newestTime = file.lastModified();
					} else {
						rec.newestTime = 0L;
					}
				}
				rec.stale = rec.status == 3;
			}
			//Propagate times and marks along the links until nothing changes.
			while(isMarked) {
				isMarked = false;
				for(int i = 0; i < memberList.size(); i++) {
					MemberInfo entry = (MemberInfo) memberList.get(i);
					FileRecord n1 = (FileRecord) nodeMap.get(entry.name);
					FileRecord n2 = (FileRecord) nodeMap.get(entry.descriptor);
					if(n1 == null || n2 == null) { continue; }
					// Times and stale marks flow from the referenced class (entry.name) to the
					// class that refers to it (entry.descriptor), across every link kind, until a
					// pass changes nothing; values only grow, so the loop ends. Example: C refers
					// to B, B refers to A, A has status 1: B and then C get Long.MAX_VALUE.
					if(n1.newestTime > n2.newestTime) {
						n2.newestTime = n1.newestTime;
						isMarked = true;
					}
					if(n1.stale && !n2.stale) {
						n2.stale = true;
						isMarked = true;
					}
				}
			}
			//Give the remaining records the status brought in by their links.
			for(Iterator iter = nodeMap.keySet().iterator(); iter.hasNext(); ) {
				String key = (String) iter.next();
				FileRecord rec = (FileRecord) nodeMap.get(key);
				// Only status-0 records change: 2 when something they depend on is newer than
				// their own compared time, otherwise 4 when a stale mark reached them. Statuses 1
				// and 3 stay.
				if(rec.status != 0) { continue; }
				long fileTime = rec.sourceFile != null ? rec.sourceTime : rec.fileTime;
				if(rec.newestTime > fileTime) {
					rec.status = 2;
				} else if(rec.stale) {
					rec.status = 4;
				} else {
					;
				}
			}
		}
		return foundOne;
	}

	/**Builds the list of file entries for the given files, expanding
	 * directories and the members of class files.
	 */
	private static List collectFileEntries(Collection files,
									File currentFile, Settings prefs) {
		// Inputs are sorted first so that files of one directory come one after another, which
		// lets the sorted listing in tree be reused across them.
		StringBuilder errors = new StringBuilder();
		int errorCount = 0;
		List fileSet = new ArrayList();
		File[] tree = null;  //file tree stored as sorted array
		File prevDir = null;
		List fileList = new ArrayList(files);
		Collections.sort(fileList);
		for(Iterator iter = fileList.iterator(); iter.hasNext(); ) {
			File entry = (File) iter.next();
			RelativeFile rfile;
			// A RelativeFile is copied; any other file is made relative to currentFile.
			if(entry instanceof RelativeFile) {
				rfile = ((RelativeFile) entry).copy();
			} else {
				rfile = new RelativeFile(entry.getAbsoluteFile(), currentFile);
			}
			long lastModified = rfile.lastModified();
			String name = rfile.getName();
			// A directory adds every non-directory child whose name ends with stringTable[218],
			// one level deep; subdirectories are not entered.
			if(DirectoryUtil.isRealDirectory(rfile)) {
				File[] dirFiles = rfile.listFiles();
				if(dirFiles != null) {
					for(int i = 0; i < dirFiles.length; i++) {
						if(DirectoryUtil.isRealDirectory(dirFiles[i])) { continue; }
						if(!dirFiles[i].getName().endsWith(stringTable[218]))
									{ continue; }
						RelativeFile rfile2;
						if(rfile.isRelative()) {
							rfile2 = new RelativeFile(dirFiles[i], currentFile);
						} else {
							rfile2 = new RelativeFile(dirFiles[i], null);
						}
						fileSet.add(new FileEntry(rfile2, null, rfile, null, false));
					}
				}
				continue;
			}
			// A source file: its member names come from ClassPathUtil.parseClass, and the matching
			// class files are looked up in the output directory derived from its settings.
			if(name.endsWith(stringTable[69])) {
				DataBuffer data = FileUtils.readFileBytes(rfile);
				List members = new ArrayList();
				NamedMembers parsedSource = null;
				if(data.getData() != null) {
					parsedSource = ClassPathUtil.parseClass(
									prefs, data.getData(), data.getLength(), name);
					members = parsedSource.getAllMembers();
				}
				// members is non-empty only after parsedSource was set, so it is non-null below
				// this check.
				if(members.size() == 0) {
					//No members found
					File badfile = new File(rfile.getAbsolutePath()+stringTable[220]);
					RelativeFile rfile2;
					if(rfile.isRelative()) {
						rfile2 = new RelativeFile(badfile, currentFile);
					} else {
						rfile2 = new RelativeFile(badfile, null);
					}
					// The class name "<"+name+">" starts with '<', which isClassNameShown always
					// accepts; if this path cannot be opened, mode 0 of loadClassInfo records it
					// under that name.
					fileSet.add(new FileEntry(rfile2, null, rfile, "<"+rfile.getName()+">", false));
					continue;
				}
				File dir = rfile.getParentFile();
				if(dir == null) {
					continue;
				}
				// lpathv and rpathv come from the settings found for this source, or from prefs. A
				// non-empty rpathv adds a second location, sourceDir, used as each class's
				// alternate location. dir becomes the class output directory, computed by
				// resolveSourceFile when the parser supplied a dotted name.
				File sourceDir = null;
				String lpathv = null, rpathv = null;
				Settings docSettings = DocumentFrame.findOptions(rfile.getAbsolutePath(), null, false);
				if(docSettings == null) { docSettings = prefs; }
				lpathv = DocumentFrame.getDescription(docSettings);
				rpathv = DocumentFrame.getSubtitle(docSettings);
				String packageName = parsedSource == null ? null : parsedSource.getName();
				if(rpathv.length() > 0) {
					if(packageName == null) {
						if(lpathv != null) {
							sourceDir = new File(dir, rpathv);
						}
					} else {
						sourceDir = resolveSourceFile(dir, packageName, rpathv);
					}
				}
				if(packageName != null) {
					dir = resolveSourceFile(dir, packageName, lpathv);
				} else if(lpathv != null) {
					dir = new File(dir, lpathv);
				}
				// tree is listed and sorted again only when the directory changes; the binary
				// searches below need it sorted.
				if(!dir.equals(prevDir)) {
					prevDir = dir;
					tree = prevDir.listFiles();
					if(tree != null) {
						Arrays.sort(tree);
					}
				}
				// A directory that cannot be listed skips the whole source file.
				if(tree == null) {
					continue;
				}
				for(Iterator iter2 = members.iterator(); iter2.hasNext(); ) {
					EntryName entry2 = (EntryName) iter2.next();
					String entryName = entry2.getName();
					int namePrefixLength = entryName.length();
					boolean found = false;
					File classFile = new File(dir, entryName+stringTable[218]);
					// A class file absent from the listing is still added below, with entryName as
					// class name, so loadClassInfo can make a placeholder record for it.
					int classFileIndex = Arrays.binarySearch(tree, classFile);
					if(classFileIndex >= 0) {
						found = true;
					}
					File altClassFile = null;
					if(sourceDir != null) {
						altClassFile = new File(sourceDir, entryName+stringTable[218]);
					}
					if(!found) {
						RelativeFile rfile2;
						if(rfile.isRelative()) {
							rfile2 = new RelativeFile(classFile, currentFile);
						} else {
							rfile2 = new RelativeFile(classFile, null);
						}
						RelativeFile rfile3 = null;
						if(altClassFile != null) {
							if(rfile.isRelative()) {
								rfile3 = new RelativeFile(altClassFile, currentFile);
							} else {
								rfile3 = new RelativeFile(altClassFile, null);
							}
						}
						// The boolean is whether entry2 is in parsedSource.getMethods();
						// loadClassInfo turns it into access flag 0x200 when it makes the
						// placeholder.
						fileSet.add(new FileEntry(rfile2, rfile3, rfile, entryName, parsedSource.getMethods().contains(entry2)));
					}
					// Warnings about older nested class files are given only when the main class
					// file is missing or not older than the source.
					boolean javaEarlierThanClass = true;  //only warn about nested classes if true
					if(found) {
						File file = tree[classFileIndex];
						if(file.lastModified() < lastModified) {
							javaEarlierThanClass = false;
						}
					}
					// Scans the sorted listing from where entryName would be inserted; the first
					// name not starting with it (ignoring case) ends the scan. Example for "Foo":
					// a name of exactly 3 + 6 characters ending with stringTable[218], or one with
					// '$' at index 3 and that ending, is added; "FooBar" names are skipped.
					int innerIdx = Arrays.binarySearch(tree, new File(dir, entryName));
					if(innerIdx < 0) { innerIdx = -innerIdx-1; }
					for(int i = innerIdx; i < tree.length; i++) {
						if(DirectoryUtil.isRealDirectory(tree[i])) { continue; }
						String classFileName = tree[i].getName();
						int classFileNameLen = classFileName.length();
						if(classFileNameLen < namePrefixLength || !classFileName.substring(0, namePrefixLength).equalsIgnoreCase(entryName)) {
							break;
						}
						//Only the exact name or a name continuing with '$'
						if(classFileNameLen < namePrefixLength + 6
								|| !classFileName.endsWith(stringTable[218])
								|| (classFileNameLen != namePrefixLength + 6 && classFileName.charAt(namePrefixLength) != '$')
								) { continue; }
						boolean isInner = classFileName.charAt(namePrefixLength) == '$';
						long classFileTime = tree[i].lastModified();
						boolean fromJar = false;
						// A nested class file older than its source is reported as a secondary
						// message but is still added.
						if(classFileTime < lastModified && isInner && javaEarlierThanClass) {
							ActionManager.writeSecondaryMessage(stringTable[0] + rfile.getAbsolutePath()
								+ stringTable[215]
								+ stringTable[217] + tree[i].getAbsolutePath() + stringTable[96]
								+ "\"" + classFileName + stringTable[219]
								+ stringTable[214]
								+ stringTable[213]
								+ stringTable[212] + rfile.getAbsolutePath() + stringTable[96], 3);
						}
						if(!fromJar) {
							RelativeFile rrfile;
							if(rfile.isRelative()) {
								rrfile = new RelativeFile(tree[i], currentFile);
							} else {
								rrfile = new RelativeFile(tree[i], null);
							}
							RelativeFile rimr = null;
							if(sourceDir != null) {
								File rimr2 = new File(sourceDir, tree[i].getName());
								if(rfile.isRelative()) {
									rimr = new RelativeFile(rimr2, currentFile);
								} else {
									rimr = new RelativeFile(rimr2, null);
								}
							}
							fileSet.add(new FileEntry(rrfile, rimr, rfile, null, false));
						}
					}
				}
				continue;
			}
			// Any other file is used directly when its name ends with stringTable[218] or
			// stringTable[216]; the rest are ignored.
			if(name.endsWith(stringTable[218]) || name.endsWith(stringTable[216])) {
				fileSet.add(new FileEntry(rfile, null, rfile, null, false));
			}
		}
		return fileSet;
	}

	/**Clears the found flags on all records.
	 */
	private void clearFileFlags() {
		for(Iterator iter = nodeMap.values().iterator(); iter.hasNext(); ) {
			FileRecord rec = (FileRecord) iter.next();
			rec.loaded = false;
			rec.referenced = false;
		}
	}

	/**Updates the graph from the records and their links.
	 * @return number of created nodes
	 */
	private int updateGraph(Map nodeMap, List memberList) {
		{
			// Each existing edge is marked with its head's loaded state before new edges are
			// merged; addOrMergeEdge unmarks reused edges, and edges whose isStale holds
			// afterwards are removed at the end.
			Iterator iter = layout.getGraph().getEdges();
			while(iter.hasNext()) {
				ClassEdge e = (ClassEdge) iter.next();
				e.setMarked(((GraphNodeView) e.getHead()).nodeData.loaded);
			}
		}
		// New nodes start around the drop point during a drop, otherwise around the view centre.
		DPoint pos = anchorPoint != null ? anchorPoint : layout.fromFractionalPosition(.5, .5, null);
		int createdCount = 0;
		{
			Set keySet = nodeMap.keySet();
			List keys = new ArrayList(keySet);
			// Keys are sorted so the diagonal placement below follows class-name order.
			Collections.sort(keys);
			int nodeCount = keys.size();
			FileRecord[] records = new FileRecord[nodeCount];
			for(int i = 0; i < nodeCount; i++) {
				FileRecord rec = (FileRecord) nodeMap.get(keys.get(i));
				records[i] = rec;
				if(rec.members != null) {
					Collections.sort(rec.members);
				}

				GraphNodeView node;
				// Records that already have a node keep it; only new nodes count toward the return
				// value.
				if(rec.node != null) {
					node = (GraphNodeView) rec.node;
				} else {
					node = new GraphNodeView(this);
					createdCount++;
				}
				boolean wasTempHidden = node.isTemporarilyHidden();
				node.applyNodeData(rec);
				if(rec.node != null) {
					// A node that was temporarily hidden and now passes the filter is moved next
					// to pos and selected, as a new node would be.
					if(wasTempHidden && !isNodeHidden(node)) {
						//already in the graph
						node.setPosition(pos.x + i - nodeCount/2, pos.y + i - nodeCount/2);
						layout.setNodeSelected(node, true);
					}
				} else {
					// New nodes are spread diagonally one unit apart around pos. Example: 5
					// records and pos (100, 100) give (98, 98) for i = 0 and (102, 102) for i = 4,
					// since 5 / 2 is 2 in integer division.
					node.setPosition(pos.x + i - nodeCount/2, pos.y + i - nodeCount/2);
					layout.addNode(node);
					layout.setNodeSelected(node, true);
					rec.node = node;
					node.nodeData = rec;
				}
			}
			// The class list is rebuilt in FileRecord's natural order, with the label entry
			// appended while the label node is visible.
			DefaultListModel model = (DefaultListModel) nodeList2.getModel();
			model.clear();
			Arrays.sort(records);
			model.setSize(records.length);
			for(int i = 0; i < nodeCount; i++) {
				model.set(i, records[i]);
			}
			if(selectedNode != null && selectedNode.isVisible()) {
				model.addElement(stringTable[67]);
			}
		}
		// Edges are keyed by both node indexes, the first node in the high 32 bits. Kinds are
		// added in the order 2, 0, 1, so for a pair with several links the later kind replaces the
		// earlier edge in edgeMap but takes over its references list.
		Map edgeMap = new HashMap();
		//Create the edges for links of kind 2; quality 2 marks an outer and nested class pair
		for(int i = 0; i < memberList.size(); i++) {
			MemberInfo entry = (MemberInfo) memberList.get(i);
			if(entry.access != 2) { continue; }
			FileRecord n1 = (FileRecord) nodeMap.get(entry.name);
			FileRecord n2 = (FileRecord) nodeMap.get(entry.descriptor);
			if(n1 == null || n2 == null) { continue; }
			Node n = n1.node;
			Node c = n2.node;
			// Quality 2 when one class name, cut at its last '$', equals the other, e.g.
			// "a.Outer$Inner" with "a.Outer"; every other pair gets 3.
			int edgeQuality = 3;
			String name1 = n1.className;
			String name2 = n2.className;
			int dollarIndex = name1.lastIndexOf('$');
			if(dollarIndex >= 0 && name2.equals(name1.substring(0, dollarIndex))) {
				edgeQuality = 2;
			} else if((dollarIndex = name2.lastIndexOf('$')) >= 0
					&& name1.equals(name2.substring(0, dollarIndex))) {
				edgeQuality = 2;
			}
			ClassEdge e = new ClassEdge(this, n, c, edgeQuality, entry.attributes);
			Long edgeKey = ((long) n.getIndex() << 32) + c.getIndex();
			edgeMap.put(edgeKey, e);
		}
		//Create the edges for links of kind 0
		for(int i = 0; i < memberList.size(); i++) {
			MemberInfo entry = (MemberInfo) memberList.get(i);
			if(entry.access != 0) { continue; }
			FileRecord n1 = (FileRecord) nodeMap.get(entry.name);
			FileRecord n2 = (FileRecord) nodeMap.get(entry.descriptor);
			if(n1 == null || n2 == null) { continue; }
			Node n = n1.node;
			Node c = n2.node;
			ClassEdge e = new ClassEdge(this, n, c, 0, null);
			Long edgeKey = ((long) n.getIndex() << 32) + c.getIndex();
			ClassEdge e2 = (ClassEdge) edgeMap.get(edgeKey);
			if(e2 != null) {
				//This does not check for collision with other edge types
				e.references = e2.references;
			}
			edgeMap.put(edgeKey, e);
		}
		//Create the edges for links of kind 1
		for(int i = 0; i < memberList.size(); i++) {
			MemberInfo entry = (MemberInfo) memberList.get(i);
			if(entry.access != 1) { continue; }
			FileRecord n1 = (FileRecord) nodeMap.get(entry.name);
			FileRecord n2 = (FileRecord) nodeMap.get(entry.descriptor);
			if(n1 == null || n2 == null) { continue; }
			Node n = n1.node;
			Node c = n2.node;
			ClassEdge e = new ClassEdge(this, n, c, 1, null);
			Long edgeKey = ((long) n.getIndex() << 32) + c.getIndex();
			ClassEdge e2 = (ClassEdge) edgeMap.get(edgeKey);
			if(e2 != null) {
				e.references = e2.references;
			}
			edgeMap.put(edgeKey, e);
		}
		// Reference lists are sorted before the edges go into the layout, so updateInfo shows an
		// edge's references in order.
		for(Iterator iter = edgeMap.values().iterator(); iter.hasNext(); ) {
			ClassEdge e = (ClassEdge) iter.next();
			if(e.references != null) {
				Collections.sort(e.references);
			}
			addOrMergeEdge(e);
		}
		// Stale edges are gathered first and removed after the iteration ends.
		Iterator ie = layout.getGraph().getEdges();
		List killList = new ArrayList();
		while(ie.hasNext()) {
			ClassEdge e = (ClassEdge) ie.next();
			if(e.isStale()) {
				killList.add(e);
			}
		}
		for(int i = 0; i < killList.size(); i++) {
			layout.removeEdge((Edge) killList.get(i));
		}
		return createdCount;
	}

    
    /**
     * An existing ClassEdge between the same two node indexes with the same link type is reused:
     * it is unmarked and takes the new references. Otherwise the new edge enters through
     * replaceEdge.
     */
    private void addOrMergeEdge (ClassEdge newEdge)
    {
        int startId = newEdge.getTail().getIndex();
        int endId = newEdge.getHead().getIndex();
        Edge[] oldEdges = layout.getGraph().getEdges(startId, endId);
        for (int i = 0; i < oldEdges.length; i++) {
            if (oldEdges[i] instanceof ClassEdge) {
                ClassEdge oldEdge = (ClassEdge) oldEdges[i];
                if (oldEdge.getLinkType() == newEdge.getLinkType()) {
                    oldEdge.setMarked(false);
                    oldEdge.references = newEdge.references;
                    return;
                }
            }
        }
        layout.replaceEdge(newEdge);
    }
    
    /**
     * Spring layout over the whole graph with 20-unit spacing.
     */
    private void applySpringLayout()
    {
        layout.setHSpacing(20);
        layout.setVSpacing(20);
        layout.applyAlgorithm(new Spring());
    }
    
    /**
     * The two tree layouts use 30-unit spacing and differ only in the direction character, 'r' or
     * 'd'.
     */
    private void applyRightTree(boolean selectedOnly)
    {
        layout.setHSpacing(30);
        layout.setVSpacing(30);
        applyTreeAlgorithm ('r', selectedOnly);
    }
    
    private void applyDownTree(boolean selectedOnly)
    {
        layout.setHSpacing(30);
        layout.setVSpacing(30);
        applyTreeAlgorithm ('d', selectedOnly);
    }
    
    /**
     * selectOnly 1 restricts the TreeAlgorithm to the selection. Called from a menu (selectedOnly
     * false) with a node selected, the user is asked: any answer but 2 restricts it, and answer 1
     * first extends the selection with selectAttached(2, true).
     */
    private void applyTreeAlgorithm(char direction, boolean selectedOnly)
    {
        int selectOnly = 0;
        if (selectedOnly) {
            selectOnly = 1;
        }
        else {
            if (layout.getSelectedNode() != null) {
                int answer = MessageDialog.askQuestion (
                    getContentContainer(),
                    stringTable[342],
                    stringTable[340],
                    stringTable[341],
                    stringTable[343]).getChoice();
                if (answer != 2)
                    selectOnly = 1;
                if (answer == 1)
                    layout.selectAttached(2, true);
            }
        }
        
        // While the algorithm runs, displayOptions keeps only the node bits 0x7f and the kind-0
        // edge bit 0x10000, so every edge of another kind is temporarily hidden; the old value is
        // restored and visibility refreshed afterwards.
        int oldDisplayOptions = displayOptions;
        displayOptions &= 0x1007f;
        refreshVisibility (false);
        
        TreeAlgorithm algo = new TreeAlgorithm (direction);
        algo.setMode (selectOnly);
        layout.applyAlgorithm (algo);
        
        displayOptions = oldDisplayOptions;
        refreshVisibility (true);
    }
    
    /**
     * Reads one FileEntry and returns null or an error text, also written as a secondary message
     * when codeState is null. A file ending in stringTable[216] is opened as a JAR and scanned
     * entry by entry, only the entry for name when name is given (e.g. "a.b.C" becomes "a/b/C"
     * plus stringTable[218]); any other file is parsed directly. mode goes on to parseClassFile.
     */
    private String loadClassInfo (FileEntry fileEntry,
                                  Map fileCatalog,
                                  List classList,
                                  String name,
                                  CodeState codeState,
                                  int mode)
    {
        RelativeFile location = fileEntry.file;
        RelativeFile sourceLocation = fileEntry.sourceFile;
        RelativeFile sourceRoot = fileEntry.root;
        
        if (location.getName().endsWith(stringTable[216])) {
                // The given location is a JAR file.
            String entryName = null;
            if (name != null) {
                String path = name.replace ('.', '/');
                entryName = path + stringTable[218];
            }
            
            JarFile jf = null;
            try {
                jf = new JarFile (location);
            }
            catch (IOException ex) {
                String str = stringTable[334] +
                    location.getPath() + stringTable[331] +
                    ex.getMessage();
                if (codeState == null)
                    ActionManager.writeSecondaryMessage (str + "\n", 3);
                return str;
            }
            
            // The JAR counts as read when at least one class entry parsed without error.
            boolean anySucceeded = false;
            boolean entryFound = false;
            Enumeration enumer = jf.entries();
            while (enumer.hasMoreElements()) {
                JarEntry entry = (JarEntry) enumer.nextElement();
                String entryPath = entry.getName();
                if (! entryPath.endsWith (stringTable[218]))
                    continue;
                if (entryName != null && ! entryPath.equals (entryName))
                    continue;
                
                InputStream is = null;
                try {
                    is = jf.getInputStream (entry);
                }
                catch (IOException ex) {
                    continue;
                }
                DataInputStream dis = new DataInputStream (is);
                
                entryFound = true;            
                String error = parseClassFile (dis, fileCatalog, classList, mode, sourceRoot, location, sourceLocation, codeState);
                if (error != null)
                    error = stringTable[336] +
                        entryPath + stringTable[337] +
                        location.getPath() + stringTable[339] +
                        error;
                if (error != null && codeState == null)
                    ActionManager.writeSecondaryMessage (error + "\n", 3);
                anySucceeded = anySucceeded || (error == null);
                FileUtils.closeQuietly(dis);
                
                // A named class stops the scan at its entry.
                if (entryName != null)
                    // A specific class was entered.  No need to keep scanning.
                    break;
            }
            FileUtils.closeQuietly(jf);
            
            if (codeState != null && ! entryFound) {
                String error = stringTable[332] +
                    name + stringTable[330] +
                    stringTable[338] +
                    location.getPath() + stringTable[335];
                if (codeState == null)
                    ActionManager.writeSecondaryMessage (error + "\n", 3);
                return error;
            }
            
            // A JAR where no class parsed, including one with no class entries, returns an error.
            if (! anySucceeded) {
                String error = stringTable[333] +
                    location.getPath() + stringTable[335];
                if (codeState == null)
                    ActionManager.writeSecondaryMessage (error + "\n", 3);
                return error;
            }
            return null;
        }
        
        else {  // Non .jar file
            InputStream is = null;
            try {
                is = new FileInputStream (location);
            }
            catch (FileNotFoundException ex) {
                // A missing class file named by a source still gets a record in mode 0: class name
                // from the entry, 0x200 when the entry says so, zero times, loaded true and no
                // methods. Missing files without a class name are an error; in other modes they
                // are ignored.
                if (mode == 0 && fileEntry.className != null) {
                    FileRecord record = (FileRecord) fileCatalog.get (fileEntry.className);
                    if (record == null)
                        record = new FileRecord();
                    record.flags = (fileEntry.isInterface ?
                                0x200L : 0L);
                    record.className = fileEntry.className;
                    record.file = sourceRoot;
                    record.classFile = location;
                    record.fileTime = 0;
                    record.sourceFile = sourceLocation;
                    record.sourceTime = 0;
                    record.loaded = true;
                    record.methods.clear();
                    fileCatalog.put (fileEntry.className, record);
                    return null;
                }
                
                else if (fileEntry.className == null) {
                    String error = stringTable[318] +
                        location.getPath() + stringTable[328];
                    if (codeState == null)
                        ActionManager.writeSecondaryMessage (error + "\n", 3);
                    return error;
                }
                else
                    return null;
            }
            
            DataInputStream dis = new DataInputStream (is);
            String error = parseClassFile (dis, fileCatalog, classList, mode, sourceRoot, location, sourceLocation, codeState);
            if (error != null)
                error = stringTable[329] +
                    location.getPath() + stringTable[339] +
                    error;
            if (error != null && codeState == null)
                ActionManager.writeSecondaryMessage (error + "\n", 3);            
            FileUtils.closeQuietly(dis);
            return error;
        }
    }

    /**
     * Walks a class file in its standard order: magic, versions, constant pool, access flags, this
     * and super class, interfaces, fields, methods, attributes. Mode 0 fills only the FileRecord;
     * mode 1 reads links, members and the generic signature; mode 2 searches method code for the
     * references codeState describes. Errors come back as text, including for malformed input
     * caught below.
     */
    private String parseClassFile (DataInputStream dis,
                                   Map fileCatalog,
                                   List classList,
                                   int mode,
                                   RelativeFile sourceRoot,
                                   RelativeFile location,
                                   RelativeFile sourceLocation,
                                   CodeState codeState)
    {
        try {
            // 0xcafebabe is the class-file magic number; anything else is rejected with
            // stringTable[320].
            if (dis.readInt() != (int) 0xcafebabe)
                return stringTable[320];
            dis.readUnsignedShort();  // JVM minor version
            dis.readUnsignedShort();  // JVM major version
            int constantPoolCount = dis.readUnsignedShort();
            Counter2[] rawConstants = new Counter2[constantPoolCount];
            ClassFileScanner.readConstantPool (dis, rawConstants);
            // These access flags become record.flags in mode 0, so tests elsewhere such as 0x1
            // (public) and 0x200 (interface) read class-file access bits.
            long flags = dis.readUnsignedShort();
            int classIndex = dis.readUnsignedShort();
            int superClassIndex = dis.readUnsignedShort();
            boolean readingOwnMembers = false;
            
            String superClassName = ClassFileScanner.getClassName(rawConstants, superClassIndex);
            // In mode 2, readingOwnMembers is set when the searched class is this class's
            // superclass, so references made through this class count as well.
            if (mode == 2 && codeState.className.equals (superClassName))
                readingOwnMembers = true;
                
            String className = ClassFileScanner.getUtf8Constant(rawConstants, ClassFileScanner.getIntConstant(rawConstants, classIndex)).replace('/', '.');
            FileRecord record = null;
            
            // Mode 0 rewrites the record's basic data, replacing earlier flags; loaded tells
            // refreshFiles the class was found.
            if (mode == 0) {
                record = (FileRecord) fileCatalog.get (className);
                if (record == null)
                    record = new FileRecord();
                record.flags = flags;
                record.className = className;
                record.file = sourceRoot;
                record.classFile = location;
                record.fileTime = location.lastModified();
                record.sourceFile = sourceLocation;
                record.sourceTime = (sourceLocation == null ? 0 : sourceLocation.lastModified());
                record.loaded = true;
                record.methods.clear();
                
                // Additional record flags.
                if ((record.flags & 0x200L) == 0) {
                    // For a non-interface, 0x1000 is set when it has no interfaces, fields or
                    // methods. The reads stop at the first nonzero count, which is harmless
                    // because mode 0 returns right after.
                    if (dis.readUnsignedShort() == 0 &&     // number of interfaces
                        dis.readUnsignedShort() == 0 && // number of fields
                        dis.readUnsignedShort() == 0)   // number of methods
                        record.flags |= 0x1000L;
                }
                // Superclass names starting with stringTable[84] or stringTable[78] set one of
                // 0x80000 and 0x200000 and one of 0x10000 and 0x20000; selectNodes then spreads
                // these bits to subclasses.
                if (superClassName.startsWith (stringTable[84]) ||
                    superClassName.startsWith (stringTable[78])) {
                    if (superClassName.equals (stringTable[321]) ||
                        superClassName.equals (stringTable[322])) {
                        record.flags |= 0x80000L;
                    }
                    else {
                        record.flags |= 0x200000L;
                    }
                    
                    if (superClassName.equals (stringTable[325]))
                        record.flags |= 0x10000L;
                    else
                        record.flags |= 0x20000L;
                }
                
                fileCatalog.put (className, record);
                return null;
            }
            
            else if (mode == 1) {
                // Mode 1 needs the record made in mode 0; filtered records are skipped without
                // error.
                record = (FileRecord) fileCatalog.get (className);
                if (record == null)
                    return stringTable[313] +
                        className + stringTable[323];
                if (! isLoadable (record)) {
                    return null;
                }
                
                // Superclass link of kind 0, with a placeholder only when displayOptions bit
                // 0x1000000 is set; index 0 means the class has no superclass.
                if (superClassIndex > 0)
                    getOrCreateNode (ClassFileScanner.getClassName(rawConstants, superClassIndex),
                                     className,
                                     0x1000000,
                                     0,
                                     fileCatalog,
                                     classList);
            }
            int interfaceCount = dis.readUnsignedShort();
            Map classDocs = null;
            Set linkedClasses = null;
            Map thisClassDocs = null;
            
            // In mode 2 a timestamp mismatch is reported, then the constant pool is searched for
            // member references matching codeState's name and signature: refIndex for references
            // into codeState.className, ownRefIndex for ones through this class when
            // readingOwnMembers. The search stops once the needed indexes are found.
            if (mode != 1) {
                // Report a timestamp mismatch.
                if (codeState.timestamp > 0L) {
                    if (sourceRoot != null && sourceRoot.getName().endsWith (stringTable[69])
                        && codeState.timestamp < sourceRoot.lastModified())
                        ActionManager.writeSecondaryMessage (stringTable[318] + sourceRoot.getPath()
                                                          + stringTable[316] + stringTable[314], 3);
                    else if (codeState.timestamp != location.lastModified())
                        ActionManager.writeSecondaryMessage (stringTable[318] + location.getPath()
                                                          + stringTable[316] + stringTable[314], 3);
                }
                
                // Locate the constant pool entries that refer to the searched member.
                codeState.refIndex = -1;
                codeState.ownRefIndex = -1;
                for (int i = 1; i < constantPoolCount; i++) {
                    if (ClassFileScanner.isMemberRef (rawConstants, i)) {
                        IndexedPosition memberConstant = (IndexedPosition) rawConstants[i];
                        int targetIndex = memberConstant.getRow();
                        boolean viaOwnClass;
                        if (readingOwnMembers && targetIndex == classIndex)
                            viaOwnClass = true;
                        else {
                            if (! ClassFileScanner.getClassName(rawConstants, targetIndex).equals (codeState.className))
                                continue;
                            viaOwnClass = false;
                        }
                        NameAndTypeConstant nt = ClassFileScanner.getNameAndType(rawConstants, memberConstant.getColumn());
                        if (ClassFileScanner.getUtf8Constant(rawConstants, nt.getNameIndex()).equals (codeState.memberName) &&
                            ClassFileScanner.getUtf8Constant(rawConstants, nt.getDescriptorIndex()).equals (codeState.memberSignature)) {
                            if (viaOwnClass)
                                codeState.ownRefIndex = i;
                            else
                                codeState.refIndex = i;
                            if (! readingOwnMembers && codeState.refIndex >= 0
                                || readingOwnMembers && codeState.refIndex >= 0 && codeState.ownRefIndex >= 0)
                                break;
                        }
                    }
                }
                // When a declaration position is not being searched (position other than -1) and
                // no matching reference exists, nothing can be found and null is returned early.
                if (codeState.position != -1) {
                    if (! readingOwnMembers && codeState.refIndex < 0)
                        return null;
                    if (readingOwnMembers && codeState.refIndex < 0 && codeState.ownRefIndex < 0)
                        return null;
                }
                dis.skipBytes (interfaceCount * 2);
            }
            else {
                // Interfaces of an interface give kind-0 links, those of a class kind 1; their
                // placeholders need bit 0x2000000.
                int interfaceEdgeType = ((record.flags & 0x200L) != 0L ? 0 : 1);
                for (int i = 0; i < interfaceCount; i++) {
                    int interfaceIndex = dis.readUnsignedShort();
                    String interfaceName = ClassFileScanner.getClassName(rawConstants, interfaceIndex);
                    getOrCreateNode (interfaceName,
                                     className,
                                     CLASS_FROM_PATH,
                                     interfaceEdgeType,
                                     fileCatalog,
                                     classList);
                }

                // Scan type data:
                classDocs = new HashMap();
                linkedClasses = new HashSet();
                // Constants whose getValue() is 7, the class-file tag of class constants, other
                // than this class become kind-2 links, once per name; their placeholders need bit
                // 0x4000000. classDocs keeps each link so member references can be attached to it.
                for (int i = 1; i < constantPoolCount; i++) {
                    Counter2 base = rawConstants[i];
                    if (i != classIndex && base != null && base.getValue() == 7) {
                        String parsedClassName = ClassFileScanner.getClassName(rawConstants, i);
                        if (! parsedClassName.equals (className) &&
                            classDocs.get (parsedClassName) == null) {
                            MemberInfo mi = getOrCreateNode (
                                parsedClassName,
                                className,
                                0x4000000,
                                2,
                                fileCatalog,
                                classList);
                            if (mi != null) {
                                classDocs.put (parsedClassName, mi);
                                linkedClasses.add (parsedClassName);
                            }
                        }
                    }
                }
            
                // Scan field and method references.
                thisClassDocs = new HashMap();
                // References into this class are charged to the superclass and kept in
                // thisClassDocs by descriptor index, so a later one with the same descriptor
                // replaces an earlier one; the rest are added to the referenced class's link.
                for (int i = 1; i < constantPoolCount; i++) {
                    if (ClassFileScanner.isMemberRef (rawConstants, i)) {
                      
                        IndexedPosition memberConstant = (IndexedPosition) rawConstants[i];
                        int thisClassIndex = memberConstant.getRow();
                        boolean thisClassTarget = (thisClassIndex == classIndex);
                        if (thisClassTarget)
                            thisClassIndex = superClassIndex;
                            
                        String targetClass = ClassFileScanner.getClassName(rawConstants, thisClassIndex);
                        
                        NameAndTypeConstant nt = ClassFileScanner.getNameAndType(rawConstants, memberConstant.getColumn());
                        
                        String targetName = ClassFileScanner.getUtf8Constant(rawConstants, nt.getNameIndex());
                        String targetParam = ClassFileScanner.getUtf8Constant(rawConstants, nt.getDescriptorIndex());
                        
                        DocItem docItem = new DocItem (this, targetName, targetParam, targetClass);
                        if (thisClassTarget)
                            thisClassDocs.put (nt.getDescriptorIndex(), docItem);
                        else {
                            MemberInfo containingClass = (MemberInfo) classDocs.get (targetClass);
                            if (containingClass != null)
                                containingClass.attributes.add (docItem);
                        }
                    }
                }
                // Fresh members list, filled by readMembers and readMembersWithSources.
                record.members = new ArrayList();
            }
            
            int fieldsCount = dis.readUnsignedShort();
            
            List fields = null;
            // record is null in mode 2, so members are then read without being kept.
            if (record != null)
                fields = record.members;
            
            // Declared fields, and the methods below, are removed from thisClassDocs by descriptor
            // index, leaving the references to members this class inherits.
            readMembers (dis, fieldsCount, rawConstants, className, fields, thisClassDocs, codeState);
            
            int methodsCount = dis.readUnsignedShort();
                    
            Map methods = null;
            if (record != null)
                methods = record.methods;

            readMembersWithSources (dis, methodsCount, rawConstants, className, fields, thisClassDocs,
                                    methods, codeState);

            if (mode != 1) {
                return null;
            }

            // Interpret the signatures of all fields, methods, and constructors.
            Set classReferences = new HashSet();
            // The types named in every member descriptor become candidate kind-2 links.
            for (int i = 0; i < fields.size(); i++) {
                DocItem docItem = (DocItem) fields.get(i);
                String sign = docItem.descriptor;
                collectTypeNames (sign, 0, sign.length(), classReferences);
                
                // A public static method with the given name and signature marks the class.
                if (docItem.isMethod && docItem.name.equals (stringTable[326]) &&
                    sign.equals (stringTable[317]) &&
                    (docItem.modifiers & 9) == 9)
                    record.flags |= 0x40000L;
            }
            
            List finalClassTypes = new ArrayList (classReferences);
            for (int i = 0; i < finalClassTypes.size(); i++) {
                String newClass = (String) finalClassTypes.get (i);
                if (newClass.equals (className))
                    continue;
                // Names already linked through class constants, and this class's own name, are
                // skipped.
                if (! linkedClasses.contains (newClass) &&
                    classDocs.get (className) == null)
                    getOrCreateNode (newClass,
                                     className,
                                     0x4000000,
                                     2,
                                     fileCatalog,
                                     classList);
            }
            
            // The remaining inherited-member references are added to the superclass link, created
            // if needed, without duplicates.
            if (thisClassDocs.size() > 0) {
                // Add the members referenced through this class to the superclass node.
                MemberInfo cd = (MemberInfo) classDocs.get (superClassName);
                if (cd == null)
                    cd = getOrCreateNode (ClassFileScanner.getClassName(rawConstants, superClassIndex),
                                          className,
                                          0x4000000,
                                          2,
                                          fileCatalog,
                                          classList);
                if (cd != null) {
                    Iterator iter = thisClassDocs.values().iterator();
                    while (iter.hasNext()) {
                        DocItem item = (DocItem) iter.next();
                        if (! cd.attributes.contains (item))
                            cd.attributes.add (item);
                    }
                }
            }
            
            // Class attributes.
            int count = dis.readUnsignedShort();
            String[] signature = new String[1];
            // Only the first attribute that sets signature[0] is used; the loop stops there.
            for (int i = 0; i < count; i++) {
                readAttribute (dis, rawConstants, null, null, null, null, signature);
                if (signature[0] != null)
                    break;
            }
            if (signature[0] != null)
                record.signature = signature[0];
            // A signature starting with '<' declares type parameters; their display names are
            // joined with stringTable[327] into "<...>", stored together with the parameter list.
            if (signature[0] != null && signature[0].startsWith ("<")) {
                ClassSignature cs = ClassSignature.parse (signature[0]);
                List parameters = null;
                if (cs != null)
                    parameters = cs.getTypeArguments();
                if (parameters != null) {
                    StringBuilder genericLabel = new StringBuilder ("<");
                    for (int i = 0; i < parameters.size(); i++) {
                        if (i > 0)
                            genericLabel.append (stringTable[327]);
                        genericLabel.append (((NamedValue) parameters.get(i)).getDisplayName());
                    }
                    genericLabel.append (">");
                    record.typeParameterLabel = genericLabel.toString();
                    record.typeParameters = parameters;
                    return null;
                }
            }

            return null;  // No error
        }
        catch (ArrayIndexOutOfBoundsException ex) {
            // Bad constant indexes surface as ArrayIndexOutOfBoundsException; constants of the
            // wrong type as ClassCastException or ConfigException.
            return stringTable[324];
        }
        catch (IOException ex) {
            return stringTable[315] +
                ex.getMessage() + "]";
        }
        catch (ClassCastException ex) {
            return stringTable[319];
        }
        catch (ConfigException ex) {
            return stringTable[319];
        }
    }

    /**
     * Adds the dotted class names of the descriptor starting at start to classReferences and
     * returns the index after the parsed type. Example: "(I[Lx/Y;)Lp/Q;" adds x.Y and p.Q and,
     * being a method descriptor, returns limit. Primitives add nothing; an 'L' without ';' ends
     * the scan at limit.
     */
    private static int collectTypeNames (String signature,
                                         int start, int limit,
                                         Set classReferences)
    {
        int scan = start;
        if (signature.charAt(scan) == '(') {
            scan++;
            
            // Descend into the argument list:
            int nestingDepth = 1;
            while (scan < limit && signature.charAt(scan) != ')')
                scan = collectTypeNames (signature, scan, limit, classReferences);

            scan++;
            
            // Descend into the return type:
            if (scan >= limit)
                return scan;
            collectTypeNames (signature, scan, limit, classReferences);
            return limit;
        }
        
        // Array dimensions are skipped, so "[[Lx/Y;" also yields x.Y.
        while (scan < limit && signature.charAt(scan) == '[')
            scan++;
            
        if (scan >= limit)
            return scan;
        
        if (signature.charAt(scan) == 'L') {
            // Some kind of class reference, ending with a ';' char.
            int savePoint = scan;
            int semi = signature.indexOf (';', scan);
            if (semi < 0)
                return limit;
            
            String typeName = signature.substring (savePoint + 1, semi);
            typeName = typeName.replace ('/', '.');
            classReferences.add (typeName);
            scan = semi;
        }
        return scan + 1;
    }

    /**
     * Records a link from the class being parsed (name) to className and returns it, or null when
     * className has no usable record. The MemberInfo stores the target in name and the referring
     * class in descriptor, and edgeType becomes its access field, which the rest of the code reads
     * as the link kind.
     */
    private MemberInfo getOrCreateNode(String className,
                                       String name,
                                       int displayFlag,
                                        int edgeType,
                                        Map fileCatalog,
                                        List classList)
    {
        // A placeholder record flagged 0x100000 (not loaded) is created only when displayFlag is
        // on in the display options and the name passes the isClassNameShown filter.
        FileRecord depended = (FileRecord) fileCatalog.get (className);
        if (depended == null
            && (displayOptions & displayFlag) != 0
            && isClassNameShown(className)) {
            // This class is not loaded, but allowed to be displayed.
            depended = new FileRecord();
            depended.flags = 0x100000L;
            depended.referenced = true;
            depended.className = className;
            fileCatalog.put (className, depended);
        }
        
        // Null as well when isLoadable filters the record, or when it is a placeholder whose kind
        // bit is now off.
        if (depended == null || ! isLoadable (depended) ||
            ((depended.flags & 0x100000L) != 0 &&
             (displayOptions & displayFlag) == 0))
            return null;

        depended.referenced = true;
        MemberInfo node = new MemberInfo (this, null);
        node.access = edgeType;
        node.name = className;
        node.descriptor = name;
        node.attributes = new ArrayList();
        classList.add (node);

        return node;
    }
    
    /**
     * Filters by name, and rejects records flagged 0x1000 (no interfaces, fields or methods)
     * unless displayOptions bit 0x20000000 is set.
     */
    private boolean isLoadable (FileRecord fileRecord)
    {
        // Check to see if the record appears to be valid, and not filtered.
        if (! isClassNameShown (fileRecord.className))
            return false;
            
        if ((displayOptions & 0x20000000) == 0) {
            if ((fileRecord.flags & 0x1000L) != 0)
                return false;
        }
        return true;
    }
    
    /**
     * Names starting with '<' always pass. Without bit 0x8000000 system names are hidden; with it,
     * the single name stringTable[89] is still hidden unless bit 0x10000000 is set. Names starting
     * with '[' never pass.
     */
    private boolean isClassNameShown (String className)
    {
        if (className.startsWith ("<"))
            return true;
        // Check the filter.
        if ((displayOptions & 0x8000000) == 0) {
            if (isSystemClassName(className))
                return false;
        }
        else if ((displayOptions & 0x10000000) == 0
                 && className.equals (stringTable[89])) {
            return false;
        }
                
        // Array types are never shown.
        if (className.startsWith ("["))
            return false;
            
        return true;
    }
    
    /**
     * A system name starts with one of four prefixes: stringTable 84, 78, 129 or 130.
     */
    static boolean isSystemClassName (String className)
    {
        if (className.startsWith (stringTable[84]) ||
            className.startsWith (stringTable[78]) ||
            className.startsWith (stringTable[129]) ||
            className.startsWith (stringTable[130]))
            return true;
        else
            return false;
    }
    
    // --------------------- Graph hiding methods -------------------
    
    private void refreshVisibility(boolean repaint)
    {
        Graph myGraph = layout.getGraph();
        
        // Hidden nodes:
        for (Node node = myGraph.firstNode(); node != null;
        node = myGraph.nextNode (node)) {
            node.setTemporarilyHidden (isNodeHidden (node));
        }
        
        // Hidden edges:
        for (Iterator iter = myGraph.getEdges(); iter.hasNext(); ) {
            ClassEdge edge = (ClassEdge) iter.next();
            int linkType = edge.getLinkType();
            if (linkType == 0)
                edge.setTemporarilyHidden ((displayOptions & 0x10000) == 0);
            else if (linkType == 3)
                edge.setTemporarilyHidden ((displayOptions & 0x80000) == 0);
            else if (linkType == 1)
                edge.setTemporarilyHidden ((displayOptions & 0x40000) == 0);
            else if (linkType == 2)
                edge.setTemporarilyHidden ((displayOptions & 0x20000) == 0);
        }
        
        computeVisibleKinds();
        if (repaint)
            layout.paintLayout (null, null);
    }
    
    /**
     * Uses the first label line as the class name and the record flags; the first rule that
     * applies decides. Nested names (with '$') need bit 0x2; names whose first '$' is followed by
     * 1-9 need bit 0x1, so "a.B$1" but not "a.B$Inner". Placeholders depend only on 0x40.
     * Otherwise public classes (flag 0x1) need 0x4, non-public 0x8, interfaces (0x200) 0x20 and
     * other classes 0x10.
     */
    private boolean isNodeHidden (Node node)
    {
        // Hide nested classes:
        String nodeName = node.getLabel();
        String className = nodeName;
        int newlineIndex = nodeName.indexOf ('\n');
        if (newlineIndex >= 0)
            className = nodeName.substring (0, newlineIndex);
        if ((displayOptions & 2) == 0)
            if (className.indexOf ('$') >= 0)
                return true;
        
        // Hide anonymous classes:
        if ((displayOptions & 1) == 0) {
            int dollarIndex = className.indexOf ('$');
            if (dollarIndex >= 0 && dollarIndex < className.length() - 1) {
                int afterDollar = className.charAt (dollarIndex + 1);
                if ('1' <= afterDollar && afterDollar <= '9')
                    return true;
            }
        }

        FileRecord fileData = ((GraphNodeView) node).nodeData;
        long classFlags = fileData.flags;
        
        // Classes that were not loaded:
        if ((classFlags & 0x100000L) != 0) {
            if ((displayOptions & 0x40) == 0)
                return true;
            else
                return false;
        }
        
        // Public and non-public classes:
        if ((displayOptions & 4) == 0 &&
            (classFlags & 1L) != 0)
            return true;
        if ((displayOptions & 8) == 0 &&
            (classFlags & 1L) == 0)
            return true;
        // Interfaces and classes:
        if ((displayOptions & 0x20) == 0 &&
            (classFlags & 0x200L) != 0) {
            return true;
        }
        if ((displayOptions & 0x10) == 0 &&
            (classFlags & 0x200L) == 0) {
            return true;
        }
        
        return false;
    }

    
    /**
     * Resets activeKind, then ORs 1 << k for each visible node whose background equals
     * colorSwatches[k], and 16 << i for each visible edge with style index i in range; other
     * colours and indexes add nothing.
     */
    public void computeVisibleKinds() {
        activeKind = 0;
        Graph graph = layout.getGraph();
        for (Node node = graph.firstNode(); node != null;
            node = graph.nextNode(node)) 
        {
            if (!node.isVisible()) {
                continue;
            }
            Color c = node.getBackground();
            if (c.equals(colorSwatches[0].color)) {
                activeKind |= 1;
            }
            else if (c.equals(colorSwatches[1].color)) {
                activeKind |= 2;
            }
            else if (c.equals(colorSwatches[3].color)) {
                activeKind |= 8;
            }
            else if (c.equals(colorSwatches[2].color)) {
                activeKind |= 4;
            }
        }

        Iterator iter = graph.getEdges();
        while (iter.hasNext()) {
            ClassEdge edge = (ClassEdge)iter.next();
            if (!edge.isVisible()) {
                continue;
            }
            int index = edge.getStyleIndex();
            if (index >= 0 && index < edgeStyles.length) {
                activeKind |= 16 << index;
            }
        }
    }
    
    /** Implementation of DropTargetListener. */
    private void updateDragOperation(DropTargetDragEvent dtde) {
        // Only file lists offered for copying are accepted; the three drag callbacks below all use
        // this rule.
        if (dtde.isDataFlavorSupported(DataFlavor.javaFileListFlavor) 
            && (dtde.getSourceActions() & DnDConstants.ACTION_COPY) != 0) 
        {
            dtde.acceptDrag(DnDConstants.ACTION_COPY);
        } else {
            dtde.rejectDrag();
        }
    }
    
    public void dragEnter(DropTargetDragEvent dtde) {
        updateDragOperation(dtde);
    }
    
    public void dragOver(DropTargetDragEvent dtde) {
        updateDragOperation(dtde);
    }
    
    public void dropActionChanged(DropTargetDragEvent dtde) {
        updateDragOperation(dtde);
    }
    
    public void dragExit(DropTargetEvent dte) {
        // Nothing to do.
    }
    
    /**
     * Accepts a copied file list, reports completion (failure when the list cannot be read), then
     * tells listeners about the files and the change.
     */
    public void drop(DropTargetDropEvent dtde) {
        // Accept or reject the drag.
        if (dtde.isDataFlavorSupported(DataFlavor.javaFileListFlavor) 
            && ((dtde.getSourceActions() & DnDConstants.ACTION_COPY) != 0)) {
            // Accept the drop.
            dtde.acceptDrop(DnDConstants.ACTION_COPY);
        } else {
            // Reject the drag.
            dtde.rejectDrop();
            return;
        }

        // Get the paths from the transferable.
        List list = getDroppedFiles(dtde);

        // Tell the transferable that the drop completed.
        dtde.dropComplete(list != null);
        if (list == null) {
            return;
        }

        // Remember where the drop happened while the files are added.
        Point p = dtde.getLocation();
        // anchorPoint is set only while listeners are notified, so any graph update they make
        // within these calls places new nodes at the drop point.
        anchorPoint = layout.fromScreenPosition(p.x, p.y, null);
        fireItemsAdded(list);
        notifyChanged(true);
        
        anchorPoint = null;
    }
   
    /** Implementation of the LayoutSelectionObserver interface. */
    public void selectionsChanged(boolean scrolled) {
        // Bit 2 keeps the browser panel from being revealed on every layout selection change.
        updateInfo(2);
    }
    
    /** 
    Updates the dependency list with current selection.  Does nothing
    for unknown or null selections.
    */
    public void updateInfo(int forceUpdate) {
        // Bit 1 of forceUpdate rebuilds the list for the same node; bit 2 suppresses revealing the
        // browser panel. Example: updateInfo(2) with the same edge still selected returns at once;
        // updateInfo(3) with the same node rebuilds without revealing.
        Object selection = layout.getSelectedObject();
        if (selection == cachedSelection && 
            (!(selection instanceof GraphNodeView) || (forceUpdate & 1) == 0)) {
            if ((selection instanceof GraphNodeView || 
                selection instanceof ClassEdge) &&
                (forceUpdate & 2) == 0) 
            {
                VisibilityUtil.reveal(browserPanel);
            }
            return;
        }
    
        DefaultListModel model = (DefaultListModel)nodeList.getModel();
        // The list is cleared once, when a shown selection goes away.
        if (selection == null) {
            if (cachedSelection != null) {
                model.clear();
                infoLabel.setText(" ");
            }
            cachedSelection = null;
            return;
        }
        
        // Make sure the info window is visible.
        if ((selection instanceof ClassEdge) 
            || (selection instanceof GraphNodeView))
        {
            if ((forceUpdate & 2) == 0) {
                VisibilityUtil.reveal(browserPanel);
            }
            cachedSelection = selection;
        }
        else {
            // Any other selected object leaves the list and cachedSelection unchanged.
            return;
        }
 
        // Get list of items for selection.
        List entries = null;
        List items;
        boolean notLoaded = false;
        // For an edge the list shows the member references it carries, labelled head class,
        // stringTable[68], tail class.
        if (cachedSelection instanceof ClassEdge) {
            ClassEdge cedge = (ClassEdge)cachedSelection;
            items = cedge.references;
            GraphNodeView from = (GraphNodeView)cedge.getHead();
            GraphNodeView to = (GraphNodeView)cedge.getTail();
            infoLabel.setText(from.nodeData.className + stringTable[68] + to.nodeData.className);
        }
        else {
            GraphNodeView node = (GraphNodeView)cachedSelection;
            items = node.nodeData.members;
            // "*" marks records flagged 0x1000, and the record's suffix is appended when set.
            String star = ((node.nodeData.flags & 0x1000L) != 0L)
                ? "*" : "";
            infoLabel.setText(
                star + node.nodeData.className
                + (node.nodeData.suffix == null ? "" : node.nodeData.suffix));
            // For placeholders only edgeStyleAction is listed, further below.
            if ((node.nodeData.flags & 0x100000L) != 0L) {
                notLoaded = true;
            }
            
            // Compute derived data if user asked for it.
            if (items != null && (displayOptions & 0x40000000) != 0)
            {
                // Derived mode (bit 0x40000000): origSelection holds this class's own members and
                // found starts with them at weight 0; members of classes below this one are added
                // by the walks that follow.
                Set origSelection = new HashSet(items.size());
                Set found = new HashSet(items.size());
                for (int i = 0; i < items.size(); i++) {
                    origSelection.add(items.get(i));
                    found.add(
                        new ListItem2((DocItem)items.get(i), 0, null, 0));
                }
                Iterator dependencies = layout.getGraph().getEdges();
                
                // Map each head to the tails of its kind 0 and kind 1 edges.
                Map depMap = new HashMap();
                // Only kind-0 and kind-1 edges are followed.
                while (dependencies.hasNext()) {
                    ClassEdge edge = (ClassEdge)dependencies.next();
                    if (edge.getLinkType() != 0 && edge.getLinkType() != 1) 
                    {
                        continue;
                    }
                    List subs = (List)depMap.get(edge.getHead());
                    if (subs == null) {
                        subs = new ArrayList();
                        depMap.put(edge.getHead(), subs);
                    }
                    subs.add(edge.getTail());
                }
                
                // Walk the graph level by level from the selected node.
                List rooted = new ArrayList();
                // Breadth-first walk that counts levels, the root being level 1. It also edits the
                // lists stored in depMap, removing children already visited, so each node stays
                // under the first node that reached it and the depth-first walk below stays within
                // treeLevel levels. Example: a chain root, a, b gives treeLevel 3.
                rooted.add(node);
                Set visitedSet = new HashSet();
                visitedSet.add(node);
                int treeLevel = 1;
                while (true) {
                    Iterator iter = rooted.iterator();
                    rooted = new ArrayList();
                    while (iter.hasNext()) {
                        List subs = (List)depMap.get(iter.next());
                        if (subs == null) {
                            continue;
                        }
                        
                        // Filter already visited.
                        Iterator iter2 = subs.iterator();
                        List tmp = new ArrayList();
                        while (iter2.hasNext()) {
                            Node node2 = (Node)iter2.next();
                            if (visitedSet.contains(node2)) {
                                tmp.add(node2);
                            }
                            else {
                                visitedSet.add(node2);
                                rooted.add(node2);
                            }
                        }
                        subs.removeAll(tmp);
                    }
                    if (rooted.size() == 0) {
                        break;
                    }
                    treeLevel++;
                }
            
                // Fill matching list with a depth-first walk on an explicit stack.
                int[] indexStack = new int[treeLevel];
                // Explicit stack: stack[sp] is the node, indexStack[sp] its next child index, and
                // possibleStack[sp] the members seen at that depth.
                GraphNodeView[] stack = new GraphNodeView[treeLevel];
                List possibleStack = new ArrayList();
                stack[0] = node;
                for (int i = 0; i < treeLevel; i++) {
                    possibleStack.add(null);
                }
                possibleStack.set(0, origSelection);
                int sp = 0;
                GraphNodeView node2 = node;
                // A member of a descendant is considered when this class is an interface, the
                // descendant is not an interface, or the member is not public. Class references are
                // always excluded.
                boolean isInterface = (node.nodeData.flags & 0x200L) != 0L;
                String fullName = node.nodeData.className;
                int dot = fullName.lastIndexOf('.');
                String prefix = "";
                if (dot >= 0) {
                    prefix = fullName.substring(0, dot);
                }
                // Each turn either pushes the next child or pops; the walk ends when the root is
                // popped.
                while (true) {
                    List subs = (List)depMap.get(node2);
                    int startIndex = indexStack[sp];
                    if (subs != null && startIndex < subs.size())
                    {
                        // Push, filtering the members of the new node.
                        indexStack[sp]++;
                        sp++;
                        node2 = (GraphNodeView)subs.get(startIndex);
                        stack[sp] = node2;
                        possibleStack.set(sp, new HashSet());
                        boolean isInterface2 = (node2.nodeData.flags & 0x200L) != 0L;
                        List items2 = node2.nodeData.members;
                        
                        for (int i = 0; items2 != null && i < items2.size(); i++) {
                            DocItem ditem = (DocItem)items2.get(i);
                            if ((isInterface || !isInterface2 || !ditem.isPublic)
                                && !ditem.isClassRef()) 
                            {
                                boolean inAncestor = false;
                                boolean inaccessible = false;
                                
                                // Ancestor. Search up filter stack.
                                for (int j = sp - 1; j >= 0; j--) {
                                    // A member already present at a shallower depth is marked as
                                    // coming from an ancestor.
                                    if (((Set)possibleStack.get(j))
                                        .contains(ditem))
                                    {
                                        inAncestor = true;
                                        break;
                                    }
                                }
                                
                                // Other filter.
                                int itemFlags = ditem.modifiers;
                                // Private members (0x2) are inaccessible; package-private ones
                                // (neither 0x1 nor 0x4) are inaccessible when the descendant is in
                                // another package. Example from "a.b.C" (prefix "a.b", last dot at
                                // 3): "a.x.D" fails the prefix test and "a.bc.D" fails the dot
                                // test.
                                if ((itemFlags & 2) != 0) {
                                    inaccessible = true;
                                }
                                String fullName2 = node2.nodeData.className;
                                if ((itemFlags & 5) == 0) {
                                    if (dot != fullName2.lastIndexOf('.')) {
                                        inaccessible = true;
                                    }
                                    else if (!fullName2.startsWith(prefix)) {
                                        inaccessible = true;
                                    }
                                }
                                
                                ((Set)possibleStack.get(sp)).add(ditem);
                                // The weight is 1, plus 4 when an ancestor has the member, plus 2
                                // if the member is inaccessible. An ancestor hit with a foreign package
                                // gives 7. Only weight 1 is listed unless displayOptions bit
                                // 0x100000 shows all.
                                if (!inAncestor && !inaccessible
                                    || (displayOptions & 0x100000) != 0)
                                {
                                    found.add(new ListItem2(ditem, 
                                        1 + (inAncestor ? 4 : 0)
                                        + (inaccessible ? 2 : 0),
                                        fullName2, sp));
                                }
                            }
                        }
                        continue;
                    }
                
                    // Pop.
                    possibleStack.set(sp, null);
                    indexStack[sp] = 0;
                    sp--;
                    if (sp < 0) {
                        entries = new ArrayList(found);
                        // When the root is popped, found is sorted with helper if bit 0x80000000
                        // is set, otherwise in natural order.
                        if ((displayOptions & 0x80000000) != 0) {
                            Collections.sort(entries, helper);
                        } else {
                            Collections.sort(entries);
                        }
                        break;
                    }
                    node2 = stack[sp];
                }
            }
        }
        
        model.clear();
        if (notLoaded) {
            model.addElement(edgeStyleAction);
            return;
        }
        
        if (entries == null) {
            entries = new ArrayList(items == null ? 0 : items.size());
            if (items != null) {
                for (int i = 0; i < items.size(); i++) {
                    entries.add(new ListItem2((DocItem)items.get(i)));
                }
            }
        }
        // The list is nodeSizeAction, then the entries, with nodeLabelAction before the first
        // method and edgeLabelAction before the first method that is no class reference; a
        // separator precedes a heading when no entry was listed since the previous one. Example:
        // entries [field f, method m] give nodeSizeAction, f, nodeLabelAction, separator,
        // edgeLabelAction, m.
        List vlist = new ArrayList();
        vlist.add(nodeSizeAction);
        Iterator iter = entries.iterator();
        boolean methodAdded = false;
        boolean classRefAdded = false;
        
        // Used to add separator after node size.
        int countSinceLastInfo = 0;
        
        // For a selected class, hide flagged members unless asked to show them.
        boolean hideFlagged = (displayOptions & 0x80) == 0
            && cachedSelection instanceof GraphNodeView; 
        while (iter.hasNext()) {
            ListItem2 entry = (ListItem2)iter.next();
            DocItem item = ListItem2.getItem(entry);
            
            // For a selected class, members with modifier bit 0x1000 are hidden unless
            // displayOptions bit 0x80 is set.
            if (hideFlagged && (item.modifiers & 0x1000) != 0) 
            {
                continue;
            }
            if (!methodAdded && item.isMethod()) {
                if (countSinceLastInfo == 0) {
                    vlist.add(separatorItemAction);
                }
                vlist.add(nodeLabelAction);
                countSinceLastInfo = 0;
                methodAdded = true;
            }
            if (!classRefAdded && item.isMethod() && !item.isClassRef()) {
                if (countSinceLastInfo == 0) {
                    vlist.add(separatorItemAction);
                }
                vlist.add(edgeLabelAction);
                classRefAdded = true;
            }
            vlist.add(entry);
            countSinceLastInfo++;
        }
        
        // Add node/edge label to end if necessary.
        if (!methodAdded) {
            // Headings still missing are appended at the end, so both headings always appear.
            if (countSinceLastInfo == 0) {
                vlist.add(separatorItemAction);
            }
            vlist.add(nodeLabelAction);
        }
        if (!classRefAdded) {
            if (!methodAdded) {
                vlist.add(separatorItemAction);
            }
            vlist.add(edgeLabelAction);
        }
        
        // The model is grown once and its slots filled in place.
        model.setSize(vlist.size());
        for (int i = 0; i < vlist.size(); i++) {
            model.set(i, vlist.get(i));
        }
    }

    /**
     * Only class nodes respond. Without a file a message is shown; a file that does not exist is
     * reported with its path; otherwise the file goes to listeners through fireItemsRemoved.
     */
    public void nodeDoubleClicked(Node node) {
        if (!(node instanceof GraphNodeView)) {
            return;
        }
        
        File file = ((GraphNodeView)node).nodeData.file;
        if (file == null) {
            showMessage(stringTable[2]);
            return;
        }
        if (!file.exists()) {
            showMessage(stringTable[0] + file.getAbsolutePath() + stringTable[1]);
            return;
        }
        List list = new ArrayList();
        list.add(file);
        fireItemsRemoved(list);
    }
    
    public void edgeDoubleClicked(Edge edge) {
    }
    
    public void showMessage(String message) {
        MessageDialog.showError(getContentContainer(), message);
    }

    /**
     * Reads count field entries. With members non-null (mode 1) each becomes a DocItem, its
     * attributes are parsed and it is removed from summaryMembers, which must then be non-null;
     * otherwise attributes are skipped by length. A declared member matching codeState's name and
     * signature sets ownRefIndex to -1.
     */
    private String readMembers(
        DataInputStream in, int count, 
        Counter2[] items, String declaringClass, List members, 
        Map summaryMembers, CodeState cstate)
        throws ArrayIndexOutOfBoundsException, IOException, ConfigException
    {
        for (int i = 0; i < count; i++) {
            int flags = in.readUnsignedShort();
            int nameIndex = in.readUnsignedShort();
            int descriptorIndex = in.readUnsignedShort();
            if (cstate != null && cstate.ownRefIndex >= 0
              && cstate.memberName.equals(
                ClassFileScanner.getUtf8Constant(
                  items, nameIndex))
              && cstate.memberSignature.equals(
                ClassFileScanner.getUtf8Constant(
                  items, descriptorIndex)))
            {
                cstate.ownRefIndex = -1;
            }
            int attributeCount = in.readUnsignedShort();
            // Reset per member because readAttribute only ever sets it to true.
            deprecatedFlag[0] = false;
            String[] tmp = new String[1];
            for (int k = 0; k < attributeCount; k++) {
                if (members != null) {
                    readAttribute(in, items,
                        deprecatedFlag, null, null, null, tmp);
                }
                else {
                    // Attribute layout: 2-byte name index, 4-byte length, then that many body
                    // bytes.
                    in.readUnsignedShort();
                    int len = in.readInt();
                    in.skipBytes(len);
                }
            }
            // A member with attribute stringTable[98] gets modifier bit 0x1000.
            if (deprecatedFlag[0]) {
                flags |= 0x1000;
            }
            
            // Create new item list.
            if (members != null) {
                members.add(new DocItem(this,
                    ClassFileScanner.getUtf8Constant(
                        items, nameIndex),
                    ClassFileScanner.getUtf8Constant(
                        items, descriptorIndex), declaringClass, 
                    flags, tmp[0]));
                summaryMembers.remove(Integer.valueOf(descriptorIndex));
            }
        }
        return null;
    }

    /**
     * Reads method entries like readMembers. Without codeState it also records in sourceMap the
     * member that a flagged method forwards to; with codeState it passes each attribute to
     * readAttribute for the reference search and marks the searched method's own code with
     * position -2.
     */
    private String readMembersWithSources(
        DataInputStream in, int count, 
        Counter2[] items, String declaringClass, List members, 
        Map summaryMembers, Map sourceMap, CodeState cstate)
        throws ArrayIndexOutOfBoundsException, IOException, ConfigException 
    {
        for (int i = 0; i < count; i++) {
            int flags = in.readUnsignedShort();
            int nameIndex = in.readUnsignedShort();
            int descriptorIndex = in.readUnsignedShort();
            if (cstate != null && cstate.ownRefIndex >= 0
              && cstate.memberName.equals(
                ClassFileScanner.getUtf8Constant(
                  items, nameIndex))
              && cstate.memberSignature.equals(
                ClassFileScanner.getUtf8Constant(
                  items, descriptorIndex)))
            {
                cstate.ownRefIndex = -1;
            }
            int attributeCount = in.readUnsignedShort();
            // Only the pass without codeState resets and uses the shared holders.
            if (cstate == null) {
                deprecatedFlag[0] = false;
                lookupIndexes[0] = -1;
            }
            if (cstate != null
                && cstate.position == -1
              && cstate.memberName.equals(
                ClassFileScanner.getUtf8Constant(
                  items, nameIndex))
              && cstate.memberSignature.equals(
                ClassFileScanner.getUtf8Constant(
                  items, descriptorIndex)))
            {
                // -2 asks readAttribute to store the first mapped position of this method's code.
                cstate.position = -2;
            }
            String[] tmp = new String[1];
            for (int k = 0; k < attributeCount; k++) {
                if (cstate == null) {
                    readAttribute(in, items,
                        deprecatedFlag, lookupIndexes,
                        null, null, tmp);
                } else {
                    readAttribute(in, items,
                        null, null,
                        null, cstate, tmp);
                }
            }
            if (members != null) {
                if (deprecatedFlag[0]) {
                    flags |= 0x1000;
                }
                DocItem item = new DocItem(this,
                    ClassFileScanner.getUtf8Constant(
                        items, nameIndex),
                    ClassFileScanner.getUtf8Constant(
                        items, descriptorIndex), declaringClass, 
                    flags, tmp[0]);
                // A method flagged 0x1000 whose code ends in a member access and return is mapped,
                // under "name descriptor", to a DocItem for the accessed member; refreshFiles
                // links references through this map. A constant that is no member reference raises
                // ConfigException.
                if ((flags & 0x1000) != 0 && lookupIndexes[0] >= 0) {
                    Counter2 tmpItem = items[lookupIndexes[0]];
                    if (tmpItem == null || !(tmpItem instanceof IndexedPosition)) {
                        throw new ConfigException();
                    }
                    IndexedPosition ipos = (IndexedPosition)tmpItem;
                    String className = 
                        ClassFileScanner.getClassName(
                        items, ipos.getRow());
                    NameAndTypeConstant nat =
                        ClassFileScanner.getNameAndType(
                        items, ipos.getColumn());
                    String tmp2 = ClassFileScanner.getUtf8Constant(
                        items, nat.getNameIndex());
                    String tmp3 = 
                        ClassFileScanner.getUtf8Constant(
                        items, nat.getDescriptorIndex());
                    DocItem replacement =
                        new DocItem(this, tmp2, tmp3, className);
                    sourceMap.put(item.name + " " + item.descriptor, 
                        replacement);
                }
                members.add(item);
                // Same descriptor-index removal as in readMembers.
                summaryMembers.remove(Integer.valueOf(descriptorIndex));
            }
        }
        return null;
    }

    /**
     * Reads one attribute. Which data is taken depends on which holders are non-null: flagFound
     * for stringTable[98], valueIndex for stringTable[101], lookupIndexes or cstate for
     * stringTable[99], signature for stringTable[102]; anything else is skipped by its length.
     */
    private static void readAttribute(
        DataInputStream in, Counter2[] items,
        boolean[] flagFound, int[] lookupIndexes,
        int[] valueIndex,
        CodeState cstate, String[] signature)
        throws ArrayIndexOutOfBoundsException, IOException, ConfigException
    {
        int nameIndex = in.readUnsignedShort();
        String name = ClassFileScanner.getUtf8Constant(items, nameIndex);
        if (flagFound != null && !flagFound[0] &&
            name.equals(stringTable[98])) {
            flagFound[0] = true;
        }
        int attrLen = in.readInt();
        if (valueIndex != null && name.equals(stringTable[101])) {
            valueIndex[0] = in.readUnsignedShort();
        }
        else if (lookupIndexes != null && name.equals(stringTable[99])) {
            // This attribute starts with two 2-byte values and a 4-byte code length, followed by
            // the code bytes.
            in.readUnsignedShort();
            in.readUnsignedShort();
            int length = in.readInt();

            // Look only at the last four bytes of the code.
            if (length >= 4) {
                // Only the last four code bytes are read: opcode, 2-byte constant index, opcode.
                // The rest, attrLen - 8 - length bytes, is skipped.
                in.skipBytes(length - 4);
                int opcode1 = in.readUnsignedByte();
                int index1 = in.readUnsignedShort();
                int opcode2 = in.readUnsignedByte();
                in.skipBytes(attrLen - 8 - length);

                // A single member reference followed by a return.
                if (index1 > 0 && index1 < items.length &&
                    opcode2 >= 172 && opcode2 <= 177 && 
                    (opcode1 >= 178 && opcode1 <= 181 || opcode1 == 183) &&
                    ClassFileScanner.isMemberRef(items, index1)) 
                {
                    // Example: code ending in bytes 180, 0, 5, 172, by the JVM opcode table a
                    // field read of constant 5 followed by a return, sets lookupIndexes[0] to 5.
                    lookupIndexes[0] = index1;
                }
            }
            else {
                in.skipBytes(attrLen - 8);
            }
        }
        else if (cstate != null && name.equals(stringTable[99])
            && (cstate.refIndex >= 0 
            || cstate.ownRefIndex >= 0 
            || cstate.position == -2))
        {
            in.readUnsignedShort();
            in.readUnsignedShort();
            int length = in.readInt();
            byte[] bytes;
            
            // Code bytes are kept only when references are searched; a search for the position
            // alone skips them.
            if (cstate.refIndex < 0 && cstate.ownRefIndex < 0) {
                bytes = null;
                in.skipBytes(length);
            }
            else {
                // Gather bytes for search.
                bytes = new byte[length];
                for (int m = 0; m < length; m++) {
                    bytes[m] = (byte)in.readUnsignedByte();
                }
            }
            // Exception-table entries are 8 bytes each.
            int exceptionCount = in.readUnsignedShort();
            in.skipBytes(exceptionCount * 8);
            int badCount = in.readUnsignedShort();
            Map offsetMap = new HashMap();
            for (int m = 0; m < badCount; m++) {
                nameIndex = in.readUnsignedShort();
                name = ClassFileScanner.getUtf8Constant(items, nameIndex);
                int len = in.readInt();
                // The nested attribute stringTable[100] is read as pairs of 2-byte values mapping
                // a code offset to a value; other nested attributes are skipped.
                if (name.equals(stringTable[100])) {
                    int pairCount = in.readUnsignedShort();
                    for (int n = 0; n < pairCount; n++) {
                        int key = in.readUnsignedShort();
                        int value = in.readUnsignedShort();
                        offsetMap.put(key, value);
                    }
                }
                else {
                    in.skipBytes(len);
                }
            }
            if (offsetMap.size() > 0) {
                // Bit 1 of cstate.flags records that some method had such pairs; showItemMenu uses
                // it to choose its error text.
                cstate.flags |= 1;

                List offsets = new ArrayList(offsetMap.keySet());
                Collections.sort(offsets);
                
                // For position -2 the position becomes the value of the smallest offset.
                if (cstate.position == -2) 
                {
                    cstate.position = ((Integer)offsetMap.get(
                        offsets.get(0))).intValue();
                }
                if (bytes == null) {
                    return;
                }
                
                // The code offsets found by Disassembler.findReferences are translated into mapped
                // values with remapValues before being collected.
                if (cstate.refIndex >= 0) {
                    int[] tmpMatches = Disassembler.findReferences(
                        bytes, length, cstate.refIndex);
                    remapValues(tmpMatches, offsets, offsetMap);
                    for (int m = 0; m < tmpMatches.length; m++) {
                        cstate.refLines.add(tmpMatches[m]);
                    }
                }
                if (cstate.ownRefIndex >= 0) {
                    int[] tmpMatches = Disassembler.findReferences(
                        bytes, length, cstate.ownRefIndex);
                    remapValues(tmpMatches, offsets, offsetMap);
                    for (int m = 0; m < tmpMatches.length; m++) {
                        cstate.ownRefLines.add(tmpMatches[m]);
                    }
                }
            }
        }
        else if (signature != null && name.equals(stringTable[102])) {
            // The body is a single 2-byte constant index.
            nameIndex = in.readUnsignedShort();
            signature[0] = ClassFileScanner.getUtf8Constant(items, nameIndex);
        }
        else {
            // Not interested in this one.
            in.skipBytes(attrLen);
        }
    }

    private static ObjectPopupMenu entryMenu;

    // Replaces each value with the map's value for the last key of the
    // sorted key list that is not greater than it. The values must be
    // in increasing order as well.
    private static void remapValues(int[] values, List keys, Map map) {
	// Keys are consumed in order and never revisited, so values must be ascending; a value below
	// the first key becomes 0, and each later value keeps the result of the last key passed.
	// Example: keys [3, 10], map {3→7, 10→9}, values {1, 5, 12} gives {0, 7, 9}. Mapped values
	// below -1 are raised to -1.
	int value = 0;
	int j = 0;
	int last = keys.size();
	// When the keys run out, i2 becomes Integer.MAX_VALUE, which ends the inner loop for every
	// smaller value.
	Integer i2 = j < last? (Integer) keys.get(j++) : Integer.valueOf(Integer.MAX_VALUE);
	int m = -1;
	for (int i = 0; i < values.length; ++i) {
	    int k = values[i];
	    for (; k >= i2.intValue();) {
		value = ((Integer) map.get(i2)).intValue();
		if (value < m) {
		    value = m;
		}
		i2 = j < last? (Integer) keys.get(j++) : Integer.valueOf(Integer.MAX_VALUE);
	    }
	    values[i] = value;
	}
    }

    /**
     * Writes the graph plus view settings into one GML object. The second argument of setValue is
     * the type loadFromString casts back to: 0 integer, 1 double, 2 string. The view centre is
     * stored in layout coordinates, the size is refreshed first while the window is visible, and
     * the label position is written only while the label is visible.
     */
    public String toGml() {
	GMLobject object3 = new GMLobject(stringTable[137], 3);
	layout.getGraph().setGMLvalues(object3, graphFactory);
	object3.setValue(stringTable[136], 0, displayOptions);
	object3.setValue(stringTable[142], 0, displayFlags);
	object3.setValue(stringTable[133], 2, StringUtil.escape(searchField.getText()));
	object3.setValue(stringTable[141], 1, scaleControl.getValue());
	DPoint point = layout.fromFractionalPosition(0.5, 0.5, null);
	object3.setValue(stringTable[135], 1, point.x);
	object3.setValue(stringTable[132], 1, point.y);
	object3.setValue(stringTable[140], 0, layoutIndex);
	object3.setValue(stringTable[301], 0, getStateController().getCount());
	if (this.getWindowContainer().isVisible()) {
	    rememberSize();
	}
	object3.setValue(stringTable[303], 0, savedWidth);
	object3.setValue(stringTable[302], 0, savedHeight);

	// Window-state bits: 0x1 external, 0x2 maximized, 0x4 minimized, 0x8 alignButtonF off, 0x10
	// alignButtonB off, 0x80 alignButtonD off, 0x20 alignButtonA on, 0x40 alignButtonC on.
	// Example: external, F and D on, B off, A on, C off gives 0x1 + 0x10 + 0x20 = 0x31.
	// loadFromString restores only the button bits.
	object3.setValue(stringTable[131], 0,
		(externalFrame != null? 0x0001 : 0) + ((internalFrame != null && internalFrame.isMaximum()) || (internalFrame == null && maximized)? 0x0002 : 0) + (isMinimized()? 0x0004 : 0) + (!alignButtonF.getState()? 0x0008 : 0) + (!alignButtonB.getState()? 0x0010 : 0) + (!alignButtonD.getState()? FLAG_AUX_VISIBLE : 0) + (alignButtonA.getState()? FLAG_32 : 0) + (alignButtonC.getState()? ATTACHED_FLAG : 0));

	// Marker 1 tells loadFromString not to notify listeners after loading this text.
	object3.setValue(stringTable[134], 0, 1);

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
     * Replaces the graph and settings from GML text and rebuilds nodeMap from the loaded nodes. A
     * null string or a parse error gives an empty graph with default settings; the parse error
     * text is returned, otherwise null.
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
	boolean notifyAfterLoad = false;
	if (gml != null) {
	    // Resizes only to a size remembered earlier.
	    if (savedWidth > 0 && savedHeight > 0) {
		setSizeTo(savedWidth, savedHeight);
		this.getWindowContainer().validate();
	    }
	    Integer storedInt = (Integer) gml.getValue(stringTable[131], 0);
	    if (storedInt != null) {
		int bits = storedInt.intValue();
		alignButtonF.setState((bits & 0x0008) == 0);
		alignButtonB.setState((bits & 0x0010) == 0);
		alignButtonD.setState((bits & FLAG_AUX_VISIBLE) == 0);
		alignButtonA.setState((bits & FLAG_32) != 0);
		alignButtonC.setState((bits & ATTACHED_FLAG) != 0);
		toolBar.setVisible((bits & ATTACHED_FLAG) != 0);
	    } else {
		// Without stored window bits only alignButtonF is reset, to checked.
		alignButtonF.setState(true);
	    }
	    int marker = 0;
	    storedInt = (Integer) gml.getValue(stringTable[134], 0);
	    if (storedInt != null) {
		marker = storedInt.intValue();
	    }
	    // Text without marker 1 makes listeners hear of a change after loading.
	    notifyAfterLoad = marker != 1;
	    Graph graph = new Graph(gml, graphFactory);
	    DPoint point = graph.normalize();
	    layout.setGraph(graph);
	    storedInt = (Integer) gml.getValue(stringTable[136], 0);
	    if (storedInt != null) {
		onSelect(storedInt.intValue());
	    }
	    storedInt = (Integer) gml.getValue(stringTable[142], 0);
	    if (storedInt != null) {
		setViewOptions(storedInt.intValue());
	    }
	    String string2 = (String) gml.getValue(stringTable[133], 2);
	    if (string2 != null) {
		searchField.setText(StringUtil.unescape(string2, 0, string2.length()));
	    }
	    Double double3 = (Double) gml.getValue(stringTable[141], 1);
	    if (double3 != null) {
		scaleControl.setValue(double3);
	    }
	    double nodeX = 0.0;
	    double nodeY = 0.0;
	    int nodeCoords = 0;
	    double centerX = nodeX;
	    double centerY = nodeY;
	    int centerCoords = nodeCoords;
	    Double storedDouble = (Double) gml.getValue(stringTable[135], 1);
	    if (storedDouble != null) {
		centerX = storedDouble.doubleValue();
		++centerCoords;
	    }
	    storedDouble = (Double) gml.getValue(stringTable[132], 1);
	    if (storedDouble != null) {
		centerY = storedDouble.doubleValue();
		++centerCoords;
	    }
	    storedDouble = (Double) gml.getValue(stringTable[138], 1);
	    if (storedDouble != null) {
		nodeX = storedDouble.doubleValue();
		++nodeCoords;
	    }
	    storedDouble = (Double) gml.getValue(stringTable[139], 1);
	    if (storedDouble != null) {
		nodeY = storedDouble.doubleValue();
		++nodeCoords;
	    }
	    // The centre needs both coordinates; with fewer the view is centred on (0, 0), otherwise
	    // on the stored point shifted by the point graph.normalize() returned.
	    if (centerCoords < 2) {
		centerX = 0.0;
		centerY = 0.0;
	    } else {
		centerX += point.x;
		centerY += point.y;
	    }
	    layout.setFractionalViewOffsets(centerX, centerY, 0.5, 0.5, null);
	    storedInt = (Integer) gml.getValue(stringTable[140], 0);
	    if (storedInt != null) {
		layoutIndex = storedInt.intValue();
		if (layoutChooser != null) {
		    layoutChooser.setSelectedIndex(layoutIndex);
		}
	    }
	    // The label goes to both stored coordinates, otherwise to the view centre.
	    if (nodeCoords >= 2) {
		selectedNode.setPosition(nodeX, nodeY);
	    } else {
		point = layout.fromFractionalPosition(0.5, 0.5, null);
		selectedNode.setPosition(point);
	    }
	} else {
	    layout.setGraph(new Graph());
	    layoutIndex = 0;
	    if (layoutChooser != null) {
		layoutChooser.setSelectedIndex(layoutIndex);
	    }
	    // 118423679 is 0x70f007f, the displayOptions default; 11 is 0xB, displayFlags without
	    // antialiased text.
	    onSelect(118423679);
	    setViewOptions(11);
	    scaleControl.setValue(1.0);
	    DPoint point = layout.fromFractionalPosition(0.5, 0.5, null);
	    selectedNode.setPosition(point);
	}
	Graph graph = layout.getGraph();
	List victims = new ArrayList();
	for (Node node = graph.firstNode(); node != null; node = graph.nextNode(node)) {
	    GraphNodeView v2 = (GraphNodeView) node;
	    // Nodes without a class name, and any later node whose name was already seen, are removed;
	    // the rest fill nodeMap, so each class keeps one node.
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
	Arrays.sort(a);
	listModel.setSize(a.length);
	for (int i = 0; i < a.length; ++i) {
	    listModel.set(i, a[i]);
	}
	if (selectedNode != null && selectedNode.isVisible()) {
	    listModel.addElement(stringTable[67]);
	}
	if (notifyAfterLoad) {
	    notifyChanged(false);
	}
	return error;
    }

    /**
     * The list is created on first use; duplicates are allowed and each registration is called.
     */
    public void addListener(GraphListener listener) {
	if (listeners == null) {
	    listeners = new ArrayList();
	}
	listeners.add(listener);
    }

    /**
     * Removes one registration; does nothing when none were ever added.
     */
    public void removeListener(GraphListener listener) {
	if (listeners == null) {
	    return;
	}
	listeners.remove(listener);
    }

    /**
     * Listeners are called in registration order.
     */
    private void fireItemsAdded(List list) {
	if (listeners == null) {
	    return;
	}

	for (int i = 0; i < listeners.size(); ++i) {
	    ((GraphListener) listeners.get(i)).itemsAdded(list);
	}
    }

    void fireItemsRemoved(List list) {
	if (listeners == null) {
	    return;
	}

	for (int i = 0; i < listeners.size(); ++i) {
	    ((GraphListener) listeners.get(i)).itemsRemoved(list);
	}
    }

    /**
     * isMinor is true only for drops.
     */
    final void notifyChanged(boolean isMinor) {
	if (listeners == null) {
	    return;
	}

	for (int i = 0; i < listeners.size(); ++i) {
	    ((GraphListener) listeners.get(i)).changed(isMinor);
	}
    }

    /**
     * Sends listeners the files (record.file) of nodes whose selection state equals isSelected,
     * then reports a change. Records without node or file are left out; nothing happens without
     * listeners.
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
     * Looks for the sources of placeholder classes. Roots are every record's file directory minus
     * its package path; each placeholder (optionally only selected ones, or only the class called
     * name) becomes a relative path searched under every root. Found files go to listeners;
     * missing or duplicated ones are reported in one message.
     */
    void checkSourceFiles(boolean isSelectedOnly, String name) {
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
	    String dir;
	    if ((dir = dependency.file.getParent()) == null) {
		continue;
	    }
	    // A trailing separator is removed so stripPackagePath can match the package suffix.
	    int j = dir.length() - 1;
	    if (dir.charAt(j) == File.separatorChar) {
		dir = dir.substring(0, j);
	    }
	    set.add(stripPackagePath(dir, dependency.className));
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
	    String outerName;
	    // Nested names use their outer class: "com.foo.Bar$In" gives "com/foo/Bar" with the
	    // platform separator, plus stringTable[69].
	    int j = dependency.className.indexOf('$');
	    if (j >= 0) {
		outerName = dependency.className.substring(0, j);
	    } else {
		outerName = dependency.className;
	    }
	    String sourcePath = outerName.replace('.', File.separatorChar) + stringTable[69];
	    File file = null;
	    boolean found = false;
	    for (Iterator it2 = set.iterator(); it2.hasNext(); ) {
		String root = (String) it2.next();
		File candidate = new File(root, sourcePath);
		if (candidate.exists()) {
		    // A file found under two roots is reported and none is added. found stays true so the
		    // same name is not also reported as missing.
		    if (file != null) {
			sb.append(stringTable[95] + sourcePath + stringTable[97] + file.getAbsolutePath() + stringTable[93] + candidate.getAbsolutePath() + stringTable[96]);
			file = null;
			break;
		    }
		    file = candidate;
		    found = true;
		}
	    }
	    // found stays false only when no root had the file.
	    if (file != null) {
		list.add(file);
	    } else if (!found) {
		sb.append(stringTable[94] + sourcePath + stringTable[96]);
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
	// A name without a dot, or with its only dot at index 0, has no package, so s2 is just the
	// separator and classPath normally comes back unchanged.
	int i = name.lastIndexOf('.');
	String s1 = i > 0? name.substring(0, i) : "";

	String s2 = File.separatorChar + s1.replace('.', File.separatorChar);
	if (classPath.endsWith(s2)) {
	    return classPath.substring(0, classPath.length() - s2.length());
	}
	return classPath;
    }

    /**
     * Builds the dialog once and reuses it. Its check boxes send their commands to
     * actionPerformed, and the chooser lists the layouts in layoutIndex order using the same
     * strings as the layout commands. The dialog is packed only when it is not already showing.
     */
    public void showOptionsDialog() {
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
		// A heading precedes the fourth box.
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
	    layoutChooser.setSelectedIndex(layoutIndex);
	    layoutChooser.addActionListener(new ComboSelectionListener3(this));
	    panel.add(layoutChooser, 0x8089);
	    panel.add(new JPanel(false), 0x0599);
	    panel.addButtonPanel(stringTable[59], stringTable[59], 515, this);
	    panel.finish();
	    // Sets the boxes from displayOptions now that they exist.
	    syncDisplayChecks();
	}
	if (!dialog.isVisible()) {
	    dialog.pack();
	}
	dialog.setLocationRelativeTo(getContentContainer());
	dialog.setVisible(true);
    }

    /**
     * Print settings come from numbered project preferences; errors from printing or the preview
     * are shown in a dialog.
     */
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
	layout.setFractionalViewOffsets(node.getX(), node.getY(), 0.5, 0.5, null);
    }

    /**
     * Acts only while a node or edge is shown in the member list.
     */
    void expandItem(DocItem item) {
	if (cachedSelection == null
	    || !(cachedSelection instanceof GraphNodeView || cachedSelection instanceof ClassEdge))
	{
	    return;
	}
	showItemMenu(item, 0, 0, true);
    }

    /**
     * Maps the click to a list row; a row not yet selected is selected later on the event queue
     * while the menu uses its value at once. Entries with depth above 0 get a one-item menu,
     * public members none, and the rest the member menu from showItemMenu.
     */
    void showContextMenu(int x, int y) {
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
	ListItem2 entry = (ListItem2) value;
	if (ListItem2.getDepth(entry) > 0) {
	    if (entryMenu == null) {
		entryMenu = new ObjectPopupMenu(
			new JMenuItem[] { new AcceleratedMenuItem(stringTable[128]) }, null);
	    }
	    entryMenu.show(nodeList, x, y);
	    return;
	}
	DocItem docItem = ListItem2.getItem(entry);
	if (docItem.isPublic) {
	    return;
	}
	showItemMenu(docItem, x, y, false);
    }

    /**
     * Searches the start class file (mode 2) for code using item. For a node, start and end are
     * the same record and the member's own declaration is searched too (position -1); for an edge,
     * start is the head and end the tail. The result becomes a popup whose ArrayEditor carries
     * what handleMenuAction needs, or in expand mode goes straight to listeners' showLines.
     */
    private void showItemMenu(DocItem item, int x, int y, boolean isExpand) {
	CodeState state = new CodeState();
	FileRecord end;
	FileRecord start;
	if (cachedSelection instanceof GraphNodeView) {
	    state.position = -1;
	    start = end = ((GraphNodeView) cachedSelection).nodeData;
	} else {
	    start = ((GraphNodeView) ((ClassEdge) cachedSelection).getHead()).nodeData;
	    end = ((GraphNodeView) ((ClassEdge) cachedSelection).getTail()).nodeData;
	}
	RelativeFile file = start.classFile;
	if (file == null) {
	    MessageDialog.showError(nodeList, stringTable[306]);
	    return;
	}
	String label = start.className;
	String title = item.name;
	state.memberName = title;
	state.memberSignature = item.descriptor;
	state.className = end.className;
	// A member named like the class itself is searched under stringTable[304].
	if (state.className.equals(title)) {
	    state.memberName = stringTable[304];
	}
	state.timestamp = start.fileTime;
	String path;
	// label, the start class, limits a JAR scan to that class's entry.
	String error = loadClassInfo(new FileEntry(file, start.sourceFile, start.file, null, false), null, null, label, state, 2);
	if (error != null) {
	    MessageDialog.showError(nodeList, stringTable[308] + error);
	    return;
	}
	List selection = new ArrayList(state.refLines);
	// ownRefIndex stays non-negative only when no declared member of the class reset it in
	// readMembers or readMembersWithSources; only then are references through the class itself
	// added.
	if (state.ownRefIndex >= 0) {
	    selection.addAll(state.ownRefLines);
	}
	// In expand mode the declaration position is included as well.
	if (isExpand && state.position >= 0 && !selection.contains(state.position)) {
	    selection.add(state.position);
	}
	Collections.sort(selection);
	path = start.file.getPath();
	boolean isSource = path.endsWith(stringTable[69]);
	if (isExpand) {
	    if (isSource && listeners != null) {
		for (int i = 0; i < listeners.size(); ++i) {
		    ((GraphListener) listeners.get(i)).showLines(path, selection, false);
		}
	    }
	    return;
	}
	String docUrl = item.findDocUrl();
	boolean noLines = state.position < 0 && selection.size() <= 0;
	// Error text: stringTable[307] by default, [305] when no matching reference constant was
	// found, and [309] or [312] (method or field) when no method had mapping pairs, which
	// overrides the others.
	if (noLines && docUrl == null) {
	    String error2;
	    error2 = stringTable[307];
	    if (state.refIndex < 0 && state.ownRefIndex < 0) {
		error2 = stringTable[305];
	    }
	    if ((state.flags & 1) == 0) {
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
		leftList.add(null);
	    }
	}
	if (!noLines) {
	    if (!isSource) {
		leftList.add(new AcceleratedMenuItem(stringTable[121]));
	    } else {
		if (state.position >= 0) {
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
		    // Up to ten line items; exactly eleven shows the eleventh too, and more shows one item
		    // with the remaining count, whose command stringTable[120] handleMenuAction ignores.
		    // Example: 15 lines give ten items and "5" plus stringTable[311].
		    int i = 0;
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
	// These fields are read back by handleMenuAction when an item is chosen.
	menu.items = selection;
	menu.index = state.position;
	menu.typeName = path;
	menu.valueText = end.className;
	menu.label = label;
	menu.value2 = docUrl;
	menu.editor = item;
	menu.show(nodeList, x, y);
    }

  private static final int FLAG_BIT0 = 1;
  private static final int FLAG_BIT1 = 2;
  private static final int FLAG_BIT25 = 33554432;
  private static final int FLAG_BIT26 = 67108864;
  private static final int FLAG_BIT27 = 134217728;
  private static final int FLAG_BIT28 = 268435456;
  private static final int FLAG_BIT29 = 536870912;
  private static final int STYLE_BIT1 = 2;
  private static final int STYLE_BIT2 = 4;
  private static final int STYLE_BIT3 = 8;
  private static final int STYLE_NONE = 0;
  private static final int STYLE_BIT6 = 64;
  public static final int VIEW_TYPE = 4;

  // Handles the items of the class member popup menus
  void handleMenuAction(ActionEvent a) {
    String commandText = a.getActionCommand();
    JComponent source = (JComponent) a.getSource();
    // The popup is the parent of the chosen item and carries the data set in showItemMenu.
    ArrayEditor editor = (ArrayEditor) source.getParent();
    if (commandText.equals(stringTable[120])) {
      return;
    } else if (commandText.equals(stringTable[121])) {
      // Dump class member menu

      List spans = editor.items;
      // Writes a report: a header message, the declaration position if known, then one message per
      // line, the last one with level 2. A path that is no source file is replaced by
      // stringTable[124].
      int typeIndex = editor.index;
      String rawPath = editor.typeName;
      if (!rawPath.endsWith(stringTable[69]))
        rawPath = stringTable[124];

      ActionManager.getInstance().refreshUi();
      ActionManager.writeSecondaryMessage(stringTable[115] + editor.valueText + "." + editor.editor.name + stringTable[123] + editor.label + stringTable[96], 1);
      if (typeIndex >= 0) {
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
        // stringTable[118] differs from stringTable[122] only by passing localEdges true.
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
          l1.onOpen(editor.typeName, null);
        }
      }

    } else if (commandText.equals(stringTable[77])) {
      if (editor.value2 != null)
        HelpWindow.openUrlString(editor.value2, true, getContentContainer());

    } else {
      // Any other command is taken as a line number from the right list; text that is not a number
      // does nothing.
      int line = 0;
      try {
        line = Integer.parseInt(commandText);
      } catch (NumberFormatException nfe) {
        return;
      }
      for (int j5 = 0; j5 < listeners.size(); j5++) {
        GraphListener l2 = (GraphListener) listeners.get(j5);
        l2.onSelect(editor.typeName, line);
      }

    }
  }

  /**
   * Builds the node menu once and reuses it, filling in the clicked node's context each time.
   * Items are enabled as follows: toggleA and toggleB need a file path, toggleC a placeholder,
   * toggleD a file and a loaded class, toggleE a file, a name with prefix stringTable[84] or [78],
   * or a resource URL found for the name.
   */
  public void flglNodePopup(Node node, Component ui, int wX, int wY) {
    // Is a node in scope?
    if (!(node instanceof GraphNodeView)) {
      flglBackgroundPopup(ui, wX, wY);
      return;
    }

    GraphNodeView fileNode = (GraphNodeView) node;
    FileRecord record = fileNode.nodeData;
    String keyLabel = record.className;

    if (nodePopup == null) {
      toggleA = new AcceleratedMenuItem(stringTable[76]);
      toggleB = new AcceleratedMenuItem(stringTable[75]);
      toggleC = new AcceleratedMenuItem(stringTable[83]);
      toggleD = new AcceleratedMenuItem(stringTable[79]);
      toggleE = new AcceleratedMenuItem(stringTable[80]);
      nodePopup = new PendingFileContext(new Object[]{
          stringTable[81], stringTable[82], toggleA, toggleB, stringTable[54],
          toggleC, toggleD, toggleE,
          new ShortcutMenu(65535, stringTable[71], '\0', null, false, stringTable[73], this)
      }, new ToolbarActionHandler(this));
    }
    nodePopup.node = node;
    nodePopup.contextName = keyLabel;
    nodePopup.component = ui;

    Object linkTarget = null;
    if (record.file != null && !record.file.getAbsolutePath().endsWith(stringTable[69])) {
      Object fileTarget = null;
    }
    nodePopup.path = record.file == null ? null : record.file.getAbsolutePath();
    toggleA.setEnabled(nodePopup.path != null);
    toggleB.setEnabled(nodePopup.path != null);

    nodePopup.file = record.file;
    toggleC.setEnabled((record.flags & 0x100000L) != 0L);
    toggleD.setEnabled(nodePopup.file != null && (record.flags & 0x100000L) == 0L);
    nodePopup.flag = (record.flags & 0x100000L) == 0L;

    boolean siteFlag = keyLabel != null && (keyLabel.startsWith(stringTable[84]) || keyLabel.startsWith(stringTable[78]));
    nodePopup.title = null;
    if (nodePopup.file == null && !siteFlag && keyLabel != null) {
      nodePopup.title = ActionManager.findResourceUrl(project, false, keyLabel, null);
    }
    toggleE.setEnabled(nodePopup.file != null || siteFlag || nodePopup.title != null);
    // With a file the item reads stringTable[80], otherwise stringTable[77].
    toggleE.setText(nodePopup.file != null ? stringTable[80] : stringTable[77]);
    nodePopup.show(ui, wX, wY);
  }

  /**
   * Other edges get the background menu; the edge menu is built once and reused.
   */
  public void flglEdgePopup(Edge edge, Component ui, int wX, int wY) {
    // Is an edge in scope?
    if (!(edge instanceof ClassEdge)) {
      flglBackgroundPopup(ui, wX, wY);
      return;
    }

    if (edgePopup == null) {
      edgePopup = new EdgeComboItem(new Object[]{
          stringTable[74], stringTable[72], new ShortcutMenu(65535, stringTable[71], '\0', null, false, stringTable[73], this)
      }, new ToolbarActionListener(this));
    }
    edgePopup.edge = edge;
    edgePopup.show(ui, wX, wY);
  }

  public void flglBackgroundPopup(Component ui, int wX, int wY) {
    if (backgroundPopup == null) {
      backgroundPopup = new ObjectPopupMenu(new Object[]{
          stringTable[72], new ShortcutMenu(65535, stringTable[71], '\0', null, false, stringTable[73], this)
      }, new FrameActionListener(this));
    }
    backgroundPopup.show(ui, wX, wY);
  }

  // Misc

  final void showNodeChooser(String title, String label) {
    // The array is sized by a first pass with the same filter as the fill pass (class name
    // present, background colorSwatches[0]) plus two fixed entries. Arrays.sort needs every slot
    // filled, so both filters must stay equal.
    Graph graph = layout.getGraph();

    int targetN = 2;
    for (Node candidateNode = graph.firstNode(); candidateNode != null; candidateNode = graph.nextNode(candidateNode)) {
      GraphNodeView candidateAux = (GraphNodeView) candidateNode;
      if (candidateAux.nodeData.className == null)
        continue;
      if (candidateNode.getBackground().equals(colorSwatches[0].color))
        targetN++;
    }

    String[] keys = new String[targetN];
    int sourceN = 0;

    // Helpful defaults
    keys[sourceN++] = stringTable[113];
    keys[sourceN++] = stringTable[114];

    // activeKey stays "" unless the selected node is one of the listed ones.
    Node activeNode = layout.getSelectedNode();
    // Focused value: unassigned
    String activeKey = "";

    for (Node node = graph.firstNode(); node != null; node = graph.nextNode(node)) {
      GraphNodeView sourceAux = (GraphNodeView) node;
      FileRecord record = sourceAux.nodeData;
      if (record.className == null)
        continue;

      if (!node.getBackground().equals(colorSwatches[0].color))
        continue;
      keys[sourceN++] = record.className;
      if (node == activeNode) {
        activeKey = record.className;
      }
    }

    Arrays.sort(keys);
    new RecentItemsDialog(frame, title, label, this, keys, activeKey, 0);
  }

  public void showMessage(String path, String selOrUrl, Component comp, int flags) {
    launchHelper(path, selOrUrl, comp, flags);
  }

  /**
   * Opens with new project settings in mode 3, passing alignButtonF's state and bit 0x1 of flags.
   */
  final void launchHelper(String path, String selOrUrl, Component comp, int flags) {
    Settings settings = project.createSettings();
    settings.setCurrentMode(3);
    DocumentFrame.openProjectFileWith(path, selOrUrl, project, settings, null, alignButtonF.getState(), comp, (flags & 1) != 0);
  }

  // * Bookkeeping Functions

  public void accept(LocatedName[] entries) {
    // Removes the entries between dividerCount and the last item, then inserts the new ones there.
    // Example: dividerCount 5 with 8 items removes indexes 5 and 6, keeping the last, and inserts
    // the new entries at 5, 6 and on.
    int codeLength = helpMenu.getMenuComponentCount();
    for (int i = this.dividerCount; i < codeLength - 1; i++) {
      helpMenu.remove(this.dividerCount);
    }
    for (int i = 0; i < entries.length; i++) {
      JMenuItem entry = new AcceleratedMenuItem(entries[i].getName(), entries[i].getLocation());
      entry.addActionListener(menuListener2);
      helpMenu.insert(entry, this.dividerCount + i);
    }
  }

  /**
   * Updates the look of the popups built so far, and of rightSplit in internal mode, after a
   * look-and-feel change.
   */
  public void refreshUi() {
    if (entryMenu != null)
      SwingUtilities.updateComponentTreeUI(entryMenu);
    if (borderB != null)
      SwingUtilities.updateComponentTreeUI(borderB);
    if (borderC != null)
      SwingUtilities.updateComponentTreeUI(borderC);
    if (nodePopup != null)
      SwingUtilities.updateComponentTreeUI(nodePopup);
    if (edgePopup != null)
      SwingUtilities.updateComponentTreeUI(edgePopup);
    if (backgroundPopup != null)
      SwingUtilities.updateComponentTreeUI(backgroundPopup);
    if (this.internalFrame != null)
      SwingUtilities.updateComponentTreeUI(rightSplit);
  }

  @Override
  protected void registerActive() {
    // The class list moves into the main tabs after the tab stringTable[31], and the shared card
    // panel shows this view's browser panel.
    super.registerActive();
    ActionManager.getInstance().removeTab();

    this.moveTabWithinPane(leftScrollPane, stringTable[70], stringTable[31]);

    browserCards.selectCard(browserPanel);
    updateStatusLabels();
  }

  // * Split mode functions

  private static ComboCardPanel getBrowserPanel() {
    // Shared by every view; the first call also registers a LookAndFeelRefresher.
    if (browserCards != null)
      return browserCards;

    browserCards = new ComboCardPanel();
    StartupHook.register(new LookAndFeelRefresher());

    return browserCards;
  }

  /**
   * Moves source from this view's tabs into the shared card panel, adding target to the main tabs
   * when missing while keeping their selection. The local tabPane declared below is the main tab
   * pane and shadows the field.
   */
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
   * Moves target into the main tabs after the tab ieName; a null ieName, or an unknown title for
   * which indexOfTab returns -1, puts it first. The local tabPane again shadows the field.
   */
  private void moveTabWithinPane(JComponent target, String newName, String ieName) {
    if (tabPane.indexOfComponent(target) < 0)
      return;
    tabPane.remove(target);

    JTabbedPane tabPane = ActionManager.getInstance().getMainTabs();
    Component selComp = tabPane.getSelectedComponent();

    tabPane.insertTab(newName, null, target, null, ieName == null ? 0 : tabPane.indexOfTab(ieName) + 1);
    if (selComp != null)
      tabPane.setSelectedComponent(selComp);
  }

  @Override
  protected void unregisterActive() {
    // While attachPanels is converting, the class list is not moved back.
    super.unregisterActive();
    ActionManager.getInstance().addTab();

    if (converting)
      return;
    addTabIfAbsent(leftScrollPane, stringTable[70], stringTable[103]);
  }

  /**
   * Brings source back from the main tabs into this view's tabs after the tab called name, or
   * first when that title is unknown. The local tabPane is the main tab pane; a moved tab that was
   * selected stays selected here, otherwise the main selection is kept.
   */
  private void addTabIfAbsent(Component source, String text, String name) {
    if (tabPane.indexOfComponent(source) >= 0)
      return;
    JTabbedPane tabPane = ActionManager.getInstance().getMainTabs();

    Component selComp = tabPane.getSelectedComponent();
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

  /**
   * Moves target out of the shared card panel into this view's tabs; an emptied card panel leaves
   * the main tabs, and if it was selected, target is selected here instead.
   */
  private void addTabReplacingPanel(Component target, ComboCardPanel source, String title, String insertionName) {
    if (tabPane.indexOfComponent(target) >= 0)
      return;
    source.removeCard(target);
    JTabbedPane tabPane = ActionManager.getInstance().getMainTabs();

    Component selComp = tabPane.getSelectedComponent();
    if (source.isEmpty()) {
      if (selComp == source) {
        tabPane.setSelectedIndex(0);
      }
      tabPane.remove(source);
    }

    int insertionIndex = insertionName == null ? 0 : this.tabPane.indexOfTab(insertionName) + 1;
    this.tabPane.insertTab(title, null, target, null, insertionIndex);
    if (selComp == source) {
      this.tabPane.setSelectedComponent(target);
    } else if (selComp != null) {
      tabPane.setSelectedComponent(selComp);
    }
  }

  // * Internal/external mode functions

  @Override
  public void convertToInternal() {
    // The canvas returns from rightSplit to the bottom of mainSplit, and the always-on-top toggle
    // is hidden.
    if (this.internalFrame != null)
      return;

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
    // In internal mode with cascade mode 1 the icon toolbar is removed from the content panel;
    // otherwise it is added at position stringTable[127] when missing. Its visibility follows
    // canCascade.
    int selectionKind = getCascadeMode();
    if (this.internalFrame != null && selectionKind == 1) {
      this.contentPanel.remove(this.iconToolBar);
    } else if (!this.contentPanel.isAncestorOf(this.iconToolBar)) {
      this.iconToolBar.updateUI();
      this.iconToolBar.setOrientation(SwingConstants.HORIZONTAL);
      this.contentPanel.add(this.iconToolBar, stringTable[127]);
    }
    this.updateToolBar();
    this.iconToolBar.setVisible(canCascade());
  }

  @Override
  public void onMenuChanged() {
    this.footerPanel.setVisible(canTile());
  }

  @Override
  public void convertToExternal() {
    attachPanels(false);
  }

  /**
   * Moves the canvas into rightSplit beside the tabs. keepFrame true, used when the window starts
   * external, skips the conversion; false converts only if not already external. The browser and
   * class list then return to this view's tabs and the divider goes to a quarter.
   */
  public void attachPanels(boolean keepFrame) {
    if (!keepFrame && this.externalFrame != null)
      return;

    this.mainSplit.setBottomComponent(rightSplit);
    this.rightSplit.setRightComponent(canvas);
    if (!keepFrame) {
      // converting is true only while super.convertToExternal runs. unregisterActive skips re-adding
      // the tab while it is set.
      converting = true;
      if (floatingToggle != null) {
        this.floatingToggle.setVisible(true);
      }
      super.convertToExternal();
      if (floatingToggle != null) {
        this.floatingToggle.setSelected(this.externalFrame.isAlwaysOnTop());
      }
      converting = false;
    }
    Component selComp = ActionManager.getInstance().getMainTabs().getSelectedComponent();
    addTabReplacingPanel(browserPanel, getBrowserPanel(), stringTable[103], null);
    addTabIfAbsent(leftScrollPane, stringTable[70], stringTable[103]);
    if (tabPane.indexOfComponent(selComp) >= 0) {
      tabPane.setSelectedComponent(selComp);
    }
    this.rightSplit.setDividerLocation(0.25);
  }

  // Makes each timestamp file older than the source file it belongs to
  private void invalidateTimestamps() {
    // Example: a source modified at time 1000 makes its class file 999; sources reporting time 0
    // are skipped.
    for (Iterator it = this.nodeMap.values().iterator(); it.hasNext(); ) {
      FileRecord record = (FileRecord) it.next();
      if (record.file != null && record.file.getName().endsWith(stringTable[69]) && record.classFile != null) {
        long lastModified = record.file.lastModified();
        if (lastModified > 0L) {
          record.classFile.setLastModified(lastModified - 1L);
        }
      }
    }
  }

  /**
   * Makes one FileKey per source file that has a class file, and links units along graph edges
   * from head unit to tail unit. Units no other unit reaches become top-level, are joined by
   * project source files absent from the graph, and go to a FileBatchListener started with
   * callback.
   */
  private void rebuildFiles(ActionCallback callback) {
    Map units = new HashMap();
    for (Iterator it = this.nodeMap.values().iterator(); it.hasNext(); ) {
      FileRecord record = (FileRecord) it.next();
      if (record.file != null && record.file.getName().endsWith(stringTable[69]) && record.classFile != null) {
        FileKey unit = new FileKey();
        unit.file = record.file;
        units.put(record.file, unit);
      }
    }

    // Link the units along the graph's edges
    Iterator edges = layout.getGraph().getEdges();
    while (edges.hasNext()) {
      Edge edge = (Edge) edges.next();
      FileRecord headRecord = ((GraphNodeView) edge.getHead()).nodeData;
      if (headRecord == null)
        continue;
      FileRecord tailRecord = ((GraphNodeView) edge.getTail()).nodeData;
      if (tailRecord == null)
        continue;
      File headFile = headRecord.file;
      if (headFile == null)
        continue;
      FileKey headUnit = (FileKey) units.get(headFile);
      if (headUnit == null)
        continue;
      File tailFile = tailRecord.file;
      if (tailFile == null)
        continue;
      FileKey tailUnit = (FileKey) units.get(tailFile);
      if (tailUnit == null)
        continue;
      headUnit.watchers.add(tailUnit);
    }

    // Each unit not yet visited is added, then removes everything it reaches from topLevel.
    // Example: A reaches B; if B is visited first it is added, then dropped once A reaches it. In
    // a cycle A-B-A only the first unit visited stays.
    Set topLevel = new HashSet();
    for (Iterator it = units.values().iterator(); it.hasNext(); ) {
      FileKey unit = (FileKey) it.next();
      if (unit.initialized)
        continue;
      topLevel.add(unit);
      markReachable(unit, topLevel, unit);
    }

    List pending = new ArrayList(topLevel);
    List projectFiles = new ArrayList(project.getFiles());
    for (int i = 0; i < projectFiles.size(); i++) {
      File file = (File) projectFiles.get(i);
      if (file.getName().endsWith(stringTable[69]) && !units.containsKey(file)) {
        FileKey unit = new FileKey();
        unit.file = file;
        pending.add(unit);
      }
    }

    if (pending.size() > 0) {
      FileBatchListener task = new FileBatchListener(this, null);
      FileBatchListener.setFiles(task, pending);
      FileBatchListener.setTask(task, callback);
      task.onChange(false, 0, false);
    }
  }

  // Removes every unit reachable from the given one from the top-level set
  private static void markReachable(FileKey unit, Set topLevel, FileKey start) {
    // start is skipped so a cycle cannot remove its own first unit; visited units are not entered
    // again, which ends the recursion.
    unit.initialized = true;
    for (Iterator it = unit.watchers.iterator(); it.hasNext(); ) {
      FileKey dependency = (FileKey) it.next();
      if (dependency == start)
        continue;
      topLevel.remove(dependency);
      if (dependency.initialized)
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
    // Runs the tool at stringTable[88]/stringTable[87] under the project directory. Option bits: 8
    // for alignButtonA, 32 for alignButtonB, 512 for alignButtonD; the search text is passed only
    // while the search bar shows.
    File file = this.project.getFile().getParentFile();
    if (file == null)
      return;

    File toolPath = new File(file, stringTable[88] + File.separator + stringTable[87]);
    String script = this.toolBar.isVisible() ? this.searchField.getText() : null;
    DocumentFrame.runFile(toolPath.getAbsolutePath(), "",
        3, (this.alignButtonA.getState() ? 8 : 0) | (this.alignButtonB.getState() ? 32 : 0) | (this.alignButtonD.getState() ? 512 : 0),
        this.project, false, script, getContentContainer(), null);
  }

  /**
   * Picks the class to run or compile by record flag: 0x10000 for exactPath, 0x80000 for account,
   * otherwise 0x40000, set for a public static member named stringTable[326]. One match is used
   * directly; several open a chooser with the last choice preselected; none shows an error.
   */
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

    FileRecord chosen = null;
    if (items.size() > 1) {
      int preselect = -1;
      if (this.lastChosenName != null) {
        for (int i = 0; i < items.size(); i++) {
          if (!((FileRecord) items.get(i)).className.equals(this.lastChosenName))
            continue;

          preselect = i;
          break;
        }
      }

      int choice = new ListSelectDialog(this, frame, getContentContainer(), items, preselect, exactPath ? stringTable[107] : (account
          ? stringTable[104] : stringTable[110]), exactPath ? stringTable[112] : (account ? stringTable[109] : stringTable[106])).showDialog();
      if (choice < 0)
        return;
      chosen = (FileRecord) items.get(choice);
    } else {
      chosen = (FileRecord) items.get(0);
    }
    this.lastChosenName = chosen.className;

    String script = this.toolBar.isVisible() ? this.searchField.getText() : null;
    if (file) {
      DocumentFrame.compileFile(chosen.classFile.getAbsolutePath(), chosen.className,
          3, (this.alignButtonA.getState() ? 8 : 0) | (this.alignButtonB.getState() ? 32 : 0) | (this.alignButtonD.getState() ? 512 : 0),
          this.project, account, script, getContentContainer(), callback);
    } else {
      DocumentFrame.runFile(chosen.classFile.getAbsolutePath(), chosen.className,
          3, (this.alignButtonA.getState() ? 8 : 0) | (this.alignButtonB.getState() ? 32 : 0) | (this.alignButtonD.getState() ? 512 : 0),
          this.project, account, script, getContentContainer(), callback);
    }
  }

  /**
   * Records with a class file and any of the given bits, in natural order.
   */
  private List collectRecordsByFlags(long flags) {
    List results = new ArrayList();
    for (Iterator it = this.nodeMap.values().iterator(); it.hasNext(); ) {
      FileRecord record = (FileRecord) it.next();
      if (record.classFile == null)
        continue;
      if ((record.flags & flags) == 0L)
        continue;

      results.add(record);
    }
    Collections.sort(results);
    return results;
  }



	// Serialized window state: state flags, bounds, and the project file path on the next line.
	@Override
	protected StringBuilder getDisplayName() {
		// Format: '*', then '2' for a pending icon, '1' minimized or '0', then external, maximized
		// and showing as '0' or '1', the bounds, the state count, a newline and the project path.
		// Example: a shown external window, neither minimized nor maximized, starts "*0101".
		StringBuilder builder = new StringBuilder();
		builder.append('*');
		if (isIconPending())
			builder.append('2');
		else
			builder.append(isMinimized() ? '1' : '0');
		builder.append(this.externalFrame == null ? '0' : '1');
		boolean maximized;
		if (this.internalFrame != null && this.internalFrame.isMaximum())
			maximized = true;
		else if (this.internalFrame == null && this.maximized)
			maximized = true;
		else
			maximized = false;
		builder.append(maximized ? '1' : '0');
		builder.append(isShowing() ? '1' : '0');
		builder.append(getBoundsString());
		builder.append(BoundsFormat.format(getStateController().getCount()));
		builder.append('\n');
		File file = project.getFile();
		String filePath = file != null ? file.getAbsolutePath() : stringTable[221];
		builder.append(filePath);
		return builder;
	}

	private void rememberSize() {
		// While maximized, the normal (restored) bounds are kept, so the remembered size is not
		// the maximized one. savedWidth receives the width and savedHeight the height.
		if (this.internalFrame != null && this.internalFrame.isMaximum()) {
			Rectangle normalBounds = this.internalFrame.getNormalBounds();
			savedWidth = normalBounds.width;
			savedHeight = normalBounds.height;
		}
		else {
			savedWidth = getWindowContainer().getWidth();
			savedHeight = getWindowContainer().getHeight();
		}
	}

	@Override
	protected void resizeDefault() {
		// Half the available width and 90% of the height, but never below the minimum size.
		// Example: 1600 x 1000 available gives 800 x 900.
		Dimension availableSize = getAvailableSize(true);
		int halfWidth = availableSize.width * 1 / 2;
		int availableHeight = availableSize.height * 9 / 10;
		Dimension minimumSize = getWindowContainer().getMinimumSize();
		int width = halfWidth >= minimumSize.width ? halfWidth : minimumSize.width;
		int height = availableHeight >= minimumSize.height ? availableHeight : minimumSize.height;
		getWindowContainer().setSize(width, height);
	}

	/**
	 * Strips the dotted sourceDir, as a path, from the end of file, appends javaSuffix and puts
	 * the package path back. Example: "/p/src/com/foo", "com.foo", "bin" gives
	 * "/p/src/bin/com/foo". Without that ending it returns file plus javaSuffix, and an empty
	 * javaSuffix leaves the directory itself.
	 */
	public static File resolveSourceFile(File file, String sourceDir, String javaSuffix) {
		String filePath = file.getAbsolutePath();
		boolean isPackagePath = false;
		String packagePath = null;
		if (sourceDir.length() > 0) {
			packagePath = File.separator + sourceDir.replace('.', File.separatorChar);
			if (filePath.endsWith(packagePath)) {
				filePath = filePath.substring(0, filePath.length() - packagePath.length());
				isPackagePath = true;
			}
		}
		File baseDir = new File(filePath);
		if (javaSuffix.length() > 0)
			baseDir = new File(baseDir, javaSuffix);
		return isPackagePath ? new File(baseDir, packagePath) : baseDir;
	}

	/**
	 * Uses the first file ending in stringTable[69] in the project's set order; an empty project
	 * or no such file shows an error instead.
	 */
	private void openFromProjectList(Component parent, ActionCallback callback) {
		if (!RunController.confirmSessionsClosing(0, parent, null, stringTable[14], true))
			return;
		Set fileEntries = project.getFiles();
		if (fileEntries.size() == 0) {
			MessageDialog.showError(parent, stringTable[86]);
			return;
		}
		Iterator iterator = fileEntries.iterator();
		File selectedFile = null;
		while (iterator.hasNext()) {
			File file = (File) iterator.next();
			if (file.getName().endsWith(stringTable[69])) {
				selectedFile = file;
				break;
			}
		}
		if (selectedFile == null) {
			MessageDialog.showError(parent, stringTable[85]);
			return;
		}
		DocumentFrame.openWithHandler(selectedFile.getAbsolutePath(), stringTable[14], 15, parent,
				new OpenHandler(this), callback, project);
	}

	/**
	 * project.hasJarOption() decides which menu items are visible and the labels of buttonB and
	 * buttonD, then the toolbar is rebuilt to match.
	 */
	public void refreshActions() {
		boolean metadataPresent = project.hasJarOption();
		SwingUtil.setVisibleAndEnabled(helpItem, metadataPresent);
		SwingUtil.setVisibleAndEnabled(buttonA, !metadataPresent);
		SwingUtil.setVisibleAndEnabled(buttonC, !metadataPresent);
		SwingUtil.setVisibleAndEnabled(buttonF, metadataPresent);
		SwingUtil.setVisibleAndEnabled(buttonG, metadataPresent);
		SwingUtil.setVisibleAndEnabled(buttonE, metadataPresent);
		buttonB.setText(metadataPresent ? stringTable[38] : stringTable[40]);
		buttonD.setText(metadataPresent ? stringTable[33] : stringTable[41]);
		rebuildToolbar(metadataPresent);
	}

	private void rebuildToolbar(boolean metadataPresent) {
		SwingUtil.removeListenerRecursive(iconToolBar, this);
		iconToolBar.removeAll();
		menuC = new ToolbarButton(stringTable[10], stringTable[56], stringTable[44], WindowUtils.configFile(stringTable[4]), 0, 4);
		closeButton = new ToolbarButton(stringTable[54], stringTable[6], WindowUtils.configFile(stringTable[57]), 0);
		openButton = new ToolbarButton(stringTable[36], stringTable[5], WindowUtils.configFile(stringTable[42]), 0);
		iconToolBar.addButtons(new AbstractButton[] {
				menuC,
				new ToolbarButton(stringTable[49], stringTable[22], WindowUtils.configFile(stringTable[45]), 0),
				new ToolbarButton(stringTable[31], stringTable[43], WindowUtils.configFile(stringTable[34]), 0),
				new ToolbarButton(stringTable[32], stringTable[53], WindowUtils.configFile(stringTable[7]), 0),
				new ToolbarButton(stringTable[17], stringTable[29], WindowUtils.configFile(stringTable[37]), 0),
				new ToolbarButton(stringTable[24], stringTable[20], WindowUtils.configFile(stringTable[55]), 0),
				openButton, null, closeButton
		}, actionListener);

		if (metadataPresent) {
			fitButton = new ToolbarButton(stringTable[14], stringTable[39], WindowUtils.configFile(stringTable[23]), 0);
			iconToolBar.addButtons(new AbstractButton[] { fitButton }, actionListener);
		}
		if (!metadataPresent) {
			clusterOption = new ToolbarButton(stringTable[19], stringTable[3], WindowUtils.configFile(stringTable[18]), 0);
			iconToolBar.addButtons(new AbstractButton[] { clusterOption }, actionListener);
		}
		if (!metadataPresent) {
			menuE = new ToolbarButton(stringTable[30], stringTable[13], WindowUtils.configFile(stringTable[15]), 0);
			iconToolBar.addButtons(new AbstractButton[] { menuE }, actionListener);
		}
		gridOption = new ToolbarButton(metadataPresent ? stringTable[38] : stringTable[40], stringTable[28]
				+ (metadataPresent ? stringTable[50] : stringTable[52]), WindowUtils.configFile(metadataPresent ? stringTable[18] : stringTable[16]), 0);
		iconToolBar.addButtons(new AbstractButton[] { gridOption }, actionListener);
		menuF = new ToolbarButton(metadataPresent ? stringTable[33] : stringTable[41], stringTable[8]
				+ (metadataPresent ? stringTable[50] : stringTable[52]), WindowUtils.configFile(metadataPresent ? stringTable[15] : stringTable[46]), 0);
		iconToolBar.addButtons(new AbstractButton[] { menuF }, actionListener);
		if (metadataPresent) {
			iconToolBar.addButtons(new AbstractButton[] { new ToolbarButton(stringTable[58], stringTable[12],
					WindowUtils.configFile(stringTable[26]), 0) }, actionListener);
			iconToolBar.addButtons(new AbstractButton[] { new ToolbarButton(stringTable[35], stringTable[9],
					WindowUtils.configFile(stringTable[21]), 0) }, actionListener);
		}
		iconToolBar.addButtons(new AbstractButton[] {
				new ToolbarButton(stringTable[27], stringTable[51], WindowUtils.configFile(stringTable[25]), 0),
				new ToolbarButton(stringTable[47], stringTable[11], WindowUtils.configFile(stringTable[48]), 0) }, actionListener);
		updateToolBar();
		iconToolBar.revalidate();
		iconToolBar.repaint();
	}

	private static void createStatusPanel() {
		if (sidePanelStatic != null)
			return;
		sidePanelStatic = new JPanel(false);
		StartupHook.register(sidePanelStatic);
		sidePanelStatic.setLayout(new FlowLayout(FlowLayout.LEADING, 0, 0));
		leftStatusLabel = new JLabel(" ");
		rightStatusLabel = new BlendedLabel(" ", Color.red, Color.blue);
		sidePanelStatic.add(leftStatusLabel);
		sidePanelStatic.add(rightStatusLabel);
	}

	@Override
	protected JComponent getPanel() {
		createStatusPanel();
		return sidePanelStatic;
	}

	private void updateStatusLabels() {
		createStatusPanel();
		leftStatusLabel.setText(countLabel.getText());
		rightStatusLabel.setText(hiddenCountLabel.getText());
	}

	@Override
	protected JToolBar getToolBar() {
		return iconToolBar;
	}

	public static void setAllFlags(boolean flag) {
		Iterator windowIterator = getWindows().iterator();
		while (windowIterator.hasNext()) {
			ManagedWindow managed = (ManagedWindow) windowIterator.next();
			if (!(managed instanceof DependencyView))
				continue;
			((DependencyView) managed).setFlag(flag);
		}
	}

	void setFlag(boolean flag) {
		SwingUtil.setVisibleAndEnabled(autoSaveOption, flag);
	}

	/** True when the application mode offers the auto-save option that setFlag shows. */
	static boolean isAutoRunEnabled() {
		return ActionManager.getInstance().getApplicationMode() != ActionCategory.NONE;
	}

	@Override
	public String getTypeName() {
		return settingKey;
	}

	private static List getDroppedFiles(DropTargetDropEvent event) {
		try {
			Object data = event.getTransferable()
					.getTransferData(DataFlavor.javaFileListFlavor);
			return (List) data;
		}
		catch (IOException e) {
			return null;
		}
		catch (UnsupportedFlavorException e) {
			return null;
		}
	}

	static char[] xorChars(String input) {
		char[] data = input.toCharArray();
		if (data.length == 1)
			data[0] ^= 105;
		return data;
	}

	// XOR-decodes an encoded literal with a repeating five-value key.
	static String decodeString(char[] data) {
		int length = data.length;
		for (int index = 0; index < length; index++) {
			char key;
			switch (index % 5) {
				case 0:
					key = 13;
					break;
				case 1:
					key = 18;
					break;
				case 2:
					key = 113;
					break;
				case 3:
					key = 41;
					break;
				default:
					key = 105;
					break;
			}
			data[index] ^= key;
		}
		return new String(data).intern();
	}
}
