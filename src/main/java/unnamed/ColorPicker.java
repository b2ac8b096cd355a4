/*
 * Shows a modal color chooser dialog and returns the picked color, reusing one lazily created
 * JColorChooser for every call. The chooser and the result live in static fields, so calls must
 * not overlap.
 */
package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JColorChooser;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.border.Border;
import javax.swing.colorchooser.ColorChooserComponentFactory;

public final class ColorPicker
{

    private ColorPicker()
    {
    }

    public static Color chooseColor(Component component, String s, Color color)
    {
        if(chooser == null)
            chooser = new JColorChooser();
        chooser.setColor(color == null ? Color.white : color);
        JComponent jcomponent = ColorChooserComponentFactory.getPreviewPanel();
        jcomponent.setSize(new Dimension(10, 10));
        Border border = BorderFactory.createEmptyBorder(0, 0, 1, 0);
        jcomponent.setBorder(border);
        chooser.setPreviewPanel(jcomponent);
        chooser.updateUI();
        // Creates a modal dialog with the given title; OK goes to a ColorChooseAction and cancel
        // has no listener.
        JDialog jdialog = JColorChooser.createDialog(component, s, true, chooser, new ColorChooseAction(), null);
        // Cleared before showing, so the method returns null unless selectedColor is set while the
        // dialog is open.
        selectedColor = null;
        jdialog.pack();
        // Blocks until the modal dialog closes.
        jdialog.setVisible(true);
        return selectedColor;
    }

    static JColorChooser chooser = null;
    static Color selectedColor = null;

}
