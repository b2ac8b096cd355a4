package solsavo.viewer.presentation;

/**
 Holds an index, a flag and two node states.
 */
class NodeLinkState
{
	private Integer index;
	private boolean flag;
	public NodeState firstState;
	public NodeState secondState;

	private NodeLinkState()
	{
	}

	NodeLinkState(RenderContext context)
	{
		this();
	}

	static Integer setIndex(NodeLinkState state, Integer index)
	{
		state.index = index;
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
		return state.index;
	}

}
