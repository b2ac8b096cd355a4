/*
 * A Swing toolbar whose components are laid out by a BoxLayout that follows the bar's orientation:
 * along the page axis when vertical and along the line axis otherwise. The layout is rebuilt
 * whenever the orientation changes or a UI update leaves another layout manager in place. After
 * each UI update it records whether the installed UI's class name matches a stored name. Only in
 * that case, and only while the bar is floatable, does getInsets widen the leading inset by a size
 * obtained through ToolBarReflection.
 */
package unnamed;

import java.awt.Insets;

import javax.swing.BoxLayout;
import javax.swing.JToolBar;

/**
 * A JToolBar that uses BoxLayout for its layout manager.
 */
public class BoxToolBar extends JToolBar {
    /**
     * Class name that updateUI compares with the installed UI's class; it is built once when the
     * class loads.
     */
    private static String decodedName=decode(prepare("")); //$NON-NLS-1$
    
    /**
     * If updateUI runs from the superclass constructor, this field is still null there, so
     * updateUI builds and installs a layout that this initializer then replaces.
     */
    private BoxLayout boxLayout=createLayout(getOrientation());
    
    /** True if the UI is of the recognised class. */
    private boolean usesCustomUi;
    
    /**
     * Construct the toolbar with a BoxLayout following its orientation.
     */
    public BoxToolBar() {
	super();
	
	setLayout(boxLayout);
    }

    public void updateUI() {
	super.updateUI();
	
	usesCustomUi=getUI().getClass().getName().equals(decodedName);
	
	// If the UI update left a different layout manager in place, a fresh BoxLayout for the current
	// orientation is built and installed.
	if (getLayout()!=boxLayout) {
	    boxLayout=createLayout(getOrientation());
	    setLayout(boxLayout);
	}
    }
    
    /**
     * A BoxLayout is bound to its target container, so each one is created for this toolbar;
     * VERTICAL maps to PAGE_AXIS and every other value to LINE_AXIS.
     */
    private BoxLayout createLayout(int orientation) {
	if (orientation==VERTICAL) {
	    return new BoxLayout(this, BoxLayout.PAGE_AXIS);
	} else {
	    return new BoxLayout(this, BoxLayout.LINE_AXIS);
	}
    }
    
    public void setOrientation(int o) {
	// Compared before the superclass call, because that call updates the value getOrientation
	// returns.
	boolean changed=o!=getOrientation();
	super.setOrientation(o);
	if (changed) {
	    boxLayout=createLayout(o);
	    setLayout(boxLayout);
	}
    }
    
    public Insets getInsets() {
	Insets ins=super.getInsets();
	
	// The insets stay unchanged unless the recognised UI is installed and the bar can float.
	if (!usesCustomUi || !isFloatable()) return ins;
	
	if (getOrientation()==HORIZONTAL) {
	    Integer w=ToolBarReflection.computeWidth(getUI(), BoxToolBar.this);
	    if (w==null) return ins;
	    int pixels=w.intValue();
	    // No adjustment is made when the existing left inset already exceeds the computed size or
	    // the size is over 100 pixels; for example, left 2 with width 10 gives left 12.
	    if (ins.left>pixels || pixels>100) return ins;
	    
	    ins.left+=pixels;
	} else {
	    Integer heightObj=ToolBarReflection.computeHeight(getUI(), BoxToolBar.this);
	    if (heightObj==null) return ins;
	    int pixels=heightObj.intValue();
	    if (ins.top>pixels || pixels>100) return ins;
	    
	    ins.top+=pixels;
	}
	
	return ins;
    }

    static private char[] prepare(final String a) {
    final char[] chars = a.toCharArray();
    if (chars.length == 1) {
    chars[0] ^= 0x37;
    }
    return chars;
    }
    /**
     * Each char is XORed in place with one of five values chosen by its index modulo 5, and the
     * interned result is returned; the loop advances only through the i++ at its end.
     */
    private static String decode(final char[] value)
    {
    final char[] chars = value;
    final int length = chars.length;
    for ( int i = 0; i < length; i += 0) {
    final int index = i;
    final char c = chars[index];
    char key;
    switch ( i % 5 )
    {
    case 0:
    key = (char)(64 + 0);
    break;

    case 1:
    key = (char)(5 + 0);
    break;

    case 2:
    key = (char)(88 + 0);
    break;

    case 3:
    key = (char)(34 + 0);
    break;

    default:
    key = (char)(55 + 0);
    }
    chars[index] = (char)(c ^ key);
    i++;
    }
    return new String(chars).intern();
    }

}
