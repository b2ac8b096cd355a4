package solsavo.viewer.text;

/**
* A runnable that executes on the EventDispatch thread in order to set the text
* in the text area.
*/
class SetTextRunnable implements Runnable {
    final String text;
    final TextAreaView view;

    SetTextRunnable(final TextAreaView view, final String text) {
        this.view = view;
        this.text = text;
    }

    public void run() {
        if (view.scrollPane == null) {
            view.buildComponent();
        }
        view.textArea.setText(text);
        view.textArea.setCaretPosition(0);
    }
}
