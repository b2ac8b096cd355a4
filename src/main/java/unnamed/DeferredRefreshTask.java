package unnamed;

import java.util.List;

/**
 * A task that passes a list of items to the main window when run.
 */
class DeferredRefreshTask implements Runnable {

   private List items;

   final ActionManager mainWindow;

   public DeferredRefreshTask(ActionManager mainWindow, List items) {
	   this.mainWindow = mainWindow;
       this.items = items;
   }

   public void run(){
      mainWindow.openFiles(items, false);
   }
}
