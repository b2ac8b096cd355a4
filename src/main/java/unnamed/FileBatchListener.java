/*
 * Opens a list of files one at a time through repeated onChange calls. Each call opens the next
 * file with DocumentFrame.openWithHandler, passing this listener and the stored task along.
 * setFiles and setTask must supply both before the first call. When the list is used up, or the
 * call reports escape, a nonzero scroll type or focus, it refreshes the project's editor and drops
 * the list and task.
 */
package unnamed;

import java.util.List;

class FileBatchListener
    implements BooleanIntListener
{
  final DependencyView view;
  private List files;
  private int index;
  private ActionCallback task;

  private FileBatchListener(DependencyView view)
  {
    this.view = view;
  }

  public void onChange(boolean escaped, int scrollType, boolean focusReceived)
  {
    // Any one of these conditions ends the batch, even if files remain.
    if(index >= files.size() || escaped || scrollType != 0 || focusReceived)
    {
      view.project.refreshEditor(false, false, false, false);
      files = null;
      task = null;
      return;
    }
    // index advances before the file is opened, so each list element is tried once; elements must
    // be FileKey instances.
    final String fileName = ((FileKey)files.get(index++)).file.getAbsolutePath();
    DocumentFrame.openWithHandler(fileName, lookupName, 10, view.canvas, this, task, view.project);
  }

  FileBatchListener(DependencyView view, ChildFlag flag)
  {
    this(view);
  }

  static List setFiles(FileBatchListener listener, List files)
  {
    listener.files = files;
    return files;
  }

  static ActionCallback setTask(FileBatchListener listener, ActionCallback task)
  {
    listener.task = task;
    return task;
  }

  private static char[] decodeChars(String s)
  {
    char chars[] = s.toCharArray();
    if(chars.length == 1)
      chars[0] ^= '\034';
    return chars;
  }

  // XORs each char with a repeating five-value key
  private static String decodeString(char chars[])
  {
    for(int i = 0; i < chars.length; i++)
    {
      chars[i] ^= i % 5 <= 2 ? i % 5 != 0 ? i % 5 != 1 ? '>' : '*' : '\017' : i % 5 <= 3 ? 'u' : '\034';
    }

    return (new String(chars)).intern();
  }

  private static String lookupName = decodeString(decodeChars(""));


}
