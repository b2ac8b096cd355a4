/*
 * A tool bar whose last component is a handle button; pressing the handle runs a PopupOpenListener
 * built with the bar and its OverflowLayout. The constructor installs that layout, registers it
 * for property changes and inserts the handle. The addImpl and removeAll overrides keep appended
 * components in front of the handle. Buttons are added singly or from an array, and two bit-mask
 * methods enable or show them per component. Under one particular UI class, a floatable bar widens
 * its leading inset.
 */
package unnamed;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;

/**
 * Tool bar with a handle button that opens the buttons that do not fit.
 */
public class IconToolBar extends JToolBar {

  /**
   * width of the separator between button groups
   */
  private static final int SPACER_WIDTH = 8;

 	/**
 	 * One compound border shared by all instances: an etched outer line with 2 pixels of empty
 	 * padding inside it.
 	 */
 	static Border defaultBorder = BorderFactory.
        createCompoundBorder(
	  		 BorderFactory.createEtchedBorder(),
  			 BorderFactory.createEmptyBorder(2, 2, 2, 2));

 	/**
 	 * Shared across instances; each bar's updateUI passes it through updateComponentTreeUI when it
 	 * is not null.
 	 */
 	static JButton sharedButton;

	public IconToolBar(Icon horzIcon, Icon vertIcon)
	{
		horizontalIcon = horzIcon;
		verticalIcon = vertIcon;
		setMargin( new Insets(0,0,0,0 ));
    OverflowLayout fixedLayout =
          new OverflowLayout(this, getOrientation());
	  setLayout( fixedLayout );
    // The layout listens to the bar's property changes; updateUI repeats this pairing when it has
    // to replace the layout.
    addPropertyChangeListener( fixedLayout );

		// The icon is picked once, from the orientation at construction time.
		handle = new ToolbarButton(
      strings[0],
      strings[1],
      getOrientation() == HORIZONTAL ? horizontalIcon : verticalIcon,
     	SwingConstants.CENTER);

		handle.addActionListener(
					new PopupOpenListener(this, fixedLayout ));

		handle.flatten();
		handle.setOpaque( false);

		// Goes to super.addImpl so the index adjustment below is bypassed; with no children yet,
		// the handle lands at index 0 and so ends up last.
		super.addImpl( handle, null, 0 );
	}

	JPopupMenu popupMenu;

  /**
   * Caches one derived font. A font equal to the last one passed returns the cached result; any
   * other font is scaled to three quarters of its size with integer division first, so 12 gives 9
   * and 13 also gives 9 (39 / 4). The cache is static and shared by all bars.
   */
  static Font deriveSmallFont(Font font)
  {
  	if( !font.equals(baseFont)) {
  		smallFont = font.deriveFont(
     		(float)
         (font.getSize() * 3 / 4) );
  		baseFont = font;
  	}
  	return smallFont;
  }

  public static Border getDefaultBorder()
  {
  	return defaultBorder;
  }

	@Override
	public void updateUI()
	{
    super.updateUI();

    // specialUi is true only when the UI delegate's class name equals strings[2]; getInsets
    // depends on it.
    String className = getUI().getClass().getName();
    specialUi = className.equals(strings[2]);

		// For updating popup menu
		if( popupMenu != null )
			SwingUtilities.updateComponentTreeUI(
      	popupMenu);

		if( sharedButton != null )
			SwingUtilities.updateComponentTreeUI(
      	sharedButton);

		// if not an OverflowLayout fix it
		if( !(getLayout() instanceof OverflowLayout)) {

    // A UI change may install its own layout; in that case a fresh OverflowLayout is installed and
    // registered as in the constructor.
    OverflowLayout fixedLayout =
          new OverflowLayout(this, getOrientation());

			setLayout( fixedLayout );
    addPropertyChangeListener( fixedLayout );
    }
	}

  @Override
  public Insets getInsets()
  {
  	Insets ins = super.getInsets();

    // Insets are altered only for a floatable bar under the special UI; otherwise the super result
    // is returned unchanged.
    if( !( specialUi && isFloatable())) {
      return ins;
    } else
  	if( getOrientation() == HORIZONTAL ) {
    	// The value from computeWidth is added to the left inset. It is ignored when null, over
    	// 100, or smaller than the current left inset. For example, left 2 and value 10 give left
    	// 12, while left 15 stays 15.
    	Integer pixelHeight =
        ToolBarReflection.computeWidth( getUI(), this );

      if( pixelHeight == null ) return ins;

      int height = pixelHeight;

      if( ins.left > height) return ins;

      if( height > 100) return ins;

      ins.left += height;
      return ins;
    } else {
    	// Vertical bars apply the same rules to the top inset, using computeHeight.
    	Integer pixelHeight =
        ToolBarReflection.computeHeight( getUI(), this );

      if( pixelHeight == null ) return ins;

      int height = pixelHeight;

      if( ins.top > height) return ins;

      if( height > 100) return ins;

      ins.top += height;
      return ins;
    }
  }

