package unnamed;

class NodeUpdateTask2 implements Runnable
{
final TreeItem updateNode;
final TreeItem newNode;
final SwingChangeRelay relay;

NodeUpdateTask2( final SwingChangeRelay relay, final TreeItem updateNode, final TreeItem newNode)
{
	this.relay = relay;
	this.updateNode = updateNode;
	this.newNode = newNode;
}

public void run()
{
	// Apply the new node to the existing one while the update flag is set,
	// then take a fresh copy of the root.
	relay.scopeTree.updating = true;
	TreeNodeEventHandler callback = new TreeNodeEventHandler(relay.scopeTree.model, 
			relay.scopeTree, null, null);
	updateNode.updateFrom( newNode, callback );
	relay.scopeTree.snapshot = relay.scopeTree.rootNode.copy();
	relay.scopeTree.updating = false;
}
}
