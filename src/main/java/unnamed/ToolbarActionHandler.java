/*
 * Routes toolbar button clicks on a PendingFileContext panel to the DependencyView.
 * actionPerformed takes the panel from the clicked component's parent, compares the action command
 * against the strings entries in a fixed order and runs the first match; most branches do nothing
 * when the panel field they need is null. A command matching no entry goes to view.launchHelper
 * with the panel's context name and component.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;

class ToolbarActionHandler implements ActionListener
{
  final DependencyView view;


  ToolbarActionHandler(DependencyView view)
  {
    this.view = view;
  }


  public void actionPerformed(ActionEvent ev)
  {
    // Clicks must come from a JComponent whose parent is a PendingFileContext; anything else fails
    // with a ClassCastException.
    PendingFileContext panel = (PendingFileContext)((JComponent)ev.getSource()).getParent();

    String cmd = ev.getActionCommand();

    if (cmd.equals(strings[9]))
    {
      // A node not yet selected replaces the selection; an already selected one is marked selected
      // again. The layout is then repainted and the info view updated.
      if (!view.layout.isSelected(panel.node))
        view.layout.setSelectedNode(panel.node);
      else
        view.layout.setNodeSelected(panel.node, true);
      view.layout.paintLayout(null, null);
      view.updateInfo(1);
      return;
    }

    else if (cmd.equals(strings[0]))
    {
      if (panel.file == null)
        return;
      List sources = new ArrayList();
      sources.add(panel.file);
      // Each registered GraphListener gets the same one-element list, and only afterwards is the
      // view told of the change.
      for (int i1 = 0; i1 < view.listeners.size(); i1++)
      {
        GraphListener lis1 = (GraphListener)view.listeners.get(i1);
        lis1.handleFiles(sources, view.getContentContainer());
      }
      view.notifyChanged(false);
      return;
    }

    else if (cmd.equals(strings[4]))
    {
      if (panel.contextName == null)
        return;
      view.checkSourceFiles(false, panel.contextName);
      return;
    }

    else if (cmd.equals(strings[2]))
    {
      if (panel.path == null)
        return;
      File f = new File(panel.path);
      // A path that no longer exists is reported with its absolute path instead of being passed
      // on.
      if (!f.exists())
      {
        view.showMessage(strings[10]
          + f.getAbsolutePath() + strings[3]);
        return;
      }
      List files = new ArrayList();
      files.add(f);
      view.fireItemsRemoved(files);
      return;
    }

    else if (cmd.equals(strings[5]))
    {
      if (panel.path == null || panel.contextName == null)
        return;
      File f1 = new File(panel.path);
      if (!f1.exists())
      {
        view.showMessage(strings[10]
          + f1.getAbsolutePath() + strings[3]);
        return;
      }
      DocumentFrame.openFile(panel.path,
        view.getContentContainer(),
        panel.flag,
        view.project,
        view.openButton,
        panel.contextName,
        null);
    }

    else if (cmd.equals(strings[6]))
    {
      // A panel title is opened as given; otherwise an address is built from the API doc base and
      // the context name with dots turned to slashes, so a.b.C becomes a/b/C, followed by
      // strings[1].
      if (panel.title != null)
      {
        HelpWindow.openUrlString(panel.title, true,
          view.getContentContainer());
        return;
      }

      if (panel.contextName == null)
        return;

      HelpWindow.openUrlString(
        ActionManager.getInstance()
        .getApiDocBase()
        + ""
        + panel.contextName.replace('.', '/')
        + strings[1],
        true,
        view.getContentContainer());
      return;
    }

    else if (cmd.equals(strings[8]))
    {
      if (panel.path == null)
        return;
      DocumentFrame.openWithDefaults(panel.path,
        strings[8],
        10,
        panel.component,
        view.closeButton,
        view.project);
    }

    else if (cmd.equals(strings[7]))
    {
      view.confirmAndRun(panel.component, view.closeButton);
    }

    else
      view.launchHelper(cmd, panel.contextName, panel.component, 0);
  }

  private static char[] encodeChars(String input) {
    char[] buf = input.toCharArray();
    boolean valid = buf.length != 1;
    if (!valid) buf[0] ^= '.';
    return buf;
  }

  private static String decodeString(char[] encoded) {
    for (int i = 0, len = encoded.length; i < len; i++) {
      switch (i % 5) {
        case 0: encoded[i] ^= '_'; break;
        case 1: encoded[i] ^= 'n'; break;
        case 2: encoded[i] ^= '_'; break;
        case 3: encoded[i] ^= '\016'; break;
        default: encoded[i] ^= '.'; break;
      }
    }
    return new String(encoded).intern();
  }

  /**
   * Matched by position in actionPerformed; entries 10 and 3 wrap the missing-file message, and 1
   * ends documentation paths.
   */
  private static String[] strings = {
             decodeString(encodeChars("")),
             decodeString(encodeChars("")),
             decodeString(encodeChars("")),
             decodeString(encodeChars("")),
             decodeString(encodeChars("")),
             decodeString(encodeChars("")),
             decodeString(encodeChars("")),
             decodeString(encodeChars("")),
             decodeString(encodeChars("")),
             decodeString(encodeChars("")),
             decodeString(encodeChars(""))
  };
}
