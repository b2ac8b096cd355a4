/*
 * Serves every control of the preview and tells them apart by source. The layout box sets the
 * sheet grid, any other combo box sets the scale mode, and buttons are sorted by their parent
 * container and by whether they are its first child. Sheet and scale changes call
 * updateLayout(true), while paging calls updateLayout(false).
 */
package flgl;

import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComboBox;

/**
 * The controls of a {@link PrintPreviewPanel}: previous and next page, the
 * sheets shown at once, the scale mode, print and close.
 */
class PreviewActionListener implements ActionListener {
    final PrintPreviewPanel panel;

    /** Sheets across and down for each entry of the layout box. */
    private static final int[][] SHEETS = { { 1, 1 }, { 2, 1 }, { 2, 2 } };

    PreviewActionListener(PrintPreviewPanel panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
        Object source = e.getSource();
        int sheets = panel.sheetsAcross * panel.sheetsDown;
        if (source == panel.layoutBox) {
            // getSelectedIndex is -1 when nothing is selected, so it is clamped to 0; index 2
            // gives a 2 × 2 grid.
            int i = Math.max(0, Math.min(panel.layoutBox.getSelectedIndex(), SHEETS.length - 1));
            panel.sheetsAcross = SHEETS[i][0];
            panel.sheetsDown = SHEETS[i][1];
            panel.updateLayout(true);
        } else if (source instanceof JComboBox) {
            panel.scaleMode = Math.max(0, ((JComboBox) source).getSelectedIndex());
            panel.updateLayout(true);
        } else if (source instanceof JButton) {
            Container parent = ((JButton) source).getParent();
            boolean first = parent.getComponent(0) == source;
            if (parent == panel.layoutBox.getParent()) {
                // previous and next page
                panel.pageIndex = first ? Math.max(0, panel.pageIndex - sheets) : panel.pageIndex + sheets;
                panel.updateLayout(false);
            } else {
                // print, then close
                if (first)
                    panel.printRequested = true;
                panel.close();
            }
        }
    }
}
