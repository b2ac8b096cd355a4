/*
 * The selection owner is a static field shared by all editors, so only one source is current at a
 * time. unregister, release and selectionCleared all clear it only if the given source is still
 * the current one, so a late call from a former owner cannot drop a newer one. getContents and
 * currentText read the current owner first and fall back to the system selection.
 */
package unnamed;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;

/**
 * Keeps the component whose selection is the current one (the system selection, where the
 * platform has one): an editor registers when it selects text and leaves when its selection goes.
 */
final class ComponentRegistry {
    /** The owner of the current selection, or null. */
    static TransferSource current;

    /**
     * Passed as the owner whenever contents are put on the system selection.
     */
    private static final ClipboardReleaser releaser = new ClipboardReleaser();

    private ComponentRegistry() {
    }

    /** The source's selection becomes the current one and is offered as the system selection. */
    static void register(TransferSource source) {
        current = source;
        Clipboard selection = ClipboardUtil.getSystemSelection2();
        // On a platform without a system selection, only the field changes.
        if (selection != null) {
            Transferable contents = source.getTransferable();
            if (contents != null)
                ClipboardUtil.setClipboardContents(selection, contents, releaser, false, null);
        }
    }

    static void unregister(TransferSource source) {
        // Identity comparison: an equal but different source does not clear the owner.
        if (current == source)
            current = null;
    }

    static void release(TransferSource source) {
        unregister(source);
    }

    static void selectionCleared(TransferSource source) {
        unregister(source);
    }

    static TransferSource getActive() {
        return current;
    }

    /** The current selection's contents, else the system selection's, else null. */
    static Transferable getContents() {
        if (current != null)
            return current.getTransferable();
        Clipboard selection = ClipboardUtil.getSystemSelection2();
        return selection == null ? null : ClipboardUtil.getClipboardContents(selection, null, false, null);
    }

    /** The text of the current selection, or null. */
    static String currentText() {
        Transferable contents = getContents();
        // Contents that cannot be read as a string give null.
        if (contents == null || !contents.isDataFlavorSupported(DataFlavor.stringFlavor))
            return null;
        try {
            return (String) contents.getTransferData(DataFlavor.stringFlavor);
        } catch (Exception e) {
            // Any failure while reading the data gives null instead of propagating.
            return null;
        }
    }

    static String getSelectedText() {
        return currentText();
    }
}
