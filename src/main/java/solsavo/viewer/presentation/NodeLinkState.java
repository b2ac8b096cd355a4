package solsavo.viewer.presentation;

/**
 Holds a color index, a flag and the states of the two child links of a tree node.
 */
class NodeLinkState
{
	Integer color;
	boolean flag;
	public NodeState first;
	public NodeState second;

	NodeLinkState()
	{
	}

	static Integer setIndex(NodeLinkState state, Integer index)
	{
		state.color = index;
		return index;
	}

	static boolean setFlag(NodeLinkState state, boolean flag)
	{
		state.flag = flag;
		return flag;
	}

	static boolean getFlag(NodeLinkState state)
	{
		return state.flag;
	}

	static Integer getIndex(NodeLinkState state)
	{
		return state.color;
	}
}
