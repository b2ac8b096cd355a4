package solsavo.viewer.presentation;

/**
 A node together with its expanded flag.
 */
class NodeState
{
	/**Which node this NodeState refers to*/
	public NodeData node;
	/**If this node should be expanded*/
	public boolean expanded;

	public NodeState(NodeData node, boolean expanded)
	{
		this.node = node;
		this.expanded = expanded;
	}

}
