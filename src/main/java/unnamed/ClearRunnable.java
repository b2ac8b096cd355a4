/*
 * Clears the menu's value field when run.
 */
package unnamed;

class ClearRunnable implements Runnable {
    final ObjectPopupMenu menu;
    ClearRunnable(ObjectPopupMenu menu) {
        this.menu=menu;
    }

    public void run() {
        menu.value = null;
    }
}
