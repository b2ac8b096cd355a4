package unnamed;

import flgl.Layout;
import flgl.LayoutDoubleClickObserver;
import flgl.LayoutSelectionObserver;
import flgl.graph.Edge;
import flgl.graph.GMLGraphFactory;
import flgl.graph.Graph;
import flgl.graph.Node;
import flgl.graph.NodeGlobalProperties;
import flgl.util.DPoint;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionListener;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import javax.swing.DefaultListModel;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;

public class DependencyView extends ManagedWindow
	implements ActionListener, DropTargetListener, LayoutDoubleClickObserver,
					LayoutSelectionObserver, Layout.PopupObserver,
					ArrayListener, FileSetListener, MessageHandler {
	ProjectFile project;
	private final static int FLAG_DEFAULT_A = (1 << 2);

	private final static int CLASS_FROM_PATH = 1 << 25;
	private final static int FLAG_AUX_VISIBLE = 0x80;
	private int displayOptions = 118423679;
	int displayFlags = 139;
	int comboIndex = 0;
	File currentFile;
	private String settingKey = stringTable[249];
	private String defaultTitle = stringTable[256];
	Layout layout = new Layout();
	private JLabel countLabel;
	private JLabel coordLabel;
	private CheckItem[] displayToggles, displayToggles2, displayToggles3, edgeColorItems, fontItems;
	private JCheckBox[] optionBoxes;
	private JSplitPane rightSplit;

	private void updateCounts() {
		Graph g = layout.getGraph();
		int visCount = 0, activeCount = 0;
		int unseenCount = 0, modtimeCount = 0, noFilesCount = 0;
		// Temporarily hidden nodes are left out of every count. Among the remaining nodes, hidden
		// ones are counted first. After that, the 0x100000 flag takes precedence over 0x200.
		for(Node n = g.firstNode(); n != null; n = g.nextNode(n)) {
			if(n instanceof GraphNodeView && !n.isTemporarilyHidden()) {
				visCount++;
				if(n.isHidden()) {
					unseenCount++;
				} else {
					long flags = ((GraphNodeView) n).record.flags;
					if((flags & 0x100000L) != 0) {
						noFilesCount++;
					} else if((flags & 0x200L) != 0) {
						modtimeCount++;
					} else {
						activeCount++;
					}
				}
			}
		}
		String s = stringTable[91]+visCount;
		if(unseenCount > 0) {
			// This shows the number of visible nodes minus the hidden ones.
			s += stringTable[92]+(visCount-unseenCount);
		}
		countLabel.setText(s);
		if(unseenCount == 0) {
			coordLabel.setText(" ");
		} else {
			coordLabel.setText(stringTable[90]+unseenCount);
		}
		if(getActiveView() == this) {
			updateStatusLabels();
		}
	}

	private void applyViewMode() {
		// Index 0 gives a downward tree and 1 a rightward tree. Any other value falls back to the
		// spring layout.
		if(comboIndex == 0) {
			applyDownTree(true);
		} else if(comboIndex == 1) {
			applyRightTree(true);
		} else {
			applySpringLayout();
		}
	}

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
		// 0x80000000 is the int sign bit, so this test holds exactly when value is negative.
		displayToggles3[2].setSelected((value & 0x80000000) != 0);
		displayToggles3[3].setSelected((value & 0x100000) != 0);

		syncDisplayChecks();
	}

	/**Moves the side panels into place when the view is shown or hidden.
	 */
	@Override
	public void setShown(boolean visible) {
		if(!visible) { setFlag(); }
		// The divider is reset only on the first show after dirty5 is set. 0.25 is a fraction of
		// the pane size, not a pixel count.
		if(dirty5 && visible) {
			dirty5 = false;
			rightSplit.setDividerLocation(0.25);
		}
		if(!visible) {
			addTabReplacingPanel(
				browserPanel, getBrowserPanel(), stringTable[103], null);
			addTabIfAbsent(leftScrollPane, stringTable[70], stringTable[103]);
		} else if(internalFrame != null) {
			addTabReplacingPanel(
				browserPanel, getBrowserPanel(), stringTable[344], stringTable[30]);
			addTabIfAbsent(leftScrollPane, stringTable[70], stringTable[31]);
		}
		// The panels are moved before the superclass shows or hides the window. The menu item is
		// updated only afterwards.
		super.setShown(visible);
		if(visible) {
			ActionManager.getInstance().addOrUpdateMenuItem(defaultTitle, this, getKeyHandler());
		}
	}

	public void setSource(String desc, String settingKey) {
		this.defaultTitle = desc;
		this.settingKey = settingKey;
		// When the view is not showing, the menu entry is updated the next time setShown(true)
		// runs.
		if(isShowing()) {
			ActionManager.getInstance().addOrUpdateMenuItem(defaultTitle, this, getKeyHandler());
		}
	}

	private void syncDisplayChecks() {
		// This does nothing until the option boxes exist. Each box is checked when its bit is
		// clear, the reverse of the toggles in onSelect.
		if(optionBoxes == null) { return; }
		optionBoxes[0].setSelected((displayOptions & 0x1000000) == 0);
		optionBoxes[1].setSelected((displayOptions & 0x2000000) == 0);
		optionBoxes[2].setSelected((displayOptions & 0x4000000) == 0);
		optionBoxes[3].setSelected((displayOptions & 0x8000000) == 0);
		optionBoxes[4].setSelected((displayOptions & 0x10000000) == 0);
		optionBoxes[5].setSelected((displayOptions & 0x20000000) == 0);
	}

	private void setViewOptions(int value) {
		this.displayFlags = value;
		// Antialiasing is applied before the null check, so it takes effect even when the menu
		// items have not been built.
		this.nodeProperties.setAntialiasedText((displayFlags & FLAG_AUX_VISIBLE) != 0);
		if(edgeColorItems == null) { return; }
		edgeColorItems[0].setSelected((displayFlags & 1) != 0);
		edgeColorItems[1].setSelected((displayFlags & 2) != 0);
		edgeColorItems[2].setSelected((displayFlags & 4) != 0);
		edgeColorItems[3].setSelected((displayFlags & 8) != 0);
		if(selectedNode != null) {
			// When bit 1 is clear, the selected node is hidden temporarily.
			selectedNode.setTemporarilyHidden((displayFlags & 1) == 0);
		}
		fontItems[0].setSelected((displayFlags & 0x10) != 0);
		fontItems[1].setSelected((displayFlags & 0x20) != 0);
		fontItems[2].setSelected((displayFlags & 0x40) != 0);
		fontItems[3].setSelected((displayFlags & FLAG_AUX_VISIBLE) != 0);
	}

	private boolean refreshFiles(Collection /*of File*/ files,
								Map nodeMap, List memberList, boolean isFirst) {
		boolean foundOne = false;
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
		if(!isFirst) {
			for(Iterator iter = nodeMap.keySet().iterator(); iter.hasNext(); ) {
				String key = (String) iter.next();
				FileRecord rec = (FileRecord) nodeMap.get(key);
				if(rec.found) {
					;
				} else if((rec.flags & 0x100000L) != 0) {
					;
				} else {
					// 1048576L equals 0x100000L. A record not found in the first pass gets this
					// flag, and every other flag bit is cleared. Records flagged this way are
					// skipped when statuses are set below.
					rec.flags = 1048576L;
				}
			}
		}
		for(int i = 0; i < fileSet.size(); i++) {
			FileEntry fent = (FileEntry) fileSet.get(i);
			loadClassInfo(fent, nodeMap, memberList, null, null, 1);
		}
		if(!isFirst) {
			// The keys are copied first because records are removed from nodeMap inside the loop.
			// Removing them while iterating the key set directly would throw
			// ConcurrentModificationException.
			List keys = new ArrayList(nodeMap.keySet());
			for(int i = 0; i < keys.size(); i++) {
				String key = (String) keys.get(i);
				FileRecord rec = (FileRecord) nodeMap.get(key);
				boolean deleteFlag = false;
				if(rec.found) {
					;
				} else if(rec.linked) {
					;
				} else {
					deleteFlag = true;
				}
				// A record that is found or linked is still dropped when isLoadable rejects it.
				// Its node leaves the layout together with the map entry.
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
		// Each link's items are tied to the source record's member entry, looked up by name, a
		// space and the descriptor. Items with no match keep their previous classDoc.
		for(int i = 0; i < memberList.size(); i++) {
			MemberInfo entry = (MemberInfo) memberList.get(i);
			FileRecord src = (FileRecord) nodeMap.get(entry.fromKey);
			if(src == null) { continue; }
			List lst = entry.items;
			for(Iterator iter = lst.iterator(); iter.hasNext(); ) {
				DocItem item = (DocItem) iter.next();
				DocItem cdi = (DocItem) src.memberMap.get(item.name+" "+item.descriptor);
				if(cdi != null) {
					item.classDoc = cdi;
				}
			}
		}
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
				// File.lastModified() returns 0 for a missing file, so a missing file never counts
				// as newer than the recorded time.
				long diskTime = file.lastModified();
				long fileTime = rec.alternate != null ? rec.alternateTimestamp : rec.timestamp;
				if(diskTime > fileTime) {
					rec.status = 1;
				} else {
					// Status 3 means the alternate time is newer than the record's own timestamp.
					// The stale mark spreads from it, and linked records with status 0 become
					// status 4.
					if(rec.alternate != null && fileTime > rec.timestamp) {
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
				if(rec.status == 1) {
					// Long.MAX_VALUE is larger than any file time, so every record reachable from
					// this one ends with status 2.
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
					FileRecord n1 = (FileRecord) nodeMap.get(entry.fromKey);
					FileRecord n2 = (FileRecord) nodeMap.get(entry.toKey);
					if(n1 == null || n2 == null) { continue; }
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
				// Records that already have their own status (1 or 3) keep it. Status 2 wins over
				// status 4 when both apply.
				if(rec.status != 0) { continue; }
				long fileTime = rec.alternate != null ? rec.alternateTimestamp : rec.timestamp;
				if(rec.newestTime > fileTime) {
					rec.status = 2;
				} else if(rec.stale) {
					rec.status = 4;
				} else {
					;
				}
			}
		}
		// True when at least one file entry was collected, even if its records were removed later.
		return foundOne;
	}

	/**Builds the list of file entries for the given files, expanding
	 * directories and the members of class files.
	 */
	private static List collectFileEntries(Collection files,
									File currentFile, Settings prefs) {
		StringBuilder errors = new StringBuilder();
		int errorCount = 0;
		List fileSet = new ArrayList();
		File[] tree = null;  //file tree stored as sorted array
		File prevDir = null;
		List fileList = new ArrayList(files);
		// Sorting keeps files of the same directory together, so the cached directory listing in
		// tree is reused across consecutive class files.
		Collections.sort(fileList);
		for(Iterator iter = fileList.iterator(); iter.hasNext(); ) {
			File entry = (File) iter.next();
			RelativeFile rfile;
			if(entry instanceof RelativeFile) {
				rfile = ((RelativeFile) entry).copy();
			} else {
				rfile = new RelativeFile(entry.getAbsoluteFile(), currentFile);
			}
			long lastModified = rfile.lastModified();
			String name = rfile.getName();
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
			if(name.endsWith(stringTable[69])) {
				DataBuffer data = FileUtils.readFileBytes(rfile);
				List members = new ArrayList();
				NamedMembers clsmem = null;
				if(data.getData() != null) {
					clsmem = ClassPathUtil.parseClass(
									prefs, data.getData(), data.getLength(), name);
					members = clsmem.getAllMembers();
				}
				// members is non-empty only after clsmem was parsed, so clsmem is non-null below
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
					fileSet.add(new FileEntry(rfile2, null, rfile, "<"+rfile.getName()+">", false));
					continue;
				}
				File dir = rfile.getParentFile();
				if(dir == null) {
					continue;
				}
				File sourceDir = null;
				String lpathv = null, rpathv = null;
				Settings docSettings = DocumentFrame.openDialogForMembers(name, null, false);
				if(docSettings == null) { docSettings = prefs; }
				lpathv = DocumentFrame.getDescription(docSettings);
				rpathv = DocumentFrame.getSubtitle(docSettings);
				String eprefix = clsmem == null ? null : clsmem.getName();
				// rpathv must be non-null here. Only a non-empty value gives a second source
				// directory.
				if(rpathv.length() > 0) {
					if(eprefix == null) {
						if(lpathv != null) {
							sourceDir = new File(dir, rpathv);
						}
					} else {
						sourceDir = resolveSourceFile(dir, eprefix, rpathv);
					}
				}
				if(eprefix != null) {
					dir = resolveSourceFile(dir, eprefix, lpathv);
				} else if(lpathv != null) {
					dir = new File(dir, lpathv);
				}
				if(!dir.equals(prevDir)) {
					prevDir = dir;
					tree = prevDir.listFiles();
					if(tree != null) {
						// tree must stay sorted, because binarySearch below relies on File
						// ordering. Its entries come from listFiles on dir, so File(dir, name)
						// compares equal to them.
						Arrays.sort(tree);
					}
				}
				if(tree == null) {
					continue;
				}
				for(Iterator iter2 = members.iterator(); iter2.hasNext(); ) {
					EntryName entry2 = (EntryName) iter2.next();
					String entryName = entry2.getName();
					int namePrefixLength = entryName.length();
					boolean found = false;
					File lim = new File(dir, entryName+stringTable[218]);
					int criterion = Arrays.binarySearch(tree, lim);
					if(criterion >= 0) {
						found = true;
					}
					File rim = null;
					if(sourceDir != null) {
						rim = new File(sourceDir, entryName+stringTable[218]);
					}
					if(!found) {
						RelativeFile rfile2;
						if(rfile.isRelative()) {
							rfile2 = new RelativeFile(lim, currentFile);
						} else {
							rfile2 = new RelativeFile(lim, null);
						}
						RelativeFile rfile3 = null;
						if(rim != null) {
							if(rfile.isRelative()) {
								rfile3 = new RelativeFile(rim, currentFile);
							} else {
								rfile3 = new RelativeFile(rim, null);
							}
						}
						// The last argument marks whether this member is one of the parsed class's
						// methods.
						fileSet.add(new FileEntry(rfile2, rfile3, rfile, entryName, clsmem.getMethods().contains(entry2)));
					}
					boolean javaEarlierThanClass = true;  //only warn about nested classes if true
					if(found) {
						File file = tree[criterion];
						if(file.lastModified() < lastModified) {
							javaEarlierThanClass = false;
						}
					}
					int innerIdx = Arrays.binarySearch(tree, new File(dir, entryName));
					// When the exact name is absent, the insertion point (-idx-1) gives the first
					// listed file that sorts after it, which is where names sharing the prefix
					// begin.
					if(innerIdx < 0) { innerIdx = -innerIdx-1; }
					for(int i = innerIdx; i < tree.length; i++) {
						if(DirectoryUtil.isRealDirectory(tree[i])) { continue; }
						String occm = tree[i].getName();
						int occmLen = occm.length();
						// The scan stops at the first name that does not start with entryName
						// (ignoring case). This works because the sorted listing keeps those names
						// contiguous.
						if(occmLen < namePrefixLength || !occm.substring(0, namePrefixLength).equalsIgnoreCase(entryName)) {
							break;
						}
						//Only the exact name or a name continuing with '$'
						if(occmLen < namePrefixLength + 6
								|| !occm.endsWith(stringTable[218])
								|| (occmLen != namePrefixLength + 6 && occm.charAt(namePrefixLength) != '$')
								) { continue; }
						boolean isInner = occm.charAt(namePrefixLength) == '$';
						long occmTime = tree[i].lastModified();
						boolean fromJar = false;
						// The message is written only for '$' names older than the class file, and
						// only when the matching exact-named file was not older than the class
						// file.
						if(occmTime < lastModified && isInner && javaEarlierThanClass) {
							ActionManager.writeSecondaryMessage(stringTable[0] + rfile.getAbsolutePath()
								+ stringTable[215]
								+ stringTable[217] + tree[i].getAbsolutePath() + stringTable[96]
								+ "\"" + occm + stringTable[219]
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
			// Both marks are cleared here and set again by the loadClassInfo passes in
			// refreshFiles.
			rec.found = false;
			rec.linked = false;
		}
	}

	/**Updates the graph from the records and their links.
	 * @return number of created nodes
	 */
	private int updateGraph(Map nodeMap, List memberList) {
		{
			Iterator iter = layout.getGraph().getEdges();
			while(iter.hasNext()) {
				ClassEdge e = (ClassEdge) iter.next();
				// An edge is hidden when the record at its head was found in the current refresh.
				e.setHidden(((GraphNodeView) e.getHead()).record.found);
			}
		}
		DPoint pos = modificationPoint != null ? modificationPoint : layout.fromFractionalPosition(.5, .5, null);
		int createdCount = 0;
		{
			Set keySet = nodeMap.keySet();
			List keys = new ArrayList(keySet);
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
				if(rec.node != null) {
					node = (GraphNodeView) rec.node;
				} else {
					node = new GraphNodeView(this);
					createdCount++;
				}
				boolean wasTempHidden = node.isTemporarilyHidden();
				node.applyNodeData(rec);
				if(rec.node != null) {
					if(wasTempHidden && !isNodeHidden(node)) {
						//already in the graph
						node.setPosition(pos.x + i - nodeCount/2, pos.y + i - nodeCount/2);
						layout.setNodeSelected(node, true);
					}
				} else {
					node.setPosition(pos.x + i - nodeCount/2, pos.y + i - nodeCount/2);
					layout.addNode(node);
					layout.setNodeSelected(node, true);
					rec.node = node;
					node.record = rec;
				}
			}
			DefaultListModel model = (DefaultListModel) nodeList2.getModel();
			model.clear();
			// The list shows records in their own sort order, not in key order. setSize followed
			// by set fills the model slot by slot.
			Arrays.sort(records);
			model.setSize(records.length);
			for(int i = 0; i < nodeCount; i++) {
				model.set(i, records[i]);
			}
			if(selectedNode != null && selectedNode.isVisible()) {
				model.addElement(stringTable[67]);
			}
		}
		Map edgeMap = new HashMap();
		//Create the edges for links of kind 2; quality 2 marks an outer and nested class pair
		for(int i = 0; i < memberList.size(); i++) {
			MemberInfo entry = (MemberInfo) memberList.get(i);
			if(entry.kind != 2) { continue; }
			FileRecord n1 = (FileRecord) nodeMap.get(entry.fromKey);
			FileRecord n2 = (FileRecord) nodeMap.get(entry.toKey);
			if(n1 == null || n2 == null) { continue; }
			Node n = n1.node;
			Node c = n2.node;
			int edgeQuality = 3;
			String name1 = n1.className;
			String name2 = n2.className;
			int iclq = name1.lastIndexOf('$');
			// Quality 2 applies when one class name equals the other's name up to its last '$', as
			// with "A$B" and "A". Otherwise the quality stays 3.
			if(iclq >= 0 && name2.equals(name1.substring(0, iclq))) {
				edgeQuality = 2;
			} else if((iclq = name2.lastIndexOf('$')) >= 0
					&& name1.equals(name2.substring(0, iclq))) {
				edgeQuality = 2;
			}
			ClassEdge e = new ClassEdge(this, n, c, edgeQuality, entry.items);
			// The key packs the head and tail indices into one long. For example, indices 3 and 5
			// give 3 << 32 = 12884901888, plus 5 = 12884901893. Distinct pairs only get distinct
			// keys while the indices are non-negative.
			Long desl = ((long) n.getIndex() << 32) + c.getIndex();
			edgeMap.put(desl, e);
		}
		//Create the edges for links of kind 0
		for(int i = 0; i < memberList.size(); i++) {
			MemberInfo entry = (MemberInfo) memberList.get(i);
			if(entry.kind != 0) { continue; }
			FileRecord n1 = (FileRecord) nodeMap.get(entry.fromKey);
			FileRecord n2 = (FileRecord) nodeMap.get(entry.toKey);
			if(n1 == null || n2 == null) { continue; }
			Node n = n1.node;
			Node c = n2.node;
			ClassEdge e = new ClassEdge(this, n, c, 0, null);
			Long desl = ((long) n.getIndex() << 32) + c.getIndex();
			ClassEdge e2 = (ClassEdge) edgeMap.get(desl);
			if(e2 != null) {
				//This does not check for collision with other edge types
				e.qualifierList = e2.qualifierList;
			}
			edgeMap.put(desl, e);
		}
		//Create the edges for links of kind 1
		for(int i = 0; i < memberList.size(); i++) {
			MemberInfo entry = (MemberInfo) memberList.get(i);
			if(entry.kind != 1) { continue; }
			FileRecord n1 = (FileRecord) nodeMap.get(entry.fromKey);
			FileRecord n2 = (FileRecord) nodeMap.get(entry.toKey);
			if(n1 == null || n2 == null) { continue; }
			Node n = n1.node;
			Node c = n2.node;
			ClassEdge e = new ClassEdge(this, n, c, 1, null);
			Long desl = ((long) n.getIndex() << 32) + c.getIndex();
			ClassEdge e2 = (ClassEdge) edgeMap.get(desl);
			if(e2 != null) {
				e.qualifierList = e2.qualifierList;
			}
			edgeMap.put(desl, e);
		}
		for(Iterator iter = edgeMap.values().iterator(); iter.hasNext(); ) {
			ClassEdge e = (ClassEdge) iter.next();
			if(e.qualifierList != null) {
				Collections.sort(e.qualifierList);
			}
			addOrMergeEdge(e);
		}
		Iterator ie = layout.getGraph().getEdges();
		// Stale edges are collected first and removed afterwards, so the graph's edge iterator is
		// not changed while it is in use.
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

	private boolean dirty5;
	private DPoint modificationPoint;
	Map nodeMap;

	private static final int ATTACHED_FLAG = 64;
	static Rectangle2D.Double bounds;

	JList nodeList2;
	private JPanel browserPanel;
	private JScrollPane leftScrollPane;
	Node selectedNode;
	NodeGlobalProperties nodeProperties = new NodeGlobalProperties();

	private GMLGraphFactory graphFactory;
}
