package unnamed;

import java.awt.Component;
import java.util.List;

/**
 * A {@link DragSourceHandler} whose {@link #filter} returns the list
 * unchanged.
 */
public class PassThroughFilter extends DragSourceHandler
{

    /**
     * Passes both arguments to the super class.
     * 
     * @param display
     *            The {@link Component} passed to the super class.
     * @param finder
     *            The {@link ItemProvider} passed to the super class.
     */
    public PassThroughFilter(Component display, ItemProvider finder)
    {
        super(display, finder);
    }

    /**
     * Returns the argument list as-is; no filtering is performed.
     * 
     * @param list
     *            A {@link List} to operate on.
     * @return The same {@link List}.
     */
    @Override
    public List filter(List list)
    {
        return list;
    }
}
