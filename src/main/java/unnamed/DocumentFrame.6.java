package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import javax.swing.JFileChooser;
import javax.swing.JInternalFrame;
import javax.swing.JPopupMenu;
import javax.swing.JToolBar;
import javax.swing.MenuElement;

public class DocumentFrame extends ManagedWindow implements
	ActionListener,
	BoardListener,
	StatusListener,
	KeyHandler,
	Lifecycle, ClassInfo, ArrayListener, MessageHandler {

    // when set, written files are read back and compared with the written bytes
    private static boolean confirmOnExit;
    private static final int LOCAL_BIT_4 = 4;
    private static int counter;
    private static Method actionMethod;
    static String[] formatNames;
    static int[] formatCodes;
    // numbering of untitled documents
    private static int step;
    public static final int BIT_4 = 4;
    public static final int BIT_8 = 8;
    public static final int BIT_128 = 128;
    public static final int BIT_512 = 512;
    private static int[] savedIndices;
    static ConfigDialogPanel currentDocument;
    private static boolean initialized;
    private static boolean checkSessions;
    private static final int LOCAL_BIT_2 = 2;
    private static final int LOCAL_BIT_1 = 1;
    static int frameCount;
    EditorPanel editor;
    private ColumnModel columnModel;
    private ProjectFile documentHolder;
    private Settings settings;
    private long savedModified;
    private long lastKnownModified;
    private String fileName;
    private File currentFile;
    private File canonicalFile;
    private String filePath;
    private boolean changed;
    private IconToolBar toolBar;
    private JToolBar mainToolBar;
    private ActionSource actionSource;
    private ActionItem saveItem;
    private List listeners = new ArrayList<>();
    private DebugListener debugListener;
    DebugView debugger;
    FileChooserDialog2 openDialog;
    private boolean autoSave = true;
    FileChooserDialog2 leftTreeNode;
    FileChooserDialog2 recentMenuB;
    private ExtendedFileChooser leftPanelModel;
    private ExtendedFileChooser printRtfDialog;
    private int displayMode;
    private boolean backupStarted;
    private ConfigDialogPanel backupWriter;
    private ProgressListener editorKit;
    private boolean backupMade;

    private static String[] strings;

    private boolean openFile(File file, boolean promptOnError, boolean autoSaveOnOpen,
	    Component dialogParent, boolean mustBeFile, boolean settingsOpenAction) {
	if (!file.exists()) {
	    if (mustBeFile && !createFile(file, dialogParent)) {
		return false;
	    }
	}
	boolean success = true;
	String targetFilePath = file.getAbsolutePath();
	try {
	    long bufferTooLarge = file.length();
	    // A byte array cannot hold more than Integer.MAX_VALUE bytes, so larger files are refused
	    // before the cast below.
	    if (bufferTooLarge > Integer.MAX_VALUE) {
		MessageDialog.showError(editor, strings[52] + targetFilePath
			+ strings[56] + strings[57]);
		return false;
	    }
	    int bytesRead = (int) bufferTooLarge;
	    // Over 10,000,000 bytes, or over 2,000,000, the user is asked first. A true answer from
	    // askYesNo cancels the open.
	    if (bytesRead > 10000000) {
		if (MessageDialog.askYesNo(editor, strings[52] + targetFilePath + strings[58] + bytesRead + strings[73] + strings[61] + strings[55] + strings[65] + strings[64],
			strings[86]))
		    return false;
	    } else if (bytesRead > 2000000) {
		if (MessageDialog.askYesNo(editor, strings[52] + targetFilePath + strings[58] + bytesRead + strings[73] + strings[85] + strings[55] + strings[65] + strings[64],
			strings[86]))
		    return false;
	    }

	    byte[] b = new byte[bytesRead];
	    FileInputStream input = new FileInputStream(file);

	    int n = 0;
	    int bytesLeft = bytesRead;
	    int currentOffset;
	    // read may return fewer bytes than asked, so this loops until the buffer is full or the
	    // stream ends. A file that shrank since length() was read leaves n below bytesRead.
	    while (bytesLeft > 0 && (currentOffset = input.read(b, n, bytesLeft)) > 0) {
		n += currentOffset;
		bytesLeft -= currentOffset;
	    }
	    if (n != bytesRead) {
		// When promptOnError is false a short read cancels the open. Otherwise the user is
		// informed and loading goes on with the full-size buffer.
		if (!promptOnError) {
		    MessageDialog.showInformation(editor, strings[69]);
		    FileUtils.closeQuietly(input);
		    return false;
		} else {
		    MessageDialog.showInformation(editor, strings[67]);
		}
	    }
	    input.close();

	    DocumentFrame w = null;
	    // Another window already holds this file. A true answer resets that window and cancels
	    // this open. Otherwise targetFilePath becomes null, this window opens as untitled, and its
	    // saved data is taken from the other window.
	    if ((w = DocumentFrame.findWindow(file, targetFilePath, this)) != null) {
		String text;
		if (w.fileName.equals(targetFilePath)) {
		    text = strings[52] + targetFilePath + strings[75] + strings[59];
		} else {
		    text = strings[52] + targetFilePath + strings[84] + strings[81] + w.fileName + strings[42] + strings[59];
		}
		if (MessageDialog.askYesNo(editor, text, strings[76])) {
		    w.resetModified();
		    return false;
		}
		targetFilePath = null;
	    }
	    if (editor.hasPendingChanges()) {
		if (!MessageDialog.confirm(editor, strings[1])) {
		    return false;
		}
	    }

	    String xF = null;
	    if (targetFilePath != null) {
		xF = setPath(targetFilePath, true, false, true);
	    } else {
		setPath(null, true, false, true);
		if (w != null) {
		    xF = this.parseDocument(w.currentFile, w.fileName, w.filePath);
		    this.updateCheckStates();
		}
	    }

	    int x = 0;
	    if (targetFilePath != null) {
		// savedModified is the file time at the last load or save. lastKnownModified is the latest
		// time the user has seen, so a declined reload does not prompt again for the same time.
		this.lastKnownModified = this.savedModified = file.lastModified();
	    }
	    String extraC = null;
	    int abc = 0;
	    if (xF != null) {
		// one record per line: 'A' is checked against the modification time,
		// 'B' against a value computed from the content, 'X' carries the rest
		int pos = 0;
		int n2 = xF.length();
		int fileModified = 0;
		boolean v = false;
		int j = 0;
		int fileChecksumInteger = 0;
		int fileChecksum = 0;

		while (pos < n2) {
		    v = true;
		    char currentState = xF.charAt(pos);
		    if (currentState == 'A') {
			RecordInfo recordInfo = IntParser.parseInt(xF, pos + 1);
			if (recordInfo.isComplete()) {
			    break;
			}
			pos = recordInfo.getFlags();
			if (recordInfo.getOffset() != this.savedModified) {
			    j = 1;
			}
			fileModified = 1;
		    } else if (currentState == 'B') {
			RecordInfo recordInfo = IntParser.parseInt(xF, pos + 1);
			if (recordInfo.isComplete()) {
			    break;
			}
			pos = recordInfo.getFlags();
			int hashtableChecksum = TextUtils.countLinesUpTo(b, bytesRead);
			if (recordInfo.getLength() != hashtableChecksum) {
			    fileChecksum = 1;
			}
			fileChecksumInteger = 1;
		    } else if (currentState == 'X') {
			// The 'X' payload is kept only if an 'A' line came before it; 'X' is always the last
			// record read.
			if (fileModified != 0) {
			    extraC = xF.substring(pos + 1);
			}
			v = false;
			break;
		    }
		    if (pos >= n2 || (pos = xF.indexOf('\n', pos)) == -1) {
			break;
		    }
		    pos++;
		}
		String shownName = this.fileName;
		if (w != null) {
		    shownName = w.fileName;
		}
		if (v) {
		    MessageDialog.showInformation(
			    editor, strings[71]
			    + shownName
			    + strings[62]
			    + strings[82]
			    + strings[79]);
		} else if (j != 0 && fileChecksumInteger != 0 && fileChecksum == 0) {
		    if (targetFilePath != null) {
			ActionManager.showStatus(strings[54]
				+ shownName
				+ strings[72]
				+ strings[66]
				+ strings[88]
				+ strings[63]
				+ strings[60]
				+ strings[68]
				+ strings[78],
				3);
			ActionManager.getInstance().resetSelection();
		    }
		} else if (j != 0) {
		    extraC = null;
		    ActionManager.getInstance();
		    ActionManager.showStatus(strings[54]
			    + shownName
			    + strings[72]
			    + strings[74]
			    + strings[70]
			    + strings[77]
			    + strings[80]
			    + strings[83],
			    3);
		    ActionManager.getInstance().resetSelection();
		}
	    } else if (settingsOpenAction && targetFilePath != null) {
		int defaultSetting = 0;
		List v = VersionCache.listCachedFilesByPath(targetFilePath);
		if (v == null) {
		    defaultSetting = 6;
		} else if (v.size() == 1) {
		    defaultSetting = ((Integer) v.get(0)).intValue();
		} else {
		    defaultSetting = 7;
		}
		// The value 7 marks several cached entries and leads to the chooser. abc then makes the
		// document count as unmodified once the text is loaded.
		if (defaultSetting == 7) {
		    defaultSetting = chooseVersion(v, targetFilePath);
		    abc = 1;
		}
		this.settings.selectIndex(defaultSetting);
		ActionManager.getInstance().rebalanceMenus(true);
		openFileWithVersion();
		reopenCurrent();
	    } else if (settingsOpenAction && w != null) {
		this.settings.selectIndex(w.getSettingsLevel());
		openFileWithVersion();
		reopenCurrent();
	    } else if (settingsOpenAction) {
		this.settings.selectIndex(6);
		openFileWithVersion();
		reopenCurrent();
	    }
	    this.autoSave = autoSaveOnOpen;
	    // Listening is off while the text is inserted and marked saved, so loading is never
	    // recorded as an edit.
	    this.editor.setListening(false);
	    editor.writeText(b, null, bytesRead, extraC, autoSaveOnOpen, true);
	    updateEditorState();
	    editor.markSaved();
	    editor.setListening(true);
	    editor.refreshAll();
	    ActionManager.getInstance().addDocumentAndMenu(this.fileName, this, this.currentFile != null, editor.hasPendingChanges());
	    if (abc != 0) {
		setModified(false);
		ActionManager.updateFileView(new File(targetFilePath));
	    }
	} catch (FileNotFoundException e) {
	    if (promptOnError) {
		MessageDialog.showError(editor, FileUtils.describeOpenError(e,
			file, strings[87]));
	    }
	    success = false;
	} catch (IOException e) {
	    if (promptOnError) {
		MessageDialog.showError(editor, FileUtils.describeIoError(e,
			file, strings[87]));
	    }
	    success = false;
	}
	return success;
    }

    private String describeChange(long now, long saved) {
	long curTime = System.currentTimeMillis();
	return strings[52] + fileName + strings[72]
		+ strings[244]
		+ strings[243]
		+ describeChangeTime(curTime - now) + strings[241] + strings[242] + describeChangeTime(curTime - saved)
		+ strings[229] + strings[245] + strings[240];
    }

    private void checkExternalChange() {
	if (this.currentFile == null || backupMade) {
	    return;
	} else if (!this.currentFile.exists()) {
	    return;
	}
	long lastModified = this.currentFile.lastModified();
	// This compares against lastKnownModified, not savedModified, so a change the user already
	// declined to reload is not reported twice.
	if (lastModified == this.lastKnownModified) {
	    return;
	}
	String message = describeChange(lastModified, this.savedModified);
	if (editor.hasPendingChanges()) {
	    // A true answer keeps the editor text and only remembers the new time. Otherwise the file
	    // is reloaded from disk.
	    if (MessageDialog.askYesNo(editor, message + strings[534] + strings[537], strings[535])) {
		this.lastKnownModified = lastModified;
		return;
	    }
	} else if (MessageDialog.askYesNo(editor, message + strings[536], strings[535])) {
	    this.lastKnownModified = lastModified;
	    return;
	}
	this.setModified(editor.hasPendingChanges());
	this.openFile(this.currentFile, true, this.autoSave, null, false, false);
	clearProjectState();
    }

    private boolean saveIfNeeded(boolean promptForNewFile, boolean markSaved, boolean updateMainWindow) {
	if (checkSessions) {
	    if (!RunController.confirmSessionsClosing(0, editor, strings[135], strings[134], false)) {
		return false;
	    }
	}
	if (currentFile == null) {
	    if (promptForNewFile) {
		this.showSaveDialog();
	    }
	    // With no file yet, nothing is written here. The save dialog, if shown, does the write,
	    // and true is returned anyway.
	    return true;
	}
	if (promptForNewFile) {
	    String mainClass = findMainFileName(false);
	    // Any option other than 0 from the question cancels the save.
	    if (mainClass != null && !currentFile.getName().equals(mainClass)
		    && MessageDialog.askQuestion(editor, strings[43] + currentFile.getName() + strings[38]
			    + strings[37] + mainClass + strings[150] + LanguageRegistry.getKeywordPrefix(settings.getCurrentIndex()),
			    strings[36],
			    strings[148],
			    strings[149]).getOption() != 0) {
		return false;
	    }
	}
	boolean existedBefore = currentFile.exists();
	long lastModified;
	// If the file changed on disk since the last load or save, a true answer cancels the save.
	if (existedBefore
		&& (lastModified = currentFile.lastModified()) != this.savedModified
		&& MessageDialog.askYesNo(editor, describeChange(lastModified, this.savedModified) + strings[151],
			strings[134])) {
	    return false;
	}
	ByteKey bb = editor.exportAllWithLineEnding(editor.getMode());
	long[] getLastModified = new long[1];
	boolean result = writeFile(fileName, bb.bytes, bb.length, false, false,
		getLastModified);
	// A failed write still records the file time if one was read, so a partly written file is not
	// later reported as an outside change.
	if (result || getLastModified[0] != 0) {
	    this.lastKnownModified = this.savedModified = getLastModified[0];
	}
	if (result) {
	    if (markSaved) {
		editor.markSaved();
		setModified(false);
		if (updateMainWindow) {
		    clearProjectState();
		}
	    }
	}
	if (result && !existedBefore) {
	    ActionManager.registerFile(currentFile);
	}
	try {
	    if (result && actionMethod != null) {
		// A reflective call, made only after a successful write; any failure is printed and does
		// not change the result.
		actionMethod.invoke(null, new Object[]{
		    currentFile.getAbsolutePath(),
		    Integer.valueOf(1246188115)
		});
	    }
	} catch (Throwable t) {
	    System.err.println(strings[39]);
	    t.printStackTrace();
	}

	return result;
    }

    private boolean writeFile(String fileName, byte[] src, int length, boolean checkExists,
	    boolean allowCorrection, long[] lastModified) {
	if (lastModified != null) {
	    // Cleared first, so a caller can tell whether any file time was read after the write, even
	    // a failed one.
	    lastModified[0] = 0;
	}
	File fileHandle = new File(fileName);
	if (allowCorrection) {
	    DocumentFrame w = null;
	    // With allowCorrection, writing a file that another window has open is refused.
	    if ((w = DocumentFrame.findWindow(fileHandle, fileName, this)) != null) {
		String message;
		if (w.fileName.equals(fileName)) {
		    message = strings[52] + fileName + strings[405] + strings[414] + strings[416];
		} else {
		    message = strings[52] + fileName + strings[407] + strings[81] + w.fileName + strings[150] + strings[414] + strings[416];
		}
		MessageDialog.showError(editor, message);
		return false;
	    }
	}
	// the previous contents are kept under a "#" name while writing
	File backupFile = null;
	if (fileHandle.exists()) {
	    if (checkExists) {
		if (!MessageDialog.confirmFileAction(editor, fileHandle)) {
		    return false;
		}
	    }
	    String backupFileName = fileHandle.getAbsolutePath() + "#";
	    backupFile = new File(backupFileName);
	    int backupCount = 1;
	    // Candidate backup names are the path plus "#", then "#1" up to "#19", so 20 names in all.
	    // If every one exists or the rename fails, the write goes ahead with no backup.
	    while (backupFile.exists() && backupCount < 20) {
		backupFile = new File(backupFileName + backupCount);
		backupCount++;
	    }
	    if (backupFile.exists() || !fileHandle.renameTo(backupFile)) {
		backupFile = null;
	    }
	}
	FileOutputStream fileStream = null;
	try {
	    fileStream = new FileOutputStream(fileHandle);
	} catch (IOException ie) {
	    MessageDialog.showError(editor, FileUtils.describeOpenError(ie, fileHandle, strings[418]));
	    if (backupFile != null) {
		FileUtils.deleteOrWarn(backupFile, strings[406]);
	    }
	    return false;
	}
	// Every return after this point calls hideWait.
	WaitCursor.showWait();
	boolean result = false;
	try {
	    fileStream.write(src, 0, length);
	    fileStream.flush();
	    result = true;
	} catch (IOException ie) {
	}
	FileUtils.closeQuietly(fileStream);
	// read back and compare if verification is enabled
	if (result && confirmOnExit) {
	    if (FileUtils.compareFileContents(fileHandle, src, length) != null) {
		result = false;
	    }
	}

	// second attempt
	if (!result) {
	    try {
		fileStream = new FileOutputStream(fileHandle);
	    } catch (IOException ie) {
		MessageDialog.showError(editor, FileUtils.describeOpenError(ie, fileHandle, strings[418]));
		if (backupFile != null) {
		    FileUtils.deleteOrWarn(backupFile, strings[408]);
		}
		WaitCursor.hideWait();
		return false;
	    }

	    try {
		fileStream.write(src, 0, length);
		fileStream.flush();
		result = true;
	    } catch (IOException ie) {
		MessageDialog.showError(editor, FileUtils.describeIoError(ie, fileHandle, strings[418])
			+ strings[417]
			+ strings[410]
			+ strings[419]
			+ strings[411]);
	    }
	    FileUtils.closeQuietly(fileStream);
	}

	// renames the file onto itself; a failure is only reported
	if (!fileHandle.renameTo(fileHandle)) {
	    System.err.println(strings[409] + fileHandle.getAbsolutePath() + strings[413]);
	}
	if (lastModified != null) {
	    // The time is recorded whether or not the write succeeded.
	    lastModified[0] = fileHandle.lastModified();
	}
	if (result && confirmOnExit) {
	    String errorMessage = FileUtils.compareFileContents(fileHandle, src, length);
	    if (errorMessage != null) {
		MessageDialog.showError(editor, strings[412] + errorMessage);
		result = false;
	    }
	}
	if (backupFile != null) {
	    FileUtils.deleteOrWarn(backupFile, strings[415]);
	}
	WaitCursor.hideWait();
	return result;
    }

    final void showSaveDialog() {
	if (checkSessions) {
	    if (!RunController.confirmSessionsClosing(0, editor, strings[135],
		    strings[134], false)) {
		return;
	    }
	}
	// A chooser owned by another frame is disposed and rebuilt for the current frame.
	if (leftTreeNode != null && leftTreeNode.getDialog().getOwner() != frame) {
	    leftTreeNode.getDialog().dispose();
	    leftTreeNode = null;
	}
	if (leftTreeNode == null) {
	    int fm = 0;
	    int curSet = editor.getMode();
	    // fm ends as the last index whose code matches the editor mode, or 0 when none match.
	    for (int n = 0; n < formatCodes.length; n++) {
		if (formatCodes[n] == curSet) {
		    fm = n;
		}
	    }
	    leftTreeNode = new FileChooserDialog2(
		    FileChooserMode.SAVE, frame, formatNames, formatNames[fm], strings[137], false);
	    leftTreeNode.initialize();
	    leftTreeNode.addActionListener(new ChooseFileListener(this));
	} else {
	    refreshDialog(leftTreeNode);
	}
	setChooserDirectory(leftTreeNode);
	leftTreeNode.setFilterByIndex(settings.getCurrentIndex());

	leftTreeNode.setDialogTitle(strings[138] + fileName + strings[136]);
	leftTreeNode.setDialogVisible(true);
	String mainClass = findMainFileName(true);
	if (mainClass != null) {
	    File f = new File(leftTreeNode.getCurrentDirectory(), mainClass);
	    leftTreeNode.setSelectedFile(f);
	}
	return;
    }

    private void showSaveAsDialog() {
	if (recentMenuB != null && recentMenuB.getDialog().getOwner() != frame) {
	    recentMenuB.getDialog().dispose();
	    recentMenuB = null;
	}
	if (recentMenuB == null) {
	    int fm = 0;
	    int curSet = editor.getMode();
	    for (int n = 0; n < formatCodes.length; n++) {
		if (formatCodes[n] == curSet) {
		    fm = n;
		}
	    }
	    recentMenuB = new FileChooserDialog2(
		    FileChooserMode.SAVE, frame, formatNames, formatNames[fm], strings[137], false);
	    recentMenuB.initialize();
	    recentMenuB.addActionListener(new FileOpenListener(this));
	} else {
	    refreshDialog(recentMenuB);
	}
	setChooserDirectory(recentMenuB);
	recentMenuB.setFilterByIndex(settings.getCurrentIndex());

	recentMenuB.setDialogTitle(strings[140] + fileName + strings[136]);
	recentMenuB.setDialogVisible(true);
    }

    private String findMainFileName(boolean allowNonPublicMatch) {
	if (!LanguageRegistry.isSupported(this.settings.getCurrentIndex())) {
	    return null;
	}
	ByteKey docBytes = editor.exportAll();
	NamedMembers parseResult = ClassPathUtil.parseClass(
		this.settings, docBytes.bytes, docBytes.length,
		strings[522]);
	String owncf = null;
	String nonPublic = null;
	// The first public field wins, then the first public method. The first non-public entry is
	// used only when allowed and nothing public exists. The result gets the strings[45] suffix.
	for (int n = 0; n < parseResult.getFields().size(); n++) {
	    EntryName fn = (EntryName) parseResult.getFields().get(n);
	    if (fn.getModifiers().contains(AccessModifier.PUBLIC)) {
		owncf = fn.getName();
		break;
	    } else {
		if (allowNonPublicMatch && nonPublic == null) {
		    nonPublic = fn.getName();
		}
	    }
	}
	if (owncf == null) {
	    for (int n = 0; n < parseResult.getMethods().size(); n++) {
		EntryName fn = (EntryName) parseResult.getMethods().get(n);
		if (fn.getModifiers().contains(AccessModifier.PUBLIC)) {
		    owncf = fn.getName();
		    break;
		} else {
		    if (allowNonPublicMatch && nonPublic == null) {
			nonPublic = fn.getName();
		    }
		}
	    }
	}
	if (owncf == null) {
	    owncf = nonPublic;
	}
	if (owncf != null) {
	    owncf += strings[45];
	}
	return owncf;
    }

    private void setChooserDirectory(JFileChooser fc) {
	fc.setCurrentDirectory(getDefaultDirectory());
    }

    /**
     * Uses the folder of the current file, falling back to the tree root when the file is unset or
     * has no parent.
     */
    private File getDefaultDirectory() {
	if (currentFile != null) {
	    File pt = currentFile.getParentFile();
	    if (pt != null) {
		return pt;
	    }
	}
	return ActionManager.getTreeRoot();
    }

    private boolean saveToFile(File fileHandle, int currentSet, Component dialogParent) {
	String mainFileName = findMainFileName(true);
	if (mainFileName != null && !fileHandle.getName().equals(mainFileName)) {
	    int x = MessageDialog.askQuestion(dialogParent, strings[43]
		    + fileHandle.getName()
		    + strings[38] + strings[37]
		    + mainFileName + strings[42],
		    strings[36],
		    strings[41],
		    strings[40]).getOption();
	    // Option 2 or 65535 cancels. Option 1 renames the target to the main file name in the same
	    // folder. Any other option keeps the chosen name.
	    if (x == 2 || x == 65535) {
		return false;
	    }
	    if (x == 1) {
		fileHandle = new File(fileHandle.getParent(), mainFileName);
	    }
	}
	if (!FileWarningDialog.checkFileAccess(dialogParent, fileHandle)) {
	    return false;
	}
	String targetPath = fileHandle.getAbsolutePath();
	// Overwriting is confirmed only when the target is not the file already being edited.
	boolean confirmOverwrite = !fileHandle.equals(currentFile);
	ByteKey bb = editor.exportAllWithLineEnding(currentSet);
	long[] getLastModified = new long[1];
	if (writeFile(targetPath, bb.bytes, bb.length,
		confirmOverwrite, true, getLastModified)) {
	    String helperFileName = this.fileName;
	    setPath(targetPath, false, false, false);
	    this.lastKnownModified = this.savedModified = getLastModified[0];
	    editor.markSaved();
	    setModified(false);
	    ActionManager.registerFile(fileHandle);
	    try {
		if (actionMethod != null) {
		    actionMethod.invoke(null, new Object[]{
			currentFile.getAbsolutePath(),
			Integer.valueOf(1246188115)
		    });
		}
	    } catch (Throwable t) {
		System.err.println(strings[39]);
		t.printStackTrace();
	    }
	    ActionManager.getInstance().addDocumentAndMenu(this.fileName, this, this.currentFile != null, editor.hasPendingChanges());
	    checkPackageDeclaration(
		    dialogParent,
		    helperFileName);
	    return true;
	}
	// A failed save over the current file still takes the new file time, so the partial write is
	// not flagged later as an outside change.
	if (!confirmOverwrite && getLastModified[0] != 0) {
	    this.lastKnownModified = this.savedModified = getLastModified[0];
	}
	return false;
    }

    private void showPrintPsDialog() {
	if (leftPanelModel == null) {
	    leftPanelModel = PostScriptPrinter.createFileChooser(frame,
		    getDefaultDirectory(), settings, editor, fileName,
		    PrintFormat.PRINT_PS_FILE);
	}
	leftPanelModel.setDialogVisible(true);
    }

    private void printDirect() {
	PostScriptPrinter.printPostScriptNow(frame, settings, editor, fileName);
    }

    private void showPrintRtfDialog() {
	if (printRtfDialog == null) {
	    printRtfDialog = PostScriptPrinter.createFileChooser(frame,
		    getDefaultDirectory(), settings, editor, fileName,
		    PrintFormat.PRINT_RTF);
	}
	printRtfDialog.setDialogVisible(true);
    }

    private String setPath(String filePath, boolean parse, boolean onlyCloseWindow, boolean updateOldEntry) {
	// The old main-window entry is removed before the name changes. onlyCloseWindow stops right
	// after that.
	if (fileName != null && updateOldEntry) {
	    ActionManager.getInstance().removeDocument(fileName, this, this.currentFile != null);
	    setModified(editor.hasPendingChanges());
	}
	if (onlyCloseWindow) {
	    return null;
	}
	String content;
	setFile(filePath, true);
	settings.setFileName(FileUtils.formatTitle(fileName, currentFile, "", null));
	if (backupWriter != null) {
	    backupWriter.updateTitle(fileName);
	}
	currentDocument.updateTitleFor(editorKit, fileName);
	content = null;
	// The debug view is released before the text snapshot is taken.
	if (parse) {
	    releaseView();
	    content = getTextSnapshot();
	    updateCheckStates();
	}
	return content;
    }

    private void reopenCurrent() {
	setFile(fileName, false);
    }

    private void setFile(String fn, boolean addListener) {
	String y = fn;
	File prevFileHandle = this.currentFile;
	// An untitled document takes the next number from the shared counter. The counter also
	// advances when addListener is false.
	if (y == null) {
	    if (addListener) {
		this.currentFile = null;
		this.canonicalFile = null;
		this.filePath = null;
		changed = false;
	    }
	    y = strings[139] + step + "]";
	    step++;
	} else if (addListener) {
	    this.currentFile = new File(y);
	    try {
		this.canonicalFile = this.currentFile.getCanonicalFile();
	    } catch (IOException e) {
		this.canonicalFile = this.currentFile;
	    }
	    try {
		File parentFile = this.currentFile.getParentFile();
		if (parentFile != null) {
		    parentFile = parentFile.getCanonicalFile();
		}
		// Only the parent folder is made canonical, so the last name component is kept as given.
		this.filePath = new File(parentFile, this.currentFile.getName()).getAbsolutePath();
	    } catch (IOException e) {
		this.filePath = y;
	    }
	}
	// This is a reference comparison, so every new File built above counts as a change.
	if (this.currentFile != prevFileHandle) {
	    updateFileType();
	}
	int b = !y.equals(fileName) ? 1 : 0;
	this.fileName = y;

	if (b != 0) {
	    if (leftTreeNode != null) {
		leftTreeNode.setDialogTitle(strings[138] + fileName + strings[136]);
	    }
	    if (recentMenuB != null) {
		recentMenuB.setDialogTitle(strings[140] + fileName + strings[136]);
	    }
	    if (debugger != null) {
		debugger.setFile(fileName);
	    }
	}
	String emptySuffix = "";
	String fileExt;
	if (editor.hasPendingChanges()) {
	    fileExt = strings[89];
	} else {
	    fileExt = "";
	}
	if (addListener) {
	    updateStatusFlags();
	    updateMenuItems();
	}
	if (changed) {
	    fileExt += strings[141];
	}
	displayMode = settings.getCurrentIndex();
	String tt = FileUtils.formatTitle(fileName, currentFile, fileExt, null);
	String T = tt + strings[142] + LanguageRegistry.getName(displayMode) + ")";
	updateToolStates();
	super.setTitle(T);
	if (prevFileHandle != this.currentFile) {
	    updateFileControls();
	}
    }

    private void updateFileType() {
	ProjectFile prevProject = this.documentHolder;
	this.documentHolder = ProjectFile.findProjectContaining(this.currentFile);
	if (this.documentHolder == prevProject) {
	    return;
	}
	applyProject(this.documentHolder);
	if (debugger != null) {
	    debugger.setProject(this.documentHolder);
	}
	Settings type = this.documentHolder == null ? Settings.getSearchDirs() : this.documentHolder.getPreferences();
	if (type != settings.getLanguageType()) {
	    // backupStarted is true only while setLanguage runs.
	    this.backupStarted = true;
	    settings.setLanguage(type);
	    this.backupStarted = false;
	}
	updateToolStates();
    }

    @Override
    public void setContentVisible(boolean visible) {
	// true closes with a save prompt; false closes without one.
	if (visible) {
	    closeDocument(true, true);
	} else {
	    closeDocument(false, false);
	}
    }

    private void closeDocument(boolean askForSave, boolean disposeXml) {
	// Closing is skipped while sessions are checked, or while the internal frame is transitioning.
	if (disposeXml && checkSessions) {
	    return;
	} else if (internalFrame != null && transitioning) {
	    return;
	}
	if (askForSave && editor.hasPendingChanges()) {
	    SaveChoice saveChoice;
	    // A document with no file can only be discarded or kept open. Only a document with a file
	    // is offered a save.
	    if (currentFile != null) {
		saveChoice = MessageDialog.chooseSaveDiscard(
			editor, strings[1], strings[0]);
	    } else {
		saveChoice = MessageDialog.confirm(editor, strings[1]) ? SaveChoice.DISCARD
			: SaveChoice.CANCEL;
	    }
	    if (saveChoice == SaveChoice.SAVE) {
		if (!saveIfNeeded(false, true, true)) {
		    return;
		}
	    } else if (saveChoice != SaveChoice.DISCARD) {
		return;
	    }
	}
	editor.markDirty();
	setPath(null, false, true, true);
	settings.clearState();
	settings.removeListener(this);
	this.editor.transferFocus();
	getWindowContainer().transferFocus();
	this.editor.removeTextListener(this);
	this.editor.removeSelectionListener(this);
	this.editor.setFrame((JInternalFrame) null);
	editor.dispose();
	Container container = getContentContainer();
	if (getTopWindow() == this && currentDocument != null) {
	    currentDocument.updateTitle((String) null);
	    currentDocument.setContext((ProgressListener) null);
	}
	super.detach();
	disposeDialogs();
	settings.release();
	JPopupMenu pm = editor.setPopupMenu((JPopupMenu) null);
	if (pm != null) {
	    SwingUtil.removeMenuListeners((MenuElement) pm, (ActionListener) this);
	}
	SwingUtil.removeListenerRecursive(mainToolBar, this);
	mainToolBar.removeAll();
	mainToolBar = null;
	SwingUtil.removeAllMenuListeners(menus, this);
	SwingUtil.removeListenerRecursive(toolBar, this);
	toolBar.removeAll();
	toolBar = null;
	listeners = null;
	columnModel = null;
	editorKit = null;
	if (actionSource != null) {
	    actionSource.removeActionListener(this);
	}
	actionSource = null;
	super.releaseListeners();
	ActionManager.getInstance().getListenerRegistry().unregister(this);
	container.remove(editor);
	// This must run before editor is cleared, because releaseView still uses it. After this method
	// the window cannot be used again.
	this.releaseView();
	editor.destroy();
	editor = null;
    }

    private void disposeDialogs() {
	if (openDialog != null) {
	    openDialog.getDialog().dispose();
	    openDialog = null;
	}
	if (leftTreeNode != null) {
	    leftTreeNode.getDialog().dispose();
	    leftTreeNode = null;
	}
	if (recentMenuB != null) {
	    recentMenuB.getDialog().dispose();
	    recentMenuB = null;
	}
	if (leftPanelModel != null) {
	    leftPanelModel.getDialog().dispose();
	    leftPanelModel = null;
	}
	if (printRtfDialog != null) {
	    printRtfDialog.getDialog().dispose();
	    printRtfDialog = null;
	}
	if (backupWriter != null) {
	    backupWriter.disposeDialog();
	    backupWriter = null;
	}
    }

    public void releaseView() {
	// It returns at once when there is no debugger, so a second call does nothing.
	if (debugger == null) {
	    return;
	}
	debugger.clearData();
	debugger.setProject((ProjectFile) null);
	debugger = null;

	saveItem.setEnabled(false);
	editor.setLineStates((int[]) null);
	editor.removeCaretListener(debugListener);
    }

    public void onReset() {
	reopenCurrent();
	ActionManager.getInstance().addDocument(this.fileName, this, editor.hasPendingChanges());
	clearProjectState();
    }
}
