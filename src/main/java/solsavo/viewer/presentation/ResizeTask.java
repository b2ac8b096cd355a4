/*
 * Applies a preferred size captured at construction to the array view's panel and lays it out
 * again when run.
 */
package solsavo.viewer.presentation;

import java.awt.Dimension;

class ResizeTask implements Runnable {
  final Dimension size;
  final SimplePresentationArrayView view;

  ResizeTask(SimplePresentationArrayView paramSimplePresentationArrayView, Dimension paramDimension) {
    this.view = paramSimplePresentationArrayView;

    this.size = paramDimension;
  }

  public void run() {
    // The size is set before revalidate so the layout pass sees it.
    this.view.panel.setPreferredSize(this.size);
    this.view.panel.revalidate();
    this.view.panel.validate();
  }
}
