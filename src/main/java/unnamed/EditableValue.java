/*
 * Extends DataObject with a single boolean isEditable query.
 */
package unnamed;

public interface EditableValue extends DataObject {
    boolean isEditable();
}


//end EditableValue
