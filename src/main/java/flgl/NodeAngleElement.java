/*
 * AngleElement that forwards theta, phi and the adjusting flag to the LayoutWindow given at
 * construction, through LayoutWindow's static setters.
 */
package flgl;

class NodeAngleElement
	extends AngleElement
{

@Override
public void setAngles(double theta, double phi)
    {
    LayoutWindow.setAngles(window, theta, phi);
    }

@Override
public void setAdjusting(boolean adjusting)
    {
    LayoutWindow.setAdjusting(window, adjusting);
    }

NodeAngleElement(LayoutWindow window, Layout layout) {
    this.window = window;
    this.layout = layout;
}

final LayoutWindow window;
final Layout layout;

}
