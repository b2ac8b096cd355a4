/*
 * Holds one node's values, texts and null flags together with its location, in parallel arrays
 * that share an index. setPrevious compares it with the snapshot of the same node from the
 * previous update: it records the old location, sets a change type and marks which values changed.
 * The get methods then expose these results to whoever draws the node.
 */
package solsavo.viewer.presentation;

import solsavo.viewer.jgrdi.Value;

public class NodeData
{

  private NodeLocation location, previousLocation;
  private Value node;
  
  private Value[] values;
  private String[] texts;
  private boolean[] nulls;
  
  private ChangeType changeType;
  
  private boolean[] changedValues;
  
  
  public NodeData(Value node, Value[] values, String[] texts, boolean[] nulls, NodeLocation location)
  {
     this.node = node;
     
     this.values = values;
     this.texts = texts;
     this.nulls = nulls;
     
     // Every changed flag is false until setPrevious runs.
     this.changedValues = new boolean[values.length];
     
     this.location = location;
  }
  
 
  public NodeLocation getLocation()
  {
     return location;
  }
  
  public NodeLocation getPreviousLocation()
  {
     return previousLocation;
  }
  
  public Value getNode()
  {
     return node;
  }
  
  public Value getValue(int n)
  {
     return values[n];
  }
  
  public String getText(int n)
  {
     return texts[n];
  }
  
  public boolean isNull(int n)
  {
     return nulls[n];
  }
  
  public ChangeType getChangeType()
  {
     return changeType;
  }
  
  public boolean getChangedValue(int n)
  {
     return changedValues[n];
  }
  
  
  
  // returns whether location has been updated
  public boolean setPrevious(NodeData oldState)
  {
     // With no old state the node counts as new, and its location is reported as not updated.
     if (oldState == null)
     {
        changeType = ChangeType.CHANGE_NEW;
        return false;
     }
     NodeLocation oldLoc = oldState.location;
     previousLocation = oldLoc;
     
     // if the row changes, that's like a new node in the view
     boolean ret = false;
     // The checks are tried in order, and a later one runs only when the earlier ones fail. A row
     // change gives CHANGE_NEW and a move gives CHANGE_MOVED; a reposition only makes the method
     // return true, and changeType stays unset. The location must implement Locatable, or the cast
     // throws ClassCastException.
     if (location.getRow() != oldLoc.getRow())
     {
        ret = true;
        changeType = ChangeType.CHANGE_NEW;
     }
     else if (((Locatable)location).isMoved(oldLoc))
     {
        ret = true;
        changeType = ChangeType.CHANGE_MOVED;
     }
     else if (((Locatable)location).isRepositioned(oldLoc))
     {
        ret = true;
     }
     
     // A value is flagged when it went from null to non-null, or when the old non-null value is
     // not isSame as the new one. The old state must have at least as many values as this one.
     for (int i = 0; i < values.length; i++)
     {
        if ((oldState.values[i] == null && values[i] != null) ||
              (oldState.values[i] != null && !oldState.values[i].isSame(values[i])))
        {
           changedValues[i] = true;
        }
     }
     return ret;
  }
}
