/*
 * Runnable that selects the given index in the dependency view's node list when run.
 */
package unnamed;

class SelectIndexTask
    implements Runnable
{

    public void run()
    {
        view.nodeList.setSelectedIndex(index);
    }

    public SelectIndexTask(DependencyView dependencyview, int i)
    {
        view = dependencyview;
        index = i;
    }

    private int index;
    final DependencyView view;
}
