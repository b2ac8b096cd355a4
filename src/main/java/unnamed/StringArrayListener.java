package unnamed;

import javax.swing.SwingUtilities;

class StringArrayListener implements ArrayHandler {

    // manager the strings are passed on to
    final ActionManager manager;

    StringArrayListener(ActionManager manager){
        this.manager = manager;
    }

    // hands the strings over to the Swing event thread
    public void handle(String[] foundStrings) {
        SwingUtilities.invokeLater(new LinesRunnable(this, foundStrings));
    }
}