	public void addSpacer()
	{
		addSeparator( new Dimension( SPACER_WIDTH,0) );
	}
	/**
	 * Null entries become separators of SPACER_WIDTH. JMenu buttons are added without the
	 * listener; every other button gets it.
	 */
	public void addButtons(AbstractButton[] buttons,
  	ActionListener listener )
  {
  	int i=0, m = buttons.length;

    while( i<m ) { AbstractButton button;

    	if(( button = buttons[i++] ) != null ) {
        if( !( button instanceof JMenu ))
    			button.addActionListener( listener );

        add( button );
      } else {
      	addSeparator( new Dimension( SPACER_WIDTH,0) );
      }
    }
  }
  //----------------------------------------------

  private static Font baseFont, smallFont;
  Icon horizontalIcon, verticalIcon;

  ToolbarButton handle;

  private boolean specialUi;

  IconStyle displayMode = IconStyle.ICON;

  /**
   * Only stores the mode; nothing is revalidated or repainted here.
   */
  public void setDisplayMode( IconStyle mode )
  {
		if( this.displayMode == mode )
    	return;
    this.displayMode = mode;
  }

  public IconStyle getDisplayMode()
  {
  	return displayMode;
  }

  /**
 	 * Disables the components whose mask shares a bit with the given one
 	 * and enables the others.
 	 */
  public void updateEnabledState(int action)
  {
		Component comp; int i = 0;

    // getComponentAtIndex returns null past the last index, which ends the loop; components that
    // are not Styleable are skipped.
    while(( comp = getComponentAtIndex(i++)) != null ) {
      if( !( comp instanceof Styleable )) continue;

      Styleable styleable = (Styleable) comp;

      // A mask of 0b0110 with action 0b0100 disables the component; a mask of 0b0010 with the same
      // action enables it.
      if(( styleable.getDisableMask() & action )!= 0 )
        comp.setEnabled(false);
      else
        comp.setEnabled(true);
    }
  }

  public void updateSelectedState( int mask )
  {
		Component comp; int i = 0;

    while(( comp = getComponentAtIndex(i++)) != null ) {
      if( !( comp instanceof Sized )) continue;

      // Sized components are shown and enabled when their group shares a bit with mask; otherwise
      // they are hidden and disabled.
      if(( ((Sized) comp).getGroup()
              & mask )!= 0 )
        SwingUtil.setVisibleAndEnabled(comp, true);
      else
        SwingUtil.setVisibleAndEnabled(comp, false);
    }

  }

  /**
   * keeps the handle as the last component.
   */
  @Override
  protected void addImpl( Component comp, Object constraints, int index )
  {
		// With l components the handle sits at l - 1. Index -1 (append) becomes l - 1, which puts
		// the new component just in front of the handle, and an explicit l - 1 moves one place
		// earlier. Other indices, and every index on an empty bar, pass through unchanged.
		int l =
      getComponentCount();

    int at = index;

    if( l > 0 ) {
    	if( at == l - 1 )
      	at--;
      else if( at == -1 )
      	at = l - 1;
    }

		super.addImpl( comp, constraints, at );
  }

	@Override
	public void removeAll()
	{
		super.removeAll();
		// The handle is put back through super.addImpl at index 0, the only slot of the now empty
		// bar.
		super.addImpl( handle, null, 0 );
  }
  //------------------------------
  // encoded strings

  private static String[] strings = {
    xorDecode(toXorChars("")),
    xorDecode(toXorChars("")),
    xorDecode(toXorChars(""))
  };
  private static char[] toXorChars(String value)
	{
		char[] c = value.toCharArray();

		if( c.length == 1)
			c[0] ^= 0x73;

		return c;
	}

	/**
	 * Xors each character in place with a key that repeats every five positions, then interns the
	 * result.
	 */
	private static String xorDecode(char[] c)
	{
		int l = c.length;

		for( int i=0, m=l; i<m;i++)
        c[i] ^= (i % 5==0)  ? 'Y'
               :(i % 5==1)  ? '9'
               :(i % 5==2)  ? 'p'
               :(i % 5==3)  ? '\35'
               : 's';

    return new String(c).intern();
  }
}
