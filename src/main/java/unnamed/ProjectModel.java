/*
 * Holds two public lists, items and observers, each with its own owner label. Both lists start
 * empty and both owners start null.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

class ProjectModel
{
    public ProjectModel() {
        this.items = new ArrayList();
        this.owner = null;
        this.observers = new ArrayList();
        this.observerOwner = null;
    }
    
    public List items;
    public FileLabel owner;
    public List observers;
    public FileLabel observerOwner;
}
