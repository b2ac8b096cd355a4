package unnamed;

import flgl.Layout;
import flgl.LayoutDoubleClickObserver;
import flgl.LayoutSelectionObserver;
import flgl.ScaleControlPanel;
import flgl.ScrolledLayoutCanvas;
import flgl.graph.EdgeGlobalProperties;
import flgl.graph.GMLGraphFactory;
import flgl.graph.Node;
import flgl.graph.NodeGlobalProperties;
import flgl.util.DPoint;
import java.awt.TexturePaint;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionListener;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.util.List;
import java.util.Map;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.border.Border;
import javax.swing.event.ListSelectionListener;

/**
 * Swing editor view around one flgl Layout shown in a ScrolledLayoutCanvas. It receives action,
 * drop, layout double-click, selection and popup, array, file-set and message events. Most display
 * and interaction state lives as bit flags in displayOptions and displayFlags.
 */
public class DependencyView extends BaseEditor
    implements ActionListener, DropTargetListener,
        LayoutDoubleClickObserver, LayoutSelectionObserver, Layout.PopupObserver, ArrayListener,
        FileSetListener, MessageHandler
{
    ProjectFile project;

    NodeGlobalProperties nodeProperties = new NodeGlobalProperties();
    /**
     * Unlike nodeProperties, this stays null until assigned.
     */
    EdgeGlobalProperties edgeProperties;

    private static final int FLAG_SELECT_NODE      = 0x1;
    private static final int FLAG_MENU_ITEM        = 0x2;
    private static final int FLAG_DEFAULT_A        = 0x4;
    private static final int FLAG_SELECT_PORT      = 0x8;
    private static final int FLAG_DRAG             = 0x10;
    private static final int FLAG_ZOOM             = 0x20;
    private static final int FLAG_PAN              = 0x40;

    /**
     * 0x7f is the OR of the seven interaction flags 0x1 to 0x40. Any new interaction bit must also
     * be added here.
     */
    private static final int MASK_INTERACTION      = 0x7f;

    private static final int FLAG_BIT_16           = 0x10000;
    private static final int FLAG_BIT_17           = 0x20000;
    private static final int FLAG_MODE_C           = 0x40000;
    private static final int FLAG_BIT_19           = 0x80000;
    /**
     * 0xf0000 covers exactly FLAG_BIT_16 to FLAG_BIT_19. FLAG_MODE_M (0x100000) is the next bit up
     * and lies outside this mask.
     */
    private static final int FLAG_MASK_HIGH        = 0xf0000;

    private static final int FLAG_HIDDEN_NODE      = 0x1000000;
    private static final int CLASS_FROM_PATH       = 0x2000000;
    private static final int FLAG_MODE_G           = 0x4000000;
    private static final int FLAG_MODE_H           = 0x8000000;
    private static final int FLAG_MODE_I           = 0x10000000;
    private static final int FLAG_MODE_J           = 0x20000000;

    /**
     * Although declared among the high flags, 0x80 sits in the low byte just above
     * MASK_INTERACTION, so clearing the interaction mask leaves it untouched.
     */
    private static final int FLAG_AUX_VISIBLE      = 0x80;
    private static final int FLAG_BIT_30           = 0x40000000;
    /**
     * This is the int sign bit, so any displayOptions with it set is negative. Test it with
     * (displayOptions & FLAG_MODE_SIGN) != 0, never with > 0.
     */
    private static final int FLAG_MODE_SIGN        = 0x80000000;
    private static final int FLAG_MODE_M           = 0x100000;

    /**
     * 0x70f007f sets all of MASK_INTERACTION (0x7f), all of FLAG_MASK_HIGH (0xf0000) and
     * FLAG_HIDDEN_NODE, CLASS_FROM_PATH and FLAG_MODE_G (0x7000000). FLAG_AUX_VISIBLE,
     * FLAG_MODE_M, FLAG_MODE_H to FLAG_MODE_J, FLAG_BIT_30 and FLAG_MODE_SIGN start clear.
     * Recompute this literal if any of those constants move.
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
     * FLAG_VIEW_A | B | D | H gives 0x8b, so C, E, F and G start off.
     */
    int displayFlags = FLAG_VIEW_A | FLAG_VIEW_B | FLAG_VIEW_D |
                    FLAG_VIEW_H;

    private static final int ZOOM_NONE             = 0;
    private static final int ZOOM_IN               = 1;
    private static final int ZOOM_OUT              = 2;
    /**
     * 0 equals ZOOM_NONE, so a new view starts with no zoom mode.
     */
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
     * Instance initializers run on every construction, so strings must already hold at least 257
     * entries. Otherwise the constructor fails with NullPointerException or
     * ArrayIndexOutOfBoundsException.
     */
    private String settingKey = DependencyView.strings[249];

    private String defaultTitle = DependencyView.strings[256];
    Layout layout = new Layout();

    private JLabel countLabel;
    private JLabel coordLabel;
    
    ScrolledLayoutCanvas canvas;
    private ScaleControlPanel scaleControl;
    private AcceleratedMenuItem runAction;
    private CheckItem cb4;
    private CheckItem cb5;
    private CheckItem cb6;
    private CheckItem cb7;
    private CheckItem cb8;
    private CheckItem cb9;

    private JToolBar toolBar;
    private JTextField searchField;
    private ShortcutMenu helpMenu;
    private int itemCount;

    private CheckItem[] displayToggles;
    private CheckItem[] displayToggles2;
    private CheckItem[] displayToggles3;
    private CheckItem[] edgeColorItems;
    private CheckItem[] fontItems;
    private CheckItem separatorItem;

    private JCheckBox[] optionBoxes;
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

    /**
     * This runs as a field initializer, before the constructor body. The listener receives this
     * while every field declared below is still null, zero or false.
     */
    private ActionListener menuListener2 = new MenuActionListener(this);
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

    private boolean dirty5;

    private static final int DRAG_NONE = 0;

    private static final int DRAG_MOVE = 1;
    private static final int DRAG_RESIZE = 2;
    private DPoint anchorPoint;
    /**
     * All three are negative, so none can equal an index of 0 or above.
     */
    private static final int HIT_NONE = -1;
    private static final int HIT_HANDLE = -2;
    private static final int HIT_BODY = -3;
    private static final int FLAG_HIT_ACTIVE = 1;
    private ListEntry nodeSizeAction;
    private ListEntry nodeLabelAction;
    private ListEntry edgeLabelAction;
    private ListEntry separatorItemAction;
    private ListEntry edgeStyleAction;
    private boolean[] deprecatedFlag;
    private int[] lookupIndexes;

    static String[] stringTable;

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

    /**
     * These long flags use bits 16 to 21, from 0x10000L (E) up to 0x200000L (D), and do not follow
     * letter order. Being long, masks built from them must not be narrowed to int.
     */
    private static final long FLAG_LONG_A          = 0x40000L;
    private static final long FLAG_LONG_B          = 0x80000L;
    private static final long FLAG_LONG_C          = 0x100000L;
    private static final long FLAG_LONG_D          = 0x200000L;
    private static final long FLAG_LONG_E          = 0x10000L;
    private static final long FLAG_LONG_F          = 0x20000L;

    private static final int KIND_NONE             = 0;

    private static final int KIND_FIRST            = 1;
    private static final int KIND_SECOND           = 2;
    int activeKind;
    Map nodeMap;
    static int[] defaultValues;

    /**
     * Static paints are shared by all instances and stay null until assigned.
     */
    static TexturePaint crossPaint;
    static TexturePaint slashPaint;

    static TexturePaint gridPaint;
    static TexturePaint horizontalPaint;
    private static final int SHAPE_NONE            = 0;
    private static final int SHAPE_ROUND           = 1;

    private static final int MODE_COUNT            = 2;
    private static final int SHAPE_DIAMOND         = 3;
    static LabeledColor[] colorSwatches;
    private static final int FLAG_STYLE_A          = 0x1;
    private static final int FLAG_STYLE_B          = 0x2;
    private static final int FLAG_STYLE_C          = 0x4;
    private static final int FLAG_STYLE_D          = 0x8;
    private static final int LINE_NONE             = 0;
    private static final int LINE_SOLID            = 1;
    private static final int LINE_DASHED           = 2;
    private static final int LINE_DOTTED           = 3;
    static EdgeStyle[] edgeStyles;
    private static final int FLAG_16               = 0x10;
    private static final int FLAG_32               = 0x20;
    private static final int ATTACHED_FLAG         = 0x40;
    private static final int FLAG_PAINT_D          = 0x80;
    /**
     * Static, so one rectangle and line are shared by every DependencyView. A value written
     * through one view is what every other view reads.
     */
    static Rectangle2D.Double bounds;
    static Line2D.Double selectionLine;
    private Object cachedSelection;

    private static final int FLAG_CACHE_A          = 0x1;
    private static final int DEFAULT_STYLE         = 0x2;

    private GMLGraphFactory graphFactory;
    private static final int FLAG_LOAD_A           = 0x1;
    private int lastSelectedIndex;
    private int lastHoveredIndex;

    List listeners;

    private JDialog dialog;
    private String[] dialogItems;
    JComboBox layoutChooser;
    private static final int FLAG_DIALOG_A         = 0x1;
    private static final int FLAG_DIALOG_B         = 0x2;
    private static final int FLAG_DIALOG_C         = 0x4;
    private static SortComparator helper;
    static Border defaultBorder;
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
    private static final int FLAG_LIST_A           = 0x1;
    static ComboCardPanel iconSet;
    private boolean ready;
    private String lastChosenName;
    public static final int FLAG_OPEN              = 0x1;
    public static final int FLAG_SAVE              = 0x2;
    public static final int FLAG_EXPORT            = 0x4;
    public static final int FLAG_PRINT             = 0x8;
    public static final int FLAG_CLOSE             = 0x10;
    private static JPanel sidePanelStatic;

    private static JLabel leftStatusLabel;
    private static JLabel rightStatusLabel;

}
