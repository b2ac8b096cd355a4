/*
 * Adapts an AWT Frame to Stateful2: it maps three Snapshot states to and from the frame's extended
 * state, reports which of them the default toolkit supports, builds a scaled icon from the frame's
 * icon image, and exposes a fixed label, the frame title as tooltip and a stored integer.
 */
package unnamed;

import java.awt.Frame;
import java.awt.Image;
import java.awt.Toolkit;
import java.util.EnumSet;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class WindowStateHandle implements Stateful2 {
	private Frame frame;
	private String name;
	private int savedState;
	
	public WindowStateHandle(Frame frame1, String label)
	{
		
		// Stays -1 until setCount is called; getCount returns it as stored.
		savedState = -1;
		frame = frame1;
		name = label;
	}
	public void apply(Snapshot state)
	{
		// 0, 6 and 1 are Frame.NORMAL, Frame.MAXIMIZED_BOTH and Frame.ICONIFIED; iconifying goes
		// through setState, which keeps any maximized bits.
		if(state == Snapshot.NORMAL)
			frame.setExtendedState(0);
		else if(state == Snapshot.MAXIMIZED)
			frame.setExtendedState(6);
		else if(state == Snapshot.ICONIFIED)
			frame.setState(1);
	}
	public Snapshot capture()
	{
		int f = frame.getExtendedState();
		// Only a state of exactly ICONIFIED is reported as iconified; an iconified maximized frame
		// (7) is reported as MAXIMIZED, and a frame maximized in one direction only is reported as
		// NORMAL.
		if(f == 1) return Snapshot.ICONIFIED;
		if((f & 6) == 6)
			return Snapshot.MAXIMIZED;
		else
			return Snapshot.NORMAL;
	}
	public EnumSet getFlags()
	{
		// NORMAL is always offered; the other two only when the default toolkit supports them.
		EnumSet table = EnumSet.of(Snapshot.NORMAL);
		Toolkit tk = Toolkit.getDefaultToolkit();
		if(tk.isFrameStateSupported(1)) table.add(Snapshot.ICONIFIED);
		if(tk.isFrameStateSupported(6)) table.add(Snapshot.MAXIMIZED);
		return table;
	}
	public Icon renderIcon(int width, int height, Icon defaultIcon)
	{
		Image image = frame.getIconImage();
		// A frame without an icon image gets no icon.
		if(image == null) return null;
		int imgWidth = image.getWidth(null);
		int imgHeight = image.getHeight(null);
		int scaledHeight = height;
		// snap the height down to a whole multiple of the image height
		if(imgHeight >= 1)
		{
			// Example: height 40 with a 16-pixel-tall image gives factor 2 and height 32; a
			// requested height under 16 gives factor 0 and is kept as is.
			int factor = height / imgHeight;
			if(factor > 0) scaledHeight = factor * imgHeight;
		}
		// Width follows the image's aspect ratio, e.g. a 24 by 16 image at height 32 becomes 48
		// wide; while a dimension is still unknown (-1), the icon is square.
		int scaledWidth = imgWidth < 1 || imgHeight < 1 ? scaledHeight : imgWidth * scaledHeight / imgHeight;
		return new ImageIcon(image.getScaledInstance(scaledWidth, scaledHeight, Image.SCALE_SMOOTH));
	}
	public String getLabel()
	{
		return name;
	}
	public String getTooltip()
	{
		return frame.getTitle();
	}
	public void refresh()
	{
		// Hides the frame without disposing it.
		frame.setVisible(false);
	}
	public void reset()
	{
		// Clears iconification before raising the frame.
		frame.setState(0);
		frame.toFront();
	}
	public boolean isActive()
	{
		return false;
	}
	public int getCount()
	{
		return savedState;
	}
	public void setCount(int newState)
	{
		savedState = newState;
	}
	public void close()
	{
	}
}
