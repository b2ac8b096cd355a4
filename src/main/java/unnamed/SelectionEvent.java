/*
 * Carries an ExpressionWatch source with a label and enabled and recursive flags.
 */
package unnamed;

import java.util.EventObject;

public class SelectionEvent extends EventObject
{
  private String label;
  private boolean enabled, recursive;


  public SelectionEvent(ExpressionWatch source, boolean enabled,
    String label, boolean recursive)
  {
    super(source);
    this.enabled = enabled;
    this.label = label;
    this.recursive = recursive;
  }


  /**
   * The cast holds because the only constructor takes an ExpressionWatch as source.
   */
  public ExpressionWatch getOwner()
  {
    return (ExpressionWatch)getSource();
  }


  public String getLabel()
  {
    return label;
  }


  public boolean isEnabled()
  {
    return enabled;
  }


  public boolean isRecursive()
  {
    return recursive;
  }
}
