package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.lang.reflect.Constructor;
import java.net.URL;
import java.net.URLClassLoader;

import javax.swing.JComponent;

import org.junit.jupiter.api.Test;

/**
 * The settings dialogs edit each value through a NullableCheckBox: checked, the editor shows
 * the value inherited from the level above and is locked; unchecked, it edits the level's own
 * value, which checking and unchecking again does not lose.
 */
class NullableCheckBoxTest {
    @Test
    void switchesBetweenInheritedAndOwnValue() {
        LockableTextField editor = new LockableTextField(10);
        NullableCheckBox box = new NullableCheckBox(editor);
        box.setSelectedValue("inherited");
        box.setUnselectedValue("own");
        assertEquals("own", editor.getText());

        editor.setText("typed");
        assertEquals("typed", box.getValue());

        box.setSelected(true);
        assertEquals("inherited", editor.getText());
        assertFalse(editor.isEditable());
        assertEquals("typed", box.getValue());

        box.setSelected(false);
        assertEquals("typed", editor.getText());
        assertTrue(editor.isEditable());
    }

    @Test
    void paintsWhenTheFirstBoxHasNoEditor() throws Exception {
        // a loader of its own, so that this box is the first of its class
        URL classes = NullableCheckBox.class.getProtectionDomain().getCodeSource().getLocation();
        try (URLClassLoader loader = new URLClassLoader(new URL[] { classes }, null)) {
            Constructor<?> make = loader.loadClass(NullableCheckBox.class.getName()).getConstructor(boolean.class);
            make.setAccessible(true);
            JComponent box = (JComponent) make.newInstance(true);
            box.setSize(16, 16);
            box.paint(new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB).getGraphics());
        }
    }
}
