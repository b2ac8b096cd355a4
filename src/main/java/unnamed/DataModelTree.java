/*
 * Shows a debug view model as a single-selection Swing tree and keeps the selection in step in
 * both directions. Model events reach handleEvent through a listener relay. State events walk
 * every node, selection events move the tree selection to the item mapped for the chosen object,
 * and thread events rebuild the node map while syncing the root's children. syncSelection pushes
 * the tree's current selection back to the model, but it returns early while updatingSelection is
 * set, so selection changes made inside handleEvent are not echoed back.
 */
package unnamed;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class DataModelTree extends ToolTipTree
{
	/**
	 * Maps each data object to its tree item. It is replaced by a new map on every rebuild and
	 * filled by the node handler during the sync.
	 */
	private Map nodeMap = new HashMap();
	private RootTreeNode rootNode = new RootTreeNode(null, null, true, true);
	DefaultTreeModel treeModel = new DefaultTreeModel(rootNode);
	private DebugViewListener dataModel;
	private boolean updatingSelection;
	boolean syncingNodes;
	private transient ValueListener2 modelListener = new SwingEventRelay(this);

	public DataModelTree()
	{
		super();
		setModel(treeModel);
		// A row height of 0 lets each row take its height from the renderer.
		setRowHeight(0);
		setScrollsOnExpand(false);
		setCellRenderer(new ThreadTreeRenderer(null));
		getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		setRootVisible(false);
		setShowsRootHandles(true);
		addTreeSelectionListener(new TreeSelectionHandler(this));
		addTreeWillExpandListener(new TreeExpandListener(this));
	}

	void handleEvent(ModelEvent event)
	{
		// Events are ignored until a model is attached.
		if (dataModel == null) return;
		EventType eventType = event.getEventType();
		Collection eventNodes = event.getNodes();
		if (eventType == EventType.STATE)
		{
			rootNode.traverse(new NodeChangeListener(this, eventNodes));
			return;
		}
		// Set for both selection and thread events, so any selection listener calls caused here do
		// not feed back into the model.
		updatingSelection = true;		
		if (eventType == EventType.SELECTION)
		{
			DataObject selected = event.getDataObject();
			DataObject current = null;
			TreePath currTp = getSelectionPath();
			if (currTp != null)
				current = (DataObject)((TreeItem)currTp.getLastPathComponent()).getUserObject();	
			// Identity comparison: the tree is only reselected when a different object is chosen,
			// so an event naming the current selection changes nothing.
			if (current != selected)
			{
				if (selected == null)
				{
					clearSelection();
        		}		
		        else
		        {
		        	// Objects with no mapped item are skipped, and the old selection stays in
		        	// place.
		        	TreeItem node = (TreeItem)nodeMap.get(selected);
		        	if (node != null)
		        	{
						TreePath tp = new TreePath(treeModel.getPathToRoot((TreeNode)node));
						// The parent is expanded first so the row exists and can be scrolled into
						// view.
						expandPath(tp.getParentPath());
						setSelectionPath(tp);
						scrollPathToVisible(tp);						
		        	}	 
		        }	
		    }		                
		}
		else if (eventType == EventType.THREADS)
		{
			// Raised for the whole rebuild so other code can tell node changes come from a sync;
			// it is cleared after syncChildren returns.
			syncingNodes = true;
			nodeMap = new HashMap();
			TreeNodeEventHandler handler = new TreeNodeEventHandler(treeModel, this, event.getNodes(), nodeMap);
			rootNode.syncChildren(event.getThreadRoot(), handler);
			syncingNodes = false;
		}		
		updatingSelection = false;		
	}	
	
	public void setDataModel(DebugViewListener dm)
	{
		// Detaches from the old model first so that it stops sending events to this tree.
		if (dataModel != null)
		{
			dataModel.removeValueListener2(modelListener);
		}
		dataModel = dm;
		if (dataModel != null)
		{
			dataModel.addValueListener2(modelListener);
		}
		else
		{
			// With no model, the tree is synced against a null root and given an empty node map.
			syncingNodes = true;
			nodeMap = new HashMap();
			TreeNodeEventHandler handler = new TreeNodeEventHandler(treeModel, this, null, nodeMap);
			rootNode.syncChildren(null, handler); 	 
			syncingNodes = false;
		}	
	}

	final void syncSelection()
	{
		if (updatingSelection || dataModel == null)
		{
			return;
		}	
		DataObject selected = null;
		TreePath tp = getSelectionPath();
		if (tp != null)
			selected = (DataObject)((TreeItem)tp.getLastPathComponent()).getUserObject();
		// Sends the selected object, or null when nothing is selected, to the model.
		dataModel.addListener(selected);
		return;		
	}
}
