/*
 * Builds the right-click popup for a node in a scope tree and later carries out the command picked
 * from it. buildMenu collects menu components in a flat list, where each null entry marks a
 * separator. It chooses and enables items from the node's FilterType and ErrorFlag sets and from
 * the static workbench mode. The finished ObjectPopupMenu holds a TreeNodeContext with the
 * handler, tree, path, node, scope and origin. Every item uses one shared listener.
 * dispatchAction, reachable through callDispatchAction, compares the event's command string with
 * the same labels array to choose the action.
 */
package unnamed;

import java.awt.Component;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.tree.TreePath;

import solsavo.viewer.jgrdi.Scope;

public final class ValueMenuBuilder {
	private ValueMenuBuilder() {
	}

	/**
	 * Read on every buildMenu call: it reorders the create items, nests the watch items in a
	 * submenu and changes the trailing items.
	 */
	private static boolean workbench;
	/**
	 * One listener instance shared by every menu and submenu built here.
	 */
	private static ActionListener commandListener;
	/**
	 * Item texts double as action commands. dispatchAction compares the command against these same
	 * entries, so the index used for an item's text must be the index tested in its dispatch
	 * branch.
	 */
	private static String[] labels = { decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")) };

	static {
		commandListener = new PopupMenuActionListener();
	}

	@SuppressWarnings("unchecked")
	public static ObjectPopupMenu buildMenu(final DebugViewListener handler,
			final ScopeTree scopeTree, TreePath path, ValueNode valueNode,
			boolean inScroll, Scope scope, Component origin) {
		// With no node both sets stay null. Each check below tests valueNode first, so neither set
		// is read in that case.
		EnumSet<FilterType> filters = null;
		EnumSet<ErrorFlag> errorFlags = null;
		if (valueNode != null) {
			filters = valueNode.getKinds();
			errorFlags = valueNode.getFlags();
		}
		// The trailing items are added when there are no flags (no node) or when the node carries
		// IS_WORKBENCH.
		boolean includeFooter = (errorFlags == null
				|| errorFlags.contains(ErrorFlag.IS_WORKBENCH));
		List<Component> items = new ArrayList<Component>();
		Component tmpItem;
		// The full item set is built only for a node that is not in a scroll and has VALUE_VIEW.
		// Otherwise a node outside a scroll with TYPE_VIEW gets just the create items, and every
		// other case gets only the footer.
		if (inScroll || valueNode == null
				|| !filters.contains(FilterType.VALUE_VIEW)) {
			if (!inScroll && valueNode != null
					&& filters.contains(FilterType.TYPE_VIEW)) {
				addCreateItems(items, filters, workbench);
				items.add(null);
			}
		} else {
			addArrayItems(items, filters);
			if (!workbench) {
				addWatchItems(items, filters, errorFlags);
			}
			addCreateItems(items, filters, workbench);
			addNamedItems(items, filters);
			// In workbench mode the watch items were skipped above and are added here inside a
			// submenu. dispatchAction treats any command that starts with this submenu's text,
			// labels[16], as a watch toggle.
			if (workbench && filters.contains(FilterType.CATEGORY_WATCHABLE)) {
				List<Component> watchItems = new ArrayList<Component>();
				addWatchItems(watchItems, filters, errorFlags);
				items.add(new ShortcutMenu(65535,
						labels[16], (char) 0, null, false, watchItems
								.toArray(), commandListener));
			} else {
				items.add(null);
			}
			addStringItems(items, filters);
			items.add(null);
		}
		addFooterItems(items);
		// A separator goes in exactly when at least one trailing item follows.
		if (includeFooter || workbench) {
			items.add(null);
		}
		if (includeFooter) {
			tmpItem = new AcceleratedMenuItem(labels[13]);
			items.add(tmpItem);
			// The labels[13] item dispatches to collapseNode on the node, so it is disabled when
			// there is no node.
			if (valueNode == null) {
				tmpItem.setEnabled(false);
			}
			if (!workbench) {
				tmpItem = new AcceleratedMenuItem(labels[6]);
				items.add(tmpItem);
				// The labels[6] item acts on the handler, so it is disabled when there is no
				// handler.
				if (handler == null) {
					tmpItem.setEnabled(false);
				}
			}
		}
		if (workbench) {
			tmpItem = new AcceleratedMenuItem(labels[14]);
			items.add(tmpItem);
		}
		// Captures everything dispatchAction needs, so the command can run later without
		// buildMenu's arguments.
		TreeNodeContext nodeContext = new TreeNodeContext(handler, scopeTree,
				path, valueNode, scope, origin);
		ObjectPopupMenu menu = new ObjectPopupMenu(items.toArray(),
				commandListener);
		menu.setValue(nodeContext);
		return menu;
	}

	/**
	 * For array nodes, adds two items and then a separator. Both items stay visible but are
	 * disabled unless SCROLL_ARRAY is present.
	 */
	private static void addArrayItems(List<Component> items,
			EnumSet<FilterType> filters) {
		if (!filters.contains(FilterType.CATEGORY_ARRAY)) {
			return;
		}
		boolean allowed = filters.contains(FilterType.SCROLL_ARRAY);
		Component tmpItem = new AcceleratedMenuItem(labels[4]);
		items.add(tmpItem);
		if (!allowed) {
			tmpItem.setEnabled(false);
		}
		tmpItem = new AcceleratedMenuItem(labels[9]);
		items.add(tmpItem);
		if (!allowed) {
			tmpItem.setEnabled(false);
		}
		items.add(null);
	}

	/**
	 * Normally the value item (labels[7]) comes first. In workbench mode it moves between the
	 * invoke and create items, and it is dropped entirely when CATEGORY_CREATE_INVOKE is absent.
	 * Example: workbench with VALUE_VIEW and CATEGORY_CREATE_INVOKE gives invoke, value, create,
	 * separator, then the array-create item.
	 */
	private static void addCreateItems(List<Component> items,
			EnumSet<FilterType> filters, boolean isWorkbench) {
		Component tmpItem = null;
		AcceleratedMenuItem valueItem = null;
		if (filters.contains(FilterType.VALUE_VIEW)) {
			valueItem = new AcceleratedMenuItem(labels[7]);
			if (!isWorkbench) {
				items.add(valueItem);
			}
		}
		if (filters.contains(FilterType.CATEGORY_CREATE_INVOKE)) {
			boolean allowed = filters.contains(FilterType.INVOKE);
			tmpItem = new AcceleratedMenuItem(labels[22]);
			items.add(tmpItem);
			if (!allowed) {
				tmpItem.setEnabled(false);
			}
			if (isWorkbench && valueItem != null) {
				items.add(valueItem);
			}
			allowed = filters.contains(FilterType.CREATE);
			tmpItem = new AcceleratedMenuItem(labels[10]);
			items.add(tmpItem);
			if (!allowed) {
				tmpItem.setEnabled(false);
			}
			if (isWorkbench) {
				items.add(null);
			}
		}
		// The labels[12] item is always added and is enabled only by CREATE_ARRAY.
		boolean allowed = filters.contains(FilterType.CREATE_ARRAY);
		tmpItem = new AcceleratedMenuItem(labels[12]);
		items.add(tmpItem);
		if (!allowed) {
			tmpItem.setEnabled(false);
		}
		// The labels[15] item appears only with CHANGE_VALUE and is never disabled.
		if (filters.contains(FilterType.CHANGE_VALUE)) {
			tmpItem = new AcceleratedMenuItem(labels[15]);
			items.add(tmpItem);
		}
	}

	/**
	 * The labels[20] item depends on NAMED; the labels[5] item that follows is always enabled.
	 */
	private static void addNamedItems(List<Component> items,
			EnumSet<FilterType> filters) {
		boolean allowed = filters.contains(FilterType.NAMED);
		Component tmpItem = new AcceleratedMenuItem(labels[20]);
		items.add(tmpItem);
		if (!allowed) {
			tmpItem.setEnabled(false);
		}
		tmpItem = new AcceleratedMenuItem(labels[5]);
		items.add(tmpItem);
	}

	private static void addStringItems(List<Component> items,
			EnumSet<FilterType> filters) {
		// NAMED also gates this item, which dispatchAction answers by copying the path key to the
		// clipboard.
		boolean allowed = filters.contains(FilterType.NAMED);
		Component tmpItem = new AcceleratedMenuItem(labels[19]);
		items.add(tmpItem);
		if (!allowed) {
			tmpItem.setEnabled(false);
		}
		allowed = filters.contains(FilterType.VALUE_STRING);
		tmpItem = new AcceleratedMenuItem(labels[11]);
		items.add(tmpItem);
		if (!allowed) {
			tmpItem.setEnabled(false);
		}
	}

	/**
	 * Three items that are always enabled; dispatchAction answers each one with a message on the
	 * debug panel.
	 */
	private static void addFooterItems(List<Component> items) {
		Component tmpItem = new AcceleratedMenuItem(labels[2]);
		items.add(tmpItem);
		tmpItem = new AcceleratedMenuItem(labels[0]);
		items.add(tmpItem);
		tmpItem = new AcceleratedMenuItem(labels[1]);
		items.add(tmpItem);
	}

	/**
	 * Each check item starts ticked according to its own ErrorFlag and is enabled by its own
	 * FilterType. errorFlags must be non-null whenever CATEGORY_WATCHABLE is set.
	 */
	private static void addWatchItems(List<Component> items,
			EnumSet<FilterType> filters, EnumSet<ErrorFlag> errorFlags) {
		if (!filters.contains(FilterType.CATEGORY_WATCHABLE)) {
			return;
		}
		boolean allowed = filters.contains(FilterType.WATCH_MODIFICATION);
		Component tmpItem = new CheckItem(labels[26],
				errorFlags.contains(ErrorFlag.MODIFICATION_WATCHED));
		items.add(tmpItem);
		if (!allowed) {
			tmpItem.setEnabled(false);
		}
		allowed = filters.contains(FilterType.WATCH_ACCESS);
		tmpItem = new CheckItem(labels[23], errorFlags
				.contains(ErrorFlag.ACCESS_WATCHED));
		items.add(tmpItem);
		if (!allowed) {
			tmpItem.setEnabled(false);
		}
		allowed = filters.contains(FilterType.WATCH_ALL_MODIFICATION);
		tmpItem = new CheckItem(labels[24], errorFlags
				.contains(ErrorFlag.MODIFICATION_WATCHED_ALL));
		items.add(tmpItem);
		if (!allowed) {
			tmpItem.setEnabled(false);
		}
		allowed = filters.contains(FilterType.WATCH_ALL_ACCESS);
		tmpItem = new CheckItem(labels[25], errorFlags
				.contains(ErrorFlag.ACCESS_WATCHED_ALL));
		items.add(tmpItem);
		if (!allowed) {
			tmpItem.setEnabled(false);
		}
		items.add(null);
	}

	/**
	 * Tests the branches in a fixed order, so if two labels were equal the earlier branch would
	 * win. A watch toggle reads its settings from the command text: a labels[18] prefix means all,
	 * a labels[17] suffix means descend. The new watching state is the source check box's
	 * selection.
	 */
	static void dispatchAction(ActionEvent event,
			TreeNodeContext context) {
		String command = event.getActionCommand();
		if (command.equals(labels[4])) {
			TreeNodeContext.treeOf(context).scrollArray(
					TreeNodeContext.treePathOf(context));
		} else if (command.equals(labels[9])) {
			selectLastRow(context);
		} else if (command.equals(labels[7])) {
			editValue(context);
		} else if (command.startsWith(labels[16])) {
			boolean all = command.startsWith(labels[18]);
			boolean descend = command.endsWith(labels[17]);
			// This cast assumes every command starting with labels[16] comes from a
			// JCheckBoxMenuItem.
			boolean watching = ((JCheckBoxMenuItem) event.getSource())
					.isSelected();
			TreeNodeContext.handleOf(context).setNodeFlags(
					TreeNodeContext.nodeOf(context), watching,
					all, descend);
		} else if (command.equals(labels[19])) {
			String path = ScopeTree.pathKey(TreeNodeContext.treePathOf(context));
			// If the tree path has no key, nothing is copied.
			if (path != null) {
				StringSelection data = new StringSelection(path);
				ClipboardUtil.setClipboardContents(Toolkit
						.getDefaultToolkit().getSystemClipboard(), data, data,
						true, TreeNodeContext.treeOf(context));
			}
		} else if (command.equals(labels[11])) {
			String key = TreeNodeContext.nodeOf(context).getTypeName();
			if (key != null) {
				StringSelection data = new StringSelection(key);
				ClipboardUtil.setClipboardContents(Toolkit
						.getDefaultToolkit().getSystemClipboard(), data, data,
						true, TreeNodeContext.treeOf(context));
			}
		} else if (command.equals(labels[13])) {
			TreeNodeContext.handleOf(context).collapseNode(
					TreeNodeContext.nodeOf(context));
		} else if (!command.equals(labels[6])
				&& !command.equals(labels[14])) {
			if (command.equals(labels[15])) {
				createWatch(context);
			} else if (command.equals(labels[22])) {
				TreeNodeContext.handleOf(context).showNodeMenu(
						TreeNodeContext.treeOf(context),
						TreeNodeContext.nodeOf(context),
						ScopeTree.pathKey(TreeNodeContext.treePathOf(context)));
			} else if (command.equals(labels[10])) {
				TreeNodeContext.handleOf(context).showTypeMenu(
						TreeNodeContext.treeOf(context),
						TreeNodeContext.nodeOf(context),
						ScopeTree.pathKey(TreeNodeContext.treePathOf(context)));
			} else if (command.equals(labels[12])) {
				TreeNodeContext.handleOf(context).showDetailMenu(
						TreeNodeContext.treeOf(context),
						TreeNodeContext.nodeOf(context),
						ScopeTree.pathKey(TreeNodeContext.treePathOf(context)));
			} else if (command.equals(labels[5])) {
				ScopeDialog dialog = new ScopeDialog(
						TreeNodeContext.handleOf(context),
						TreeNodeContext.nodeOf(context),
						null, null, null);
				dialog.setLocationRelativeTo(TreeNodeContext.treeOf(context));
				dialog.setVisible(true);
			} else if (command.equals(labels[20])) {
				String key = ScopeTree
						.pathKey(TreeNodeContext.treePathOf(context));
				ScopeDialog dialog = new ScopeDialog(
						TreeNodeContext.handleOf(context),
						TreeNodeContext.nodeOf(context),
						key, null, TreeNodeContext.scopeOf(context));
				dialog.setLocationRelativeTo(TreeNodeContext.treeOf(context));
				dialog.setVisible(true);
			} else if (command.equals(labels[2])) {
				// Each footer item passes a message label together with one of the create-item
				// labels to showMessage.
				ActionManager.getInstance().getDebugPanel().showMessage(labels[21],
						labels[10], TreeNodeContext.componentOf(context));
			} else if (command.equals(labels[0])) {
				ActionManager.getInstance().getDebugPanel().showMessage(labels[8],
						labels[12], TreeNodeContext.componentOf(context));
			} else if (command.equals(labels[1])) {
				ActionManager.getInstance().getDebugPanel().showMessage(labels[3],
						labels[22], TreeNodeContext.componentOf(context));
			}
		} else {
			if (TreeNodeContext.handleOf(context) == null) {
				return;
			}
			TreeNodeContext.handleOf(context).clearSelection();
		}
	}

	/**
	 * Offers count - 1 as the start index, where count is the node's end. A negative answer
	 * cancels. Otherwise the path is expanded if needed, the index is clamped to count - 1, and
	 * the path is refreshed. Example: end 10 and input 25 give start 9.
	 */
	private static void selectLastRow(TreeNodeContext context) {
		int count = TreeNodeContext.nodeOf(context).getEnd();
		int index = IntInputDialog.ask(TreeNodeContext.treeOf(context), count - 1);
		if (index < 0) {
			return;
		}
		if (index >= 0 && !TreeNodeContext.treeOf(context).isExpanded(
				TreeNodeContext.treePathOf(context))) {
			TreeNodeContext.treeOf(context).expandPath(
					TreeNodeContext.treePathOf(context));
		}
		if (index >= count) {
			index = count - 1;
		}
		TreeNodeContext.nodeOf(context).setStart(index);
		TreeNodeContext.treeOf(context).refreshPath(
				TreeNodeContext.treePathOf(context));
	}

	private static void editValue(TreeNodeContext context) {
		String text = NameInputDialog.edit(TreeNodeContext.treeOf(context),
				TreeNodeContext.handleOf(context).nodeText(
						TreeNodeContext.nodeOf(context)),
				TreeNodeContext.handleOf(context));
		// If the edit dialog returns null, the node is not rebound.
		if (text != null) {
			TreeNodeContext.handleOf(context).bindNode(text,
					TreeNodeContext.nodeOf(context));
		}
	}

	/**
	 * Passes the path key, the node's text and its type name to ChoiceDialog.
	 */
	private static void createWatch(TreeNodeContext context) {
		String parentPath = ScopeTree.pathKey(TreeNodeContext.treePathOf(context));
		String name = TreeNodeContext.nodeOf(context).getText();
		String variable = TreeNodeContext.nodeOf(context).getTypeName();
		ChoiceDialog.showDialog(TreeNodeContext.handleOf(context),
				TreeNodeContext.nodeOf(context),
				TreeNodeContext.treeOf(context), parentPath, name, variable);
	}

	/**
	 * Only menus built after this call see the new mode; menus already built keep their items.
	 */
	public static void setWorkbench(boolean workbench) {
		ValueMenuBuilder.workbench = workbench;
	}

	static void callDispatchAction(ActionEvent event, TreeNodeContext context) {
		dispatchAction(event, context);
	}

	// First step of the XOR decoding of the embedded strings.
	private static char[] decodeChars(String str) {
		int NULL = 0x0;
		char[] chars = str.toCharArray();
		// A one-character string is XORed here and again in decodeString with that method's
		// index-0 key.
		if (chars.length == 1)
			chars[NULL] ^= 0x74;
		return chars;
	}

	// XORs each character with a key that cycles over five values.
	private static String decodeString(char[] chars) {
		final int NULL = 0x0, A = 0x1, B = 0x2, C = 0x3, D = 0x4;
		int key;
		for (int index = 0; index < chars.length; index++) {
			switch (index % 5) {
			case NULL:
				key = 0x55;
				break;
			case A:
				key = 0x38;
				break;
			case B:
				key = 0x26;
				break;
			case C:
				key = 0x7e;
				break;
			case D:
				key = 0x74;
				break;
			default:
				key = index;
				break;
			}
			chars[index] ^= key;
		}
		return new String(chars).intern();
	}
}
