/*
 * Tests GenericLinkedView's structure dialog and its hash-table settings. The first test opens the
 * dialog twice on the Swing event thread with different option lists, then searches all windows
 * for this view's StructureSettingsPanel dialog to count the options it offers. The second builds
 * a HashTableStructureType with a type override and checks that the override survives the settings
 * panel and createFromSettings.
 */
package solsavo.viewer.presentation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * The generic view's structure dialog offers the structures found for the value, and a
 * structure's settings panel shows and saves its expressions.
 */
class GenericLinkedViewTest {
    /**
     * Builds one StructureTypeOption per given size expression, each wrapping an
     * ArrayStructureType for this view and passing 50; ("count", "length") gives two options.
     */
    static List options(GenericLinkedView view, String... sizes) {
        List options = new ArrayList();
        for (String size : sizes)
            options.add(new GenericLinkedView.StructureTypeOption(new ArrayStructureType(view, size, "", "e", null), 50));
        return options;
    }

    @Test
    void structureDialogOpenedAgainOffersTheNewOptions() throws Exception {
        GenericLinkedView view = new GenericLinkedView();
        view.build(SimpleLinkedListViewTest.INIT);
        view.getComponent();
        List first = options(view, "size");
        List second = options(view, "count", "length");
        // a structure is shown: update() sets it when it builds the view
        java.lang.reflect.Field shown = GenericLinkedView.class.getDeclaredField("currentStructure");
        shown.setAccessible(true);
        shown.set(view, ((GenericLinkedView.StructureTypeOption) first.get(0)).structureType_);
        // invokeAndWait runs each call on the event thread and waits for it, so the second dialog
        // request starts only after the first has finished.
        SwingUtilities.invokeAndWait(() -> GenericLinkedView.showStructurePanel(view, first, null));
        SwingUtilities.invokeAndWait(() -> GenericLinkedView.showStructurePanel(view, second, null));
        assertSame(second, view.options);
        int shownOptions = -1;
        // Every dialog holding a StructureSettingsPanel is disposed, but only the one whose panel
        // belongs to this view is counted.
        for (Window w : Window.getWindows()) {
            if (w instanceof JDialog && ((JDialog) w).getContentPane() instanceof StructureSettingsPanel) {
                StructureSettingsPanel panel = (StructureSettingsPanel) ((JDialog) w).getContentPane();
                if (panel.linkedView == view)
                    shownOptions = StructureSettingsPanel.structureTypeComboOf(panel).getItemCount();
                w.dispose();
            }
        }
        // Two is the size of second, so the dialog offers the new list and not first's single
        // option.
        assertEquals(2, shownOptions);
    }

    @Test
    void hashTableSettingsKeepTheTypeOverride() {
        GenericLinkedView.HashTableStructureType config = new GenericLinkedView().new HashTableStructureType(
                null, "size", null, null, "next", null, null, "java.util.Map", null);
        config.getSettingsPanel();
        assertEquals("java.util.Map", config.createFromSettings().typeOverride);
    }
}
