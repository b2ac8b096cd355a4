/*
 * A Viewer that shows fixed text, given at construction, in a read-only UndoTextArea inside a
 * scroll pane. The build, update and other callbacks leave the text unchanged, and the priority is
 * 0.
 */
package unnamed;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import solsavo.Viewer;
import solsavo.viewer.ViewerInfo;
import solsavo.viewer.ViewerInitData;
import solsavo.viewer.ViewerUpdateData;
import solsavo.viewer.ViewerValueData;
import solsavo.viewer.jgrdi.DebugContext;

/**
 * Simple text viewer
 */
class TextViewer implements Viewer {
  private JScrollPane scrollPane;
  private JTextArea textArea;
  private String text;
  private String viewName;

  public TextViewer(String text, String viewName) {
    this.text = text;
    this.viewName = viewName;
  }

  public void build(ViewerInitData init) {
  }

  public void destroy() {
  }

  /**
   * The view is created on the first request, and the same scroll pane is returned afterwards.
   */
  public JComponent getComponent() {
    if (scrollPane == null)
      createView();
    return scrollPane;
  }

  public String getViewName() {
    return viewName;
  }

  public int getPriority() {
    return 0;
  }

  public void update(ViewerValueData value, ViewerUpdateData updated, DebugContext context) {
  }

  public void setFrozen() {
  }

  public void getInfo(ViewerInfo info) {
  }

  private void createView() {
    textArea = new UndoTextArea();
    // Read-only, so the shown text stays the constructor's value.
    textArea.setEditable(false);
    textArea.setText(text);
    scrollPane = new JScrollPane(textArea);
  }
}
