package solsavo.viewer.presentation;

class RefreshTask implements Runnable {

    RefreshTask(GenericLinkedView view) {
        this.owner = view;
    }

    public void run() {
        if (owner.panel == null) owner.createPanel();
        owner.refreshPanel();
    }
    final GenericLinkedView owner;
}
