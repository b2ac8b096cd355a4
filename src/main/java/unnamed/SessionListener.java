package unnamed;

class SessionListener
  implements StatusListener
{
  public void report(int i, String s, String t)
  {
  }

  public void start() {
    LanguageRegistry.rebuildIndex();
    ActionManager.refreshTree();
  }

  public void stop()
  {
  }
}
