/*
 * Sets up drag and drop for a host component. The constructor registers a copy-only drag gesture
 * recognizer and a drop target on that component, and onDragOver decides for each drag event
 * whether a copy drop is accepted. The flavor is built for TaggedValue objects and is static, so
 * every instance shares it.
 */
package unnamed;

import java.awt.datatransfer.DataFlavor;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;

public class DropHandler {

    static DataFlavor dropFlavor = new DataFlavor(TaggedValue.class, decodeString(toCharArray("")));
    DragDropHost owner;
    /**
     * Field initializers run before the constructor body, so these listeners receive this handler
     * while owner is still null.
     */
    DragSourceListener dragListener = new DragCursorListener(this);
    private DropTarget dropTarget = new FileDropTarget(this);

    public DropHandler(DragDropHost owner) {
        this.owner = owner;
        DragSource ds = DragSource.getDefaultDragSource();
        ds.createDefaultDragGestureRecognizer(this.owner.getComponent(),
                DnDConstants.ACTION_COPY, new DragStartListener2(this));
        new DropTarget(this.owner.getComponent(), dropTarget);
    }

    /**
     * Accepts only when the flavor is offered, the source allows copying and the host approves the
     * location; if any test fails, the drag is rejected.
     */
    final void onDragOver(DropTargetDragEvent e) {
        if (e.isDataFlavorSupported(dropFlavor)
                && (e.getSourceActions() & DnDConstants.ACTION_COPY) != 0
                && owner.canDropAt(e.getLocation())) {
            e.acceptDrag(DnDConstants.ACTION_COPY);
        } else {
            e.rejectDrag();
        }
    }

    /**
     * A one-character input is XORed with a constant; decodeString then XORs each character with a
     * key entry chosen by index mod 5.
     */
    private static char[] toCharArray(String input) {
        char[] chars = input.toCharArray();
        if (chars.length == 1) chars[0] ^= 0x11;
        return chars;
    }

    private static String decodeString(char[] array) {
        int length = array.length;
        for (int i = 0; length > i; i++) {
            array[i] ^= new int[]{83, 12, 98, 78, 17}[i % 5];
        }
        return new String(array).intern();
    }
}
