/*
 * Dispatches menu commands for a DependencyView by comparing each action command with a table of
 * strings decoded when the class loads. Matching commands run file actions on the view's project,
 * show its watch dialog, open the containing folder, reveal a file or open a node chooser. Any
 * other command goes back to the view itself. Branches are tested in order, so the first equal
 * entry wins, and the command at index 6 runs the action named by entry 5.
 */
package unnamed;

import flgl.graph.Node;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

class MenuActionListener2 implements ActionListener {

    final DependencyView view;
    private static String[] strings;

    MenuActionListener2(DependencyView tree) {
        view = tree;
    }

    public void actionPerformed(ActionEvent e) {
        String cmd = e.getActionCommand();
        if (cmd.equals(strings[4]))
            ActionManager.getInstance().runFileAction(strings[4], new ProjectFile[]{this.view.project}, null);
        else if (cmd.equals(strings[6]))
            ActionManager.getInstance().runFileAction(strings[5], new ProjectFile[]{this.view.project}, null);
        else if (cmd.equals(strings[9]))
            view.project.showWatchDialog();
        else if (cmd.equals(strings[11]))
            view.openContainingFolder();
        else if (cmd.equals(strings[0]))
            ActionManager.getInstance().runFileAction(strings[8], new ProjectFile[]{view.project}, view.openButton);
        else if (cmd.equals(strings[1])) {
            // Prefers the selected graph node's file, then its class file, then the project's
            // file; nothing is revealed when all three are null.
            File file = null;
            Node node = view.layout.getSelectedNode();
            if (node != null && node instanceof GraphNodeView)
                file = ((GraphNodeView) node).nodeData.file;
            if (file == null && node != null && node instanceof GraphNodeView)
                file = ((GraphNodeView) node).nodeData.classFile;
            if (file == null)
                file = view.project.getFile();
            if (file != null)
                ActionManager.getInstance().revealFile(file);
        } else if (cmd.equals(strings[3]))
            view.showNodeChooser(strings[3], strings[10]);
        else if (cmd.equals(strings[7]))
            view.showNodeChooser(strings[2], strings[7]);
        else view.actionPerformed(e);
    }

    /**
     * A one-character input is XORed with a constant; longer inputs pass through unchanged.
     */
    private static char[] toCharArray(String input) {
        char[] chars = input.toCharArray();
        if (chars.length == 1) chars[0] ^= 0x39;
        return chars;
    }

    /**
     * XORs each character in place with the key entry at its index mod 5, then interns the result.
     */
    private static String decodeString(char[] array) {
        int length = array.length;
        for (int i = 0; length > i; i++) {
            array[i] ^= new int[]{99, 53, 45, 114, 57}[i % 5];
        }
        return new String(array).intern();
    }

    static {
        // Twelve entries are built here; entries 2, 5, 8 and 10 are only passed as arguments and
        // never compared with the command.
        strings = new String[]{decodeString(toCharArray("")),
                decodeString(toCharArray("")),
                decodeString(toCharArray("")),
                decodeString(toCharArray("")),
                decodeString(toCharArray("")),
                decodeString(toCharArray("")),
                decodeString(toCharArray("")),
                decodeString(toCharArray("")),
                decodeString(toCharArray("")),
                decodeString(toCharArray("")),
                decodeString(toCharArray("")),
                decodeString(toCharArray(""))};
    }
}
