/*
 * Event whose source is a NavigableHtmlPane; getGraph casts the source back.
 */
package unnamed;

import java.util.EventObject;

public class GraphEvent extends EventObject{
 
  public GraphEvent(NavigableHtmlPane graph) {
    super(graph);
  }

  public NavigableHtmlPane getGraph() {
    return (NavigableHtmlPane) getSource();
  }
  
}
