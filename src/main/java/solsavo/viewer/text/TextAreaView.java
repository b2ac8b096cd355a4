/*
 * Abstract viewer that shows text made by a subclass from the current value, in a read-only text
 * area inside a scroll pane. update builds the text on the calling thread and passes it to the
 * Swing event thread with a SetTextRunnable. The component is created lazily on first request, and
 * build, destroy and setFrozen do nothing.
 */
package solsavo.viewer.text;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import solsavo.Viewer;
import solsavo.viewer.ViewerException;
import solsavo.viewer.ViewerInitData;
import solsavo.viewer.ViewerUpdateData;
import solsavo.viewer.ViewerValueData;
import solsavo.viewer.jgrdi.DebugContext;
import solsavo.viewer.jgrdi.Value;

import unnamed.UndoTextArea;

/**
 * Displays text area of elements.
 */
public abstract class TextAreaView implements Viewer {

  JScrollPane scrollPane;
  JTextArea textArea;

  public void build(ViewerInitData initData) {
  }

  public void destroy() {
  }

  public JComponent getComponent() {
    if (scrollPane == null) {
      buildComponent();
    }
    return scrollPane;
  }

  public abstract String getViewName();

  public abstract int getPriority();

  public void update(ViewerValueData valueData, ViewerUpdateData updateData, DebugContext interpreter) throws ViewerException {
    // The text is computed before anything is posted, so a ViewerException from getDisplayText
    // leaves the shown text unchanged.
    final String text = getDisplayText(valueData.getValue(), interpreter);
    SwingUtilities.invokeLater(new SetTextRunnable(this, text));
  }

  public void setFrozen() {
  }

  public abstract String getDisplayText(Value value, DebugContext interpreter) throws ViewerException;

  /**
   * Both fields are set here, and getComponent calls this only while the scroll pane is null.
   */
  final void buildComponent() {
    this.textArea = new UndoTextArea();
    this.textArea.setEditable(false);
    this.scrollPane = new JScrollPane(textArea);
  }

}
