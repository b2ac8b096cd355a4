/*
 * Mutable Swing TreeNode that keeps its children both in an ordered list and in a map keyed by
 * user object, so a child can be found by its object. Add, insert, remove and setUserObject each
 * update both; siblings need distinct user objects, since a duplicate overwrites the map entry.
 * syncChildren merges another tree into this one by matching user objects and reports each
 * addition, replacement and removal to a GraphEditListener; copy uses it to build a detached
 * clone.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.tree.TreeNode;

public class TreeItem implements TreeNode {
	/**
	 * When set, each structural change prints a numeric tag and a stack trace to stderr;
	 * syncChildren sets it on the source tree while merging.
	 */
	private boolean debugTrace;
	private Object userObject;
	private TreeItem parent;
	/**
	 * Changes should go through the methods here, which keep nodesByObject in step.
	 */
	public List children;
	private Map nodesByObject;
	private boolean allowsChildren;
	private boolean selectable;

	public TreeItem(Object uo, TreeItem parentPar, boolean acPar, boolean selectablePar) {
		this.userObject = uo;
		this.parent = parentPar;
		this.allowsChildren = acPar;
		this.selectable = selectablePar;
		this.children = new ArrayList();
		this.nodesByObject = new HashMap();
	}

	public final Enumeration children() {
		return Collections.enumeration(this.children);
	}

	public final boolean getAllowsChildren() {
		return this.allowsChildren;
	}

	public final TreeItem getChildAt(int index) {
		return (TreeItem) this.children.get(index);
	}

	public final int getChildCount() {
		return this.children.size();
	}

	public final int getIndex(TreeItem node) {
		return this.children.indexOf(node);
	}

	public final int getIndex(TreeNode node) {
		return this.children.indexOf(node);
	}

	public final TreeItem getParent() {
		return this.parent;
	}

	public final boolean isLeaf() {
		return this.children.size() == 0;
	}

	public final Object getUserObject() {
		return this.userObject;
	}

	public final TreeItem addChild(Object childUserObject, boolean allowsChildrenPar, boolean selectablePar) {
		TreeItem t = this.createNode(childUserObject, allowsChildrenPar, selectablePar);
		if (this.debugTrace) {
			System.err.println("1");
			Thread.dumpStack();
		}

		this.children.add(t);
		this.nodesByObject.put(childUserObject, t);
		return t;
	}

	public final void insertChild(TreeItem child, int pos) {
		if (this.debugTrace) {
			System.err.println("2");
			Thread.dumpStack();
		}

		this.children.add(pos, child);
		this.nodesByObject.put(child.userObject, child);
	}

	public final TreeItem removeChildAt(int pos) {
		if (this.debugTrace) {
			System.err.println("3");
			Thread.dumpStack();
		}

		TreeItem test = (TreeItem) this.children.get(pos);
		this.children.remove(pos);
		this.nodesByObject.remove(test.userObject);
		return test;
	}

	public final void removeAllChildren() {
		if (this.debugTrace) {
			System.err.println("4");
			Thread.dumpStack();
		}

		this.children.clear();
		this.nodesByObject.clear();
	}

	/**
	 * addChild builds its nodes here, with this node as parent; a subclass can override it to
	 * create its own node type.
	 */
	public TreeItem createNode(Object uo, boolean allowsChild, boolean selectableParam) {
		return new TreeItem(uo, this, allowsChild, selectableParam);
	}

	public final TreeItem copy() {
		// The clone has no parent, and its subtree is copied recursively by syncChildren with no
		// listener; user objects are shared, not copied.
		TreeItem ret = new TreeItem(this.userObject, null, this.allowsChildren, this.selectable);
		ret.syncChildren(this, null);
		return ret;
	}

	public final void updateFrom(TreeItem copiedFrom, GraphEditListener gel) {
		this.setUserObject(copiedFrom.getUserObject());
		// The node's own change is reported with a null parent and index 0.
		gel.replace(null, 0, this);
		this.syncChildren(copiedFrom, gel);
	}

	public final void syncChildren(TreeItem copiedFrom, GraphEditListener gel) {
		// The original count is saved so the removal pass checks only children that existed
		// before, not ones appended during the merge.
		int id = this.children.size();
		if (copiedFrom != null) {
			copiedFrom.debugTrace = true;

			for (TreeItem test : (List<TreeItem>) copiedFrom.children) {
				TreeItem existing = (TreeItem) this.nodesByObject.get(test.userObject);
				if (existing == null) {
					existing = this.addChild(test.userObject, test.getAllowsChildren(), test.selectable);
					if (gel != null) {
						// addChild appends, so the index reported to disconnect is the last one.
						gel.disconnect(this, this.children.size() - 1, existing);
					}
				} else {
					existing.userObject = test.userObject;
					if (gel != null) {
						gel.replace(this, this.children.indexOf(existing), existing);
					}
				}
				existing.syncChildren(test, gel);
			}

			copiedFrom.debugTrace = false;
		}

		// Walks backward so a removal does not shift indexes still to be visited: removing 3 and
		// then 1 out of 0..3 keeps both valid. A null source removes every original child.
		for (int i = id - 1; i >= 0; --i) {
			TreeItem child = (TreeItem) this.children.get(i);
			if (copiedFrom == null || !copiedFrom.nodesByObject.containsKey(child.userObject)) {
				if (this.debugTrace) {
					System.err.println("6");
					Thread.dumpStack();
				}

				this.children.remove(i);
				this.nodesByObject.remove(child.userObject);
				if (gel != null) {
					// The index reported is the one the child had just before removal.
					gel.connect(this, i, child);
				}
			}
		}

	}

	public final void traverse(Callback callback) {
		callback.invoke(this);

		for (TreeItem child : (List<TreeItem>) this.children) {
			child.traverse(callback);
		}

	}

	public final boolean isSelectable() {
		return this.selectable;
	}

	public final void setSelectable(boolean selectablePar) {
		this.selectable = selectablePar;
	}

	/**
	 * Re-keys the parent's map so a lookup by the new object still finds this node.
	 */
	public final void setUserObject(Object uo) {
		if (this.parent != null) {
			this.parent.nodesByObject.remove(this.userObject);
			this.parent.nodesByObject.put(uo, this);
		}

		this.userObject = uo;
	}

	public String toString() {
		// A null user object shows as an empty string.
		return this.userObject == null ? "" : this.userObject.toString();
	}
}
