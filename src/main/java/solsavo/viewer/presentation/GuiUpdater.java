/*
 * Stores the arguments of one PresentationListView.updateGui call in final fields; as a Runnable,
 * the call can be handed off and then run later with exactly these values.
 */
package solsavo.viewer.presentation;

class GuiUpdater implements Runnable
{
    GuiUpdater(PresentationListView view, int first,
        BasicPresentationListView.ElementData[] displayElements,
        int len, boolean isObjectList)
    {
        this.view = view;
        this.first = first;
        this.displayElements = displayElements;
        this.len = len;
        this.isObjectList = isObjectList;
    }
    
    public void run()
    {
        view.updateGui(first, displayElements, len, isObjectList);
    }
    
    final PresentationListView view;
    final int first;
    final BasicPresentationListView.ElementData[] displayElements;
    final int len;
    final boolean isObjectList;
}
