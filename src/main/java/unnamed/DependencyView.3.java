package unnamed;

import flgl.Layout;
import flgl.LayoutDoubleClickObserver;
import flgl.LayoutSelectionObserver;
import flgl.graph.Node;
import flgl.graph.NodeGlobalProperties;
import flgl.util.DPoint;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.TexturePaint;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JToolBar;
import javax.swing.border.Border;

public class DependencyView extends ManagedWindow
        implements ActionListener,
        DropTargetListener,
        LayoutDoubleClickObserver,
        LayoutSelectionObserver,
        Layout.PopupObserver,
        ArrayListener,
        FileSetListener,
        MessageHandler {
    ProjectFile project;

    private int displayOptions = 118423679;

    int displayFlags = 139;

    File currentFile;
    Layout layout = new Layout();
    private JToolBar toolBar;
    JList nodeList2;
    Node selectedNode;
    ToolbarButton closeButton;
    private ToolbarButton fitButton;
    private ToolbarButton clusterOption;
    private ToolbarButton gridOption;
    private ToolbarButton menuE;
    private ToolbarButton menuF;
    NodeGlobalProperties nodeProperties = new NodeGlobalProperties();
    static String[] labelNames = {decodeString(xorChars("")),
            decodeString(xorChars("")), decodeString(xorChars("")),
            decodeString(xorChars("")), decodeString(xorChars("")),
            decodeString(xorChars("")), decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")), null,
            decodeString(xorChars("")), decodeString(xorChars(""))};

    Map nodeMap;

    public static final int FLAG_SAVE = 0x2;

    private static final int VISIBLE_FLAG = 0x1;
    static int[] defaultValues = {2};

    static TexturePaint crossPaint;
    static TexturePaint slashPaint;
    static TexturePaint gridPaint;
    static TexturePaint horizontalPaint;
    static LabeledColor[] colorSwatches = {
            new LabeledColor(decodeString(xorChars("")), new Color(
                    0xA0FFA0)),
            new LabeledColor(decodeString(xorChars("")), Color.cyan),
            new LabeledColor(decodeString(xorChars("")), new Color(220,
                    220, 220)),
            new LabeledColor(decodeString(xorChars("")), Color.white)};

    static EdgeStyle[] edgeStyles = {
            new EdgeStyle(stringTable[192], Color.black, false, false),
            new EdgeStyle(stringTable[208], Color.blue, true, false),
            new EdgeStyle(stringTable[200], Color.green, false, true),
            new EdgeStyle(decodeString(xorChars("")), Color.red, true, true)};

    private static final int MAX_ENTRIES = 64;

    static Rectangle2D.Double bounds = new Rectangle2D.Double();
    static Line2D.Double selectionLine = new Line2D.Double();

    private static final int DEFAULT_STYLE = 2;

    private JDialog dialog;

    private static SortComparator helper = new SortComparator(null);

    static Border defaultBorder = BorderFactory.createEtchedBorder();

    // Tiled hatch patterns: diagonal, crossed diagonals, horizontal, grid
    static {
        Color gridColor = new Color(255, true);
        Color axisColor = new Color(255, 160, 160);

        BufferedImage backgroundImage;
        Graphics2D imgGraphics;

        backgroundImage = new BufferedImage(10, 10, BufferedImage.TYPE_INT_ARGB);
        imgGraphics = (Graphics2D) backgroundImage.getGraphics();
        imgGraphics.setColor(gridColor);
        imgGraphics.fillRect(0, 0, 10, 10);
        imgGraphics.setColor(axisColor);
        imgGraphics.drawLine(0, 10, 10, 0);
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

    public void setFile(File f) {
        if ((currentFile != null || f != null)
                && (currentFile == null || !currentFile.equals(f))) {
            currentFile = f;

            Collection entries = nodeMap.values();
            Iterator it = entries.iterator();
            FileRecord frecord;

            while (it.hasNext()) {
                frecord = (FileRecord) it.next();
                if (frecord.primaryView != null) {
                    frecord.primaryView.setFile(currentFile);
                }
                if (frecord.secondaryView != null) {
                    frecord.secondaryView.setFile(currentFile);
                }
            }
        }
    }

    // Sets the mask bits when value is true, clears them otherwise
    private int applyFlag(int flags, int mask, boolean value) {
        if (value)
            flags |= mask;
        else
            flags &= -1 - mask;
        return flags;
    }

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
            displayOptions = applyFlag(displayOptions, 0x10, b);
            rebuildGraph(true);
            refreshGraph();
        } else if (cmd.equals(stringTable[180])) {
            displayOptions = applyFlag(displayOptions, 0x20, b);
            rebuildGraph(true);
            refreshGraph();
        } else if (cmd.equals(stringTable[173])) {
            displayOptions = applyFlag(displayOptions, 0x40, b);
            rebuildGraph(true);
            refreshGraph();
        } else if (cmd.equals(stringTable[155])) {
            displayOptions = applyFlag(displayOptions, 0x2, b);
            rebuildGraph(true);
            refreshGraph();
        } else if (cmd.equals(stringTable[179])) {
            displayOptions = applyFlag(displayOptions, 0x1, b);
            rebuildGraph(true);
            refreshGraph();
        } else if (cmd.equals(stringTable[148])) {
            displayOptions = applyFlag(displayOptions, 0x4, b);
            rebuildGraph(true);
            refreshGraph();
        } else if (cmd.equals(stringTable[151])) {
            displayOptions = applyFlag(displayOptions, 0x8, b);
            rebuildGraph(true);
            refreshGraph();
        } else if (cmd.equals(stringTable[192])) {
            displayOptions = applyFlag(displayOptions, 0x10000, b);
            rebuildGraph(true);
        } else if (cmd.equals(stringTable[200])) {
            displayOptions = applyFlag(displayOptions, 0x20000, b);
            rebuildGraph(true);
        } else if (cmd.equals(stringTable[208])) {
            displayOptions = applyFlag(displayOptions, 0x40000, b);
            rebuildGraph(true);
        } else if (cmd.equals(stringTable[164])) {
            displayOptions = applyFlag(displayOptions, 0x80000, b);
            rebuildGraph(true);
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
            applySelection(true, null);
        else if (cmd.equals(stringTable[163]))
            applySelection(false, null);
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
            layout.hideNodes(true);
            refreshGraph();
        } else if (cmd.equals(stringTable[159])) {
            layout.hideNodes(false);
            refreshGraph();
        } else if (cmd.equals(stringTable[176])) {
            layout.showAllNodes();
            refreshGraph();
        } else if (cmd.equals(stringTable[62]))
            applyRightTree(false);
        else if (cmd.equals(stringTable[66]))
            applyDownTree(false);
        else if (cmd.equals(stringTable[65]))
            applySpringLayout();
        else if (cmd.equals(stringTable[59])) {
            dialog.setVisible(false);
            notifyChanged(false);
        }
        else if (cmd.equals(stringTable[162])) {
            displayFlags = applyFlag(displayFlags, 0x1, b);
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
            nodeProperties.setAntialiasedText((displayFlags & 0x80) != 0);
            layout.paintLayout(null, null);
        } else if (cmd.equals(stringTable[193])) {
            displayOptions = applyFlag(displayOptions, 0x80, b);
            updateDisplay(3);
        } else if (cmd.equals(stringTable[206])) {
            displayOptions = applyFlag(displayOptions, 0x40000000, b);
            updateDisplay(3);
        } else if (cmd.equals(stringTable[201])) {
            displayOptions = applyFlag(displayOptions, 0x80000000, b);
            updateDisplay(3);
        } else if (cmd.startsWith(stringTable[176])) {
            displayOptions = applyFlag(displayOptions, 0x100000, b);
            updateDisplay(3);
        } else if (cmd.equals(stringTable[189]))
            printGraph(false);
        else if (cmd.equals(stringTable[32]))
            printGraph(true);
        else if (cmd.equals(stringTable[182]))
            showOptions();
        else if (cmd.equals(stringTable[169]))
            Settings.getSearchDirs().showPanel(ActionManager.getInstance(),
                    StructurePanel.UML);
        else if (cmd.equals(stringTable[174]))
            project.getPreferences().showPanel(ActionManager.getInstance(), StructurePanel.UML);
        else if (cmd.equals(stringTable[172]))
            showNodeChooser( stringTable[27], stringTable[175] );
        else if (cmd.equals(stringTable[209]))
            showNodeChooser( stringTable[197], stringTable[47] );
        else if (cmd.equals(stringTable[186]))
            showNodeChooser( stringTable[211], stringTable[202] );
        else if (cmd.equals(stringTable[203]))
            ActionManager.getInstance().getRecentPanel().showFor(getContentContainer());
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
            ActionManager.getInstance().getOptionsPanel().open(getContentContainer());
        else if (cmd.equals(stringTable[199]))
            ActionManager.getInstance().requestExit();
        else if (cmd.equals(stringTable[54])) {
            confirmAndRun(getContentContainer(), closeButton);
        } else if (cmd.equals(stringTable[14]))
            openFromProjectList(getContentContainer(), fitButton);
        else if (cmd.equals(stringTable[205]))
            Settings.getSearchDirs().showPanelAt(ActionManager.getInstance(), 3,
                    StructurePanel.LANG);
        else if (cmd.equals(stringTable[167]))
            project.getPreferences()
                    .showPanelAt(ActionManager.getInstance(), 3, StructurePanel.LANG);
        else if (cmd.equals(stringTable[198])) {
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
            if (externalFrame != null) {
                externalFrame.setAlwaysOnTop(b);
            }
        } else
            ActionManager.getInstance().actionPerformed(e);
    }

    private void confirmAndRun(Component comp, ToolbarItem model) {
        if (RunController.confirm(0,
                comp, null, stringTable[54], true))
        {
            syncFileTimestamps();
            notifyChanged(false);
            runItem(model);
        }
    }

    @Override
    public void setContentVisible(boolean b) {
        onViewerChanged(b);
    }

    private void updateListEntry(boolean b) {
        DefaultListModel model = (DefaultListModel) nodeList2.getModel();
        if (!b)
            model.removeElement(stringTable[67]);
        else
            model.addElement(stringTable[67]);
    }

}
