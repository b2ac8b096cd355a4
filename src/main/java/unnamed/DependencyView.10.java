package unnamed;

import flgl.Layout;
import flgl.LayoutDoubleClickObserver;
import flgl.LayoutSelectionObserver;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Rectangle;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToolBar;

/**
 * Managed window whose toolbar and menu items depend on whether the project has metadata. Its
 * saved state is built by getDisplayName, and its status labels are mirrored into one panel shared
 * by all instances.
 */
public class DependencyView extends ManagedWindow implements ActionListener,
		DropTargetListener, LayoutDoubleClickObserver, LayoutSelectionObserver,
		Layout.PopupObserver, ArrayListener, FileSetListener, MessageHandler {

	ProjectFile project;

	private static final int FLAG_DEFAULT_A = 0x04;
	private static final int FLAG_BIT_16 = 0x10000;
	private static final int FLAG_BIT_17 = 0x20000;
	private static final int FLAG_BIT_19 = 0x80000;
	private static final int FLAG_MASK_HIGH = 0xf0000;
	private static final int FLAG_AUX_VISIBLE = 0x80;
	private static final int FLAG_BIT_30 = 0x40000000;

	private String settingKey = stringTable[249];

	private JLabel countLabel;
	private JLabel coordLabel;

	private AcceleratedMenuItem toggleButton;

	private IconToolBar propertyTable;

	ToolbarButton openButton;
	ToolbarButton closeButton;

	private ToolbarButton fitButton;
	private ToolbarButton clusterOption;
	private ToolbarButton menuC;
	private ToolbarButton gridOption;
	private ToolbarButton menuE;
	private ToolbarButton menuF;

	private ActionListener actionListener;

	private AcceleratedMenuItem buttonA;
	private AcceleratedMenuItem buttonB;
	private AcceleratedMenuItem buttonC;
	private AcceleratedMenuItem buttonD;
	private AcceleratedMenuItem buttonE;
	private AcceleratedMenuItem buttonF;
	private AcceleratedMenuItem buttonG;

	private AcceleratedMenuItem autoSaveOption;

	private int lastSelectedIndex;
	private int lastHoveredIndex;

	private static JPanel sidePanelStatic;
	private static JLabel leftStatusLabel;
	private static JLabel rightStatusLabel;

	// Serialized window state: state flags, bounds, and the project file path on the next line.
	@Override
	protected StringBuilder getDisplayName() {
		StringBuilder builder = new StringBuilder();
		builder.append('*');
		// An icon still pending takes precedence and writes '2'. Otherwise '1' means minimized and
		// '0' means not.
		if (isIconPending())
			builder.append('2');
		else
			builder.append(isMinimized() ? '1' : '0');
		builder.append(this.externalFrame == null ? '0' : '1');
		boolean maximized;
		// When there is an internal frame, its own maximized state decides. The stored maximized
		// field is used only when there is no internal frame.
		if (this.internalFrame != null && this.internalFrame.isMaximum())
			maximized = true;
		else if (this.internalFrame == null && this.maximized)
			maximized = true;
		else
			maximized = false;
		builder.append(maximized ? '1' : '0');
		// For a view that is not minimized, has an external frame, is not maximized and is
		// showing, the header so far is "*0101".
		builder.append(isShowing() ? '1' : '0');
		builder.append(getBoundsString());
		builder.append(BoundsFormat.format(getKeyHandler().getBounds()));
		builder.append('\n');
		File file = project.getFile();
		// When the project has no file, a fixed table entry is written in place of the path, so
		// the second line always holds something.
		String filePath = file != null ? file.getAbsolutePath() : stringTable[221];
		builder.append(filePath);
		return builder;
	}

	private void rememberSize() {
		// While maximized, the normal (restored) bounds are kept, so the remembered size is not
		// the maximized one. lastSelectedIndex receives the width and lastHoveredIndex the height.
		if (this.internalFrame != null && this.internalFrame.isMaximum()) {
			Rectangle normalBounds = this.internalFrame.getNormalBounds();
			lastSelectedIndex = normalBounds.width;
			lastHoveredIndex = normalBounds.height;
		}
		else {
			lastSelectedIndex = getWindowContainer().getWidth();
			lastHoveredIndex = getWindowContainer().getHeight();
		}
	}

	@Override
	protected void resizeDefault() {
		Dimension availableSize = getAvailableSize(true);
		// With 1600x1000 available, this gives 800x900. Each side is raised to the container's
		// minimum size if smaller.
		int halfWidth = availableSize.width * 1 / 2;
		int availableHeight = availableSize.height * 9 / 10;
		Dimension minimumSize = getWindowContainer().getMinimumSize();
		int width = halfWidth >= minimumSize.width ? halfWidth : minimumSize.width;
		int height = availableHeight >= minimumSize.height ? availableHeight : minimumSize.height;
		getWindowContainer().setSize(width, height);
	}

	/**
	 * If the path ends with the dotted sourceDir as directories, that tail is cut off, javaSuffix
	 * is inserted, and the tail is re-appended. For example, /w/src/com/x with "com.x" and "gen"
	 * gives /w/src/gen/com/x. An empty sourceDir or javaSuffix skips that step.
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

	private void openFromProjectList(Component parent, ActionCallback callback) {
		// Open sessions must be confirmed closed first; declining aborts the open.
		if (!RunController.confirmSessionsClosing(0, parent, null, stringTable[14], true))
			return;
		Set fileEntries = project.getFiles();
		if (fileEntries.size() == 0) {
			MessageDialog.showError(parent, stringTable[86]);
			return;
		}
		// The first entry whose name ends with the table suffix wins. With several matches, the
		// set's iteration order decides which one.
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
				new OpenHandler(this, null), callback, project);
	}

	public void refreshActions() {
		boolean metadataPresent = project.hasJarOption();
		// Items A and C show only without metadata, and F, G, E and the toggle only with it. B and
		// D stay visible but are retitled.
		SwingUtil.setVisibleAndEnabled(toggleButton, metadataPresent);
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
		// Detaches this view from the old buttons before they are dropped, since every rebuild
		// creates new ones.
		SwingUtil.removeListenerRecursive(propertyTable, this);
		propertyTable.removeAll();
		menuC = new ToolbarButton(stringTable[10], stringTable[56], stringTable[44], WindowUtils.configFile(stringTable[4]), 0, 4);
		closeButton = new ToolbarButton(stringTable[54], stringTable[6], WindowUtils.configFile(stringTable[57]), 0);
		openButton = new ToolbarButton(stringTable[36], stringTable[5], WindowUtils.configFile(stringTable[42]), 0);
		// Buttons appear in the order they are added.
		propertyTable.addButtons(new AbstractButton[] {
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
			propertyTable.addButtons(new AbstractButton[] { fitButton }, actionListener);
		}
		if (!metadataPresent) {
			clusterOption = new ToolbarButton(stringTable[19], stringTable[3], WindowUtils.configFile(stringTable[18]), 0);
			propertyTable.addButtons(new AbstractButton[] { clusterOption }, actionListener);
		}
		if (!metadataPresent) {
			menuE = new ToolbarButton(stringTable[30], stringTable[13], WindowUtils.configFile(stringTable[15]), 0);
			propertyTable.addButtons(new AbstractButton[] { menuE }, actionListener);
		}
		// The label choice matches the texts given to buttonB and buttonD in refreshActions, so
		// keep the two in step.
		gridOption = new ToolbarButton(metadataPresent ? stringTable[38] : stringTable[40], stringTable[28]
				+ (metadataPresent ? stringTable[50] : stringTable[52]), WindowUtils.configFile(metadataPresent ? stringTable[18] : stringTable[16]), 0);
		propertyTable.addButtons(new AbstractButton[] { gridOption }, actionListener);
		menuF = new ToolbarButton(metadataPresent ? stringTable[33] : stringTable[41], stringTable[8]
				+ (metadataPresent ? stringTable[50] : stringTable[52]), WindowUtils.configFile(metadataPresent ? stringTable[15] : stringTable[46]), 0);
		propertyTable.addButtons(new AbstractButton[] { menuF }, actionListener);
		if (metadataPresent) {
			propertyTable.addButtons(new AbstractButton[] { new ToolbarButton(stringTable[58], stringTable[12],
					WindowUtils.configFile(stringTable[26]), 0) }, actionListener);
			propertyTable.addButtons(new AbstractButton[] { new ToolbarButton(stringTable[35], stringTable[9],
					WindowUtils.configFile(stringTable[21]), 0) }, actionListener);
		}
		propertyTable.addButtons(new AbstractButton[] {
				new ToolbarButton(stringTable[27], stringTable[51], WindowUtils.configFile(stringTable[25]), 0),
				new ToolbarButton(stringTable[47], stringTable[11], WindowUtils.configFile(stringTable[48]), 0) }, actionListener);
		updateToolBar();
		// Swing does not lay out or repaint again by itself after removeAll and add.
		propertyTable.revalidate();
		propertyTable.repaint();
	}

	/**
	 * Created once and shared by every instance. Later calls return the same panel.
	 */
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
		// The shared panel shows whichever view updated it last.
		leftStatusLabel.setText(countLabel.getText());
		rightStatusLabel.setText(coordLabel.getText());
	}

	@Override
	protected JToolBar getToolBar() {
		return propertyTable;
	}

	/**
	 * Reaches every open DependencyView. Other managed window types are skipped.
	 */
	public static void setAllFlags(boolean flag) {
		Iterator windowIterator = getWindows().iterator();
		while (windowIterator.hasNext()) {
			ManagedWindow managed = (ManagedWindow) windowIterator.next();
			if (!(managed instanceof DependencyView))
				continue;
			((DependencyView) managed).setFlag(flag);
		}
	}

	private void setFlag(boolean flag) {
		SwingUtil.setVisibleAndEnabled(autoSaveOption, flag);
	}

	@Override
	public String getTypeName() {
		return settingKey;
	}

	/**
	 * Returns null when the data cannot be read or the file-list flavor is not offered, so callers
	 * must check.
	 */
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

	private static char[] xorChars(String input) {
		char[] data = input.toCharArray();
		// Only single-character input is changed here. Longer input is returned as-is for
		// decodeString.
		if (data.length == 1)
			data[0] ^= 105;
		return data;
	}

	// XOR-decodes an encoded literal with a repeating five-value key.
	private static String decodeString(char[] data) {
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
			// The caller's array is overwritten in place.
			data[index] ^= key;
		}
		// Interned so that equal results share one instance.
		return new String(data).intern();
	}
}
