/*
 * Builds a ToolMenuBuilder for a tool with two actions and checks its tool bar side. Only the
 * action that gives an icon URL becomes a button. Applying conditions sets the button's and the
 * menu's visibility from the actions' own flags. A click passes the context from the builder's
 * supplier to that action alone.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.JButton;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import solsavo.Tool;
import solsavo.tool.ActionContext;
import solsavo.tool.Conditions;
import solsavo.tool.ToolAction;

/**
 * A tool action with an icon gets a tool bar button: shown as the action asks (apart from the
 * menu), and a click runs the action with the window's action context.
 */
class ToolMenuBuilderTest {
    @TempDir
    Path dir;

    /**
     * A tool action that records every context it is run with; the icon and whether its menu item
     * shows are set per instance, while it always asks for a tool bar item.
     */
    static class Action implements ToolAction {
        final URL icon;
        final boolean menu;
        final List<ActionContext> runs = new ArrayList<>();
        Action(URL icon, boolean menu) { this.icon = icon; this.menu = menu; }
        public String getMenuName() { return "Count"; }
        public boolean showMenuItem() { return menu; }
        public boolean showToolbarItem() { return true; }
        public URL getToolbarIconURL() { return icon; }
        public String getToolbarLabel() { return "Count"; }
        public String getToolbarHint() { return "count lines"; }
        public void execute(ActionContext data) { runs.add(data); }
    }

    @Test
    void anActionWithAnIconIsAToolbarButtonThatRunsIt() throws Exception {
        File png = dir.resolve("icon.png").toFile();
        // A real 16 by 16 PNG on disk, so the icon URL can be read.
        ImageIO.write(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB), "png", png);
        Action withIcon = new Action(png.toURI().toURL(), false);
        // This action asks for a tool bar item too but has no icon, so it must get no button.
        Action menuOnly = new Action(null, false);
        Tool tool = new Tool() {
            public String getMenuName() { return "Lines"; }
            public ToolAction[] getToolActions() { return new ToolAction[] { withIcon, menuOnly }; }
            public void applyConditions(Conditions data) { }
        };
        // The same context object is used as the Conditions further down.
        ActionContext context = new LineCountToolExampleTest.Context(null);
        ToolMenuBuilder builder = new ToolMenuBuilder(tool, () -> context);

        assertEquals(1, builder.getToolbarButtons().size());
        JButton button = (JButton) builder.getToolbarButtons().get(0);
        // The button's icon is 20 wide while the image is 16, so the builder does not use the
        // image at its own size.
        assertEquals(20, button.getIcon().getIconWidth());

        builder.applyConditions((Conditions) context);
        assertTrue(button.isVisible());
        // the tool bar item does not keep a menu with no shown items visible
        assertFalse(builder.getMenu().isVisible());

        button.doClick();
        assertEquals(1, withIcon.runs.size());
        assertSame(context, withIcon.runs.get(0));
        assertTrue(menuOnly.runs.isEmpty());
    }
}
