/*
 * Panel that paints the splash window's buffered image at the origin, or nothing while the buffer
 * is null. Since paint is fully overridden, no border or children are drawn.
 */
package unnamed;

import java.awt.Graphics;

import javax.swing.JPanel;

class ImagePanel extends JPanel
{
	final SplashWindow splashWindow;

	ImagePanel(SplashWindow owner,boolean doubleBuffered)
	{
		super(doubleBuffered);
		splashWindow=owner;
	}

	@Override
	public void paint(Graphics graphics)
	{
		if (splashWindow.buffer!=null)
			graphics.drawImage(splashWindow.buffer,0,0,null);
	}
}
