package unnamed;

/**
 * Reveals and repaints the owner if its flag is set.
 */
class RepaintTask implements Runnable {
    final ProcessOutputListener listener;
    RepaintTask( ProcessOutputListener listener ) {
        this.listener = listener;
    }
    public void run() {
        if(listener.owner.auxVisible){
            VisibilityUtil.reveal( listener.owner );
            listener.owner.repaint();
        }
    }
}
