/*
 * Swing panel that hands its painting to the view's paintList over listArea and reruns the view's
 * layout whenever its bounds are set.
 */
package solsavo.viewer.presentation;

import java.awt.Graphics;

import javax.swing.JPanel;

class ListViewPanel extends JPanel {

    final BasicPresentationListView view;

    ListViewPanel(BasicPresentationListView view, boolean isDoubleBuffered) {
        super(isDoubleBuffered);

        this.view = view;
    }

    public void paintComponent(Graphics g) {

        view.paintList(view.listArea, g);
    }

    public void setBounds(int x, int y, int width, int height) {
        super.setBounds(x, y, width, height);

        view.layout(true);
    }
}
