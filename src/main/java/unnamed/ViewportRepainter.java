/*
 * One Rectangle is reused across calls. computeVisibleRect fills it in this row's own coordinates,
 * and on the frontmost path it is shifted in place into the ancestor's coordinates before being
 * used as the clip. Nothing is drawn unless the painted flag is set and the row is showing.
 */
package unnamed;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;

/** Repaints the visible part of this row; when the frame is
    in front it draws directly onto the top-level ancestor,
    clipped to the visible rectangle. */
class ViewportRepainter extends ValueRowView {

	private Rectangle visibleRect = new Rectangle();

	private ViewportRepainter(DocumentFrame enclosing) {
		this.frame = enclosing;
	}

	private final DocumentFrame frame;

	private void repaintWithClip(boolean pintSure) {
		if (!this.painted || !this.isShowing()) return;
		if (!frame.isFrontmost()) {
			computeVisibleRect(this.visibleRect);
			paintImmediately(this.visibleRect);
			return;
		}
		computeVisibleRect(this.visibleRect);
		if (frame.internalFrame != null && SwingUtil.isDirtyRegionCovering(frame.internalFrame, this, this.visibleRect))
			return;
		Component component = getTopLevelAncestor();
		Point absolutePos = getLocationOnScreen();
		Point parentPos = component.getLocationOnScreen();
		Graphics graphics = component.getGraphics();
		// For example, a row at screen (150,220) under an ancestor at (100,100) gives dx 50 and dy
		// 120, so a visible rect at (0,0) becomes (50,120) in the ancestor's graphics.
		int dx = absolutePos.x - parentPos.x;
		int dy = absolutePos.y - parentPos.y;
		if (this.visibleRect.width > 0 && this.visibleRect.height > 0) {
			this.visibleRect.x = this.visibleRect.x + dx;
			this.visibleRect.y = this.visibleRect.y + dy;
			graphics.setClip(this.visibleRect);
			graphics.setFont(getFont());
			drawRow(graphics, dx, dy, pintSure);
			graphics.dispose();
		}
	}

	/* synthetic accessor */
	ViewportRepainter(DocumentFrame enclosing, IndexComparator accessTag) {
		this(enclosing);
	}
}
