/*
 * Runnable that builds the view's structure data if it is still null, then passes both views to
 * GenericLinkedView.showView, in that order.
 */
package solsavo.viewer.presentation;

class ListMouseHandler
  implements Runnable {
  ListMouseHandler(GenericLinkedView paramGenericLinkedView, PresentationView paramPresentationView) {
    view = paramGenericLinkedView;
    newView = paramPresentationView;
  }
  
  public void run() {
    if (view.structureData == null)
    {
      // Built on the first run only; later runs reuse the existing structure data.
      view.initStructureData();
    }
    
    GenericLinkedView.showView(view, newView);
  }
  


  final GenericLinkedView view;
  

  final PresentationView newView;
}
