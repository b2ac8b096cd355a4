/*
 * Plain holder grouping a flag, a name array, a Callback2 handler and an owner component, all
 * public and stored as passed.
 */
package unnamed;

import java.awt.Component;

class SelectionEntry
{
public boolean flag;
public String[] names;
public Callback2 handler;
public Component owner;

public SelectionEntry(boolean flag, String[] names, Callback2 handler, Component owner)
	{
	this.flag = flag;
	this.names = names;
	this.handler = handler;
	this.owner = owner;
	}
}
