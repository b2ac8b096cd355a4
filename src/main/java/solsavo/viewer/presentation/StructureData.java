package solsavo.viewer.presentation;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Structure model holding node data and fields data.
 *
 */
public abstract class StructureData {
	
	private Map nodes = new HashMap();
	private List fieldsData;
	private List fieldTargets;

	/**
	 * Returns an iterator that will return all keys.
	 * 
	 * @return iterator that will return all keys.
	 */
	public abstract Iterator getNodeIterator();
	
	/**
	 * Adds information for the specified node to this structure data.
	 * 
	 * @param node node to add information for
	 * @param nodeData computed data for the node
	 */
	public void addNode(Object node, NodeData nodeData) {
		nodes.put(node, nodeData);
	}
	
	/**
	 * Returns the fields data.
	 * @return fields data
	 * 
	 * @see #setFieldsData
	 */
	public List getFieldsData() {
		return fieldsData;
	}
	
	/**
	 * Sets the fields data. 
	 * 
	 * @param fieldsData fields data
	 * @param fieldTargets targets of the fields (if any)
	 * 
	 * @see #getFieldsData
	 */
	public void setFieldsData(List fieldsData, List fieldTargets) {
		this.fieldsData = fieldsData;
		this.fieldTargets = fieldTargets;
	}
	
	/**
	 * Returns a NodeData instance for the specified node.
	 * 
	 * @param node node to return data for
	 * @return Returns a NodeData instance for the specified node.
	 */
	public NodeData nodeToNodeData(Object node) {
		return (NodeData) nodes.get(node);
	}

	/**
	 * Returns the optional value used to represent row dimension labels.
	 * 
	 * @return the optional value used to represent row dimension labels, or Boolean.TRUE by default.
	 */
	public Object rowDimension() {
		return Boolean.TRUE;
	}

	/**
	 * Returns true if limit on number of displayed nodes has been exceeded.
	 * 
	 * @return true if limit on number of displayed nodes has been exceeded.
	 */
	public boolean sizeLimitExceeded() {
		return false;
	}

	/**
	 * Returns field targets, if any.
	 * 
	 * @return Returns field targets, if any.
	 * 
	 * @see #setFieldsData
	 */
	public List getFieldTargets() {
		return fieldTargets;
	}

}
