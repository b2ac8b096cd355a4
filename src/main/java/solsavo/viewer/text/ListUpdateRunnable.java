/*
 * Carries one list update result, captured when it was made, and applies it to the view when run.
 */
package solsavo.viewer.text;

class ListUpdateRunnable implements Runnable {

  final StringListView view;
  final int updateOffset;
  final int updateCount;
  final String[] textOut;
  final int total;
  final String message;

  ListUpdateRunnable(StringListView stringListView, int updateOffset, int updateCount, String[] textOut, int total, String message) {
    this.view = stringListView;
    this.updateOffset = updateOffset;
    this.updateCount = updateCount;
    this.textOut = textOut;
    this.total = total;
    this.message = message;
  }

  public void run() {
    // The view's GUI is built here if it has not been built yet, so showResult always has its
    // components to work on.
    if (view.cards == null) {
      view.initView();
    }
    view.showResult(updateOffset, updateCount, textOut, total, message);
  }

}
