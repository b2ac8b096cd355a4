package unnamed;

import java.util.ArrayList;
import java.util.EventListener;
import java.util.List;

/**
 * Assists in the protocol of reporting events to a {@link List} of listeners.
 * 
 */
public class ListenerRegistry
{
    /**
     * The retained collection of listeners.
     */
    private List listeners;

    /**
     * Adds the given listener to this <code>ListenerRegistry</code>. This method
     * is synchronized against {@link #removeListener} and {@link #getListeners}
     * @param listener An {@link EventListener} instance to hear events.
     */
    public synchronized void addListener (EventListener listener)
    {
        if (listeners == null)
            listeners = new ArrayList();
        listeners.add(listener);
    }

    /**
     * Removes the given listener, if already registered. This method is
     * synchronized against {@link #addListener} and {@link #getListeners}.
     * 
     * @param listener An {@link EventListener} instance to hear events.
     */
    public synchronized void removeListener (EventListener listener)
    {
        if (listeners == null)
            return;
        listeners.remove (listener);
    }

    /**
     * Returns a copy of the current listener list. This method is
     * synchronized against {@link #addListener} and {@link #removeListener}.
     * @return A {@link List} of the current listeners, or an empty list if none.
     */
    public synchronized List getListeners ()
    {
        if (listeners == null)
            return new ArrayList(0);
        return new ArrayList (listeners);
    }
}
