package solsavo.viewer.text;

class ListUpdateRunnable implements Runnable {

  final StringListView this$0;
  final int updateOffset;
  final int updateCount;
  final String[] textOut;
  final int total;
  final String message;

  ListUpdateRunnable(StringListView stringListView, int updateOffset, int updateCount, String[] textOut, int total, String message) {
    this.this$0 = stringListView;
    this.updateOffset = updateOffset;
    this.updateCount = updateCount;
    this.textOut = textOut;
    this.total = total;
    this.message = message;
  }

  public void run() {
    if (this$0.cards == null) {
      this$0.initView();
    }
    this$0.showResult(updateOffset, updateCount, textOut, total, message);
  }

}
