/*
 * Defers a write: run() passes the stored lines to listener.manager.writeLines.
 */
package unnamed;

class LinesRunnable implements Runnable
{
  LinesRunnable(StringArrayListener l, String [] l2)
  {
    lines = l2;
    listener  = l;
  }

  final StringArrayListener  listener;
  final String []       lines;

  public void run()
  {
    listener.manager.writeLines(lines);
  }
}
