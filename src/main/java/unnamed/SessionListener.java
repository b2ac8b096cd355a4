/*
 * On start2, rebuilds the language index and then refreshes the main tree; the other callbacks do
 * nothing.
 */
package unnamed;

class SessionListener
  implements StatusListener
{
  public void report(int i, String s, String t)
  {
  }

  public void start2() {
    LanguageRegistry.rebuildIndex();
    ActionManager.getInstance().refreshTree();
  }

  public void stop2()
  {
  }
}
