/*
 * Mutable record of one displayed array element: its name, its value, and whether it is selected
 * and expanded.
 */
package solsavo.viewer.presentation;

import solsavo.viewer.jgrdi.Value;

class ElementInfo {
    public String name;
    public Value value;
    public boolean selected;
    public boolean expanded;

    public ElementInfo(SimplePresentationArrayView view, String name, Value value, boolean selected, boolean expanded) {
        this.owner = view;
        this.name = name;
        this.value = value;
        this.selected = selected;
        this.expanded = expanded;
    }
    /**
     * The owning array view is fixed at construction, while the other fields stay public and
     * changeable.
     */
    final SimplePresentationArrayView owner;
}
