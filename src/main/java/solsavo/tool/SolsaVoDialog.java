package solsavo.tool;

import java.applet.Applet;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import unnamed.SwingUtil;

/** A <code>JDialog</code> subclass which works better under SOLSAVO. */
public class SolsaVoDialog extends JDialog
{
    private boolean doublePack;
    
    /**
     * Creates a modeless dialog with the specified <code>Dialog</code> as its
     * owner.
     */
    public SolsaVoDialog( Dialog owner )
    {
        super( owner );
    }

    /**
     * Creates a modeless dialog with the specified <code>Frame</code> as its
     * owner.
     */
    public SolsaVoDialog( Frame owner )
    {
        super( owner );
    }

    /**
     * Creates a dialog with the specified <code>Dialog</code> as its owner and
     * the specified modality.
     */
    public SolsaVoDialog( Dialog owner, boolean modal )
    {
        super( owner, modal );
    }

    /**
     * Creates a dialog with the specified <code>Frame</code> as its owner and
     * the specified modality.
     */
    public SolsaVoDialog( Frame owner, boolean modal )
    {
        super( owner, modal );
    }

    /**
     * Creates a modeless dialog with the specified <code>Dialog</code> as its
     * owner and the specified title.
     */
    public SolsaVoDialog( Dialog owner, String title )
    {
        super( owner, title );
    }

    /**
     * Creates a modeless dialog with the specified <code>Frame</code> as its
     * owner and the specified title.
     */
    public SolsaVoDialog( Frame owner, String title )
    {
        super( owner, title );
    }

    /**
     * Creates a dialog with the specified <code>Dialog</code> as its
     * owner, the specified title, and the specified modality.
     */
    public SolsaVoDialog( Dialog owner, String title, boolean modal )
    {
        super( owner, title, modal );
    }

    /**
     * Creates a dialog with the specified <code>Frame</code> as its
     * owner, the specified title, and the specified modality.
     */
    public SolsaVoDialog( Frame owner, String title, boolean modal )
    {
        super( owner, title, modal );
    }
    
    /**
     * Creates a dialog with the specified parent and modality.
     */
    public static SolsaVoDialog createDialog( Component parent, boolean modal )
    {
        SolsaVoDialog dlg;
        Window win = parent instanceof Window ? (Window) parent :
                SwingUtilities.getWindowAncestor( parent );
        if ( win == null || win instanceof Frame )
        {
            dlg = new SolsaVoDialog( (Frame) win, modal );
        }
        else if ( win instanceof Dialog )
        {
            dlg = new SolsaVoDialog( (Dialog) win, modal );
        }
        else
        {
            dlg = new SolsaVoDialog( (Frame)( null ), modal );
        }
        return dlg;
    }
    
    /**
     * Brings to the front any visible modal dialogs that the given bounds
     * intersect.
     *
     * @param bounds Bounds to check, or <code>null</code> to simply report
     *    whether any modal dialog is visible.
     * @return whether a visible modal dialog was found.
     */
    public static boolean checkModal( Rectangle bounds )
    {
        // search all frames and their owned windows
        Frame[] frames = Frame.getFrames();
        List windows = new ArrayList( frames.length );
        for ( int ii = 0; ii < frames.length; ++ii )
        {
            windows.add( frames[ ii ] );
        }
        boolean foundModal = false;
        for ( int ii = 0; ii < windows.size(); ++ii )
        {
            Window win = (Window) windows.get( ii );
            if ( ( win instanceof Dialog ) && ( (Dialog) win).isModal() &&
                    ( (Dialog) win).isVisible() )
            {
                if ( bounds != null && bounds.intersects( win.getBounds() ) )
                {
                    win.toFront();
                }
                if ( bounds == null )
                {
                    return true;
                }
                foundModal = true;
            }
            Window[] owned = win.getOwnedWindows();
            for ( int jj = 0; jj < owned.length; ++jj )
            {
                windows.add( owned[ jj ] );
            }
        }
        return foundModal;
    }
    
    /**
     * Returns the bounds of the component clipped by its ancestors up to
     * the enclosing window.
     */
    static final Rectangle getVisibleBounds( Component comp )
    {
        Rectangle bounds = comp.getBounds();
        if ( comp instanceof Window )
        {   
            return bounds;
        }
        else
        {
            Container parent = comp.getParent();
            while ( parent != null )
            {
                Rectangle parentBounds = parent.getBounds();
                SwingUtilities.computeIntersection( 
                        bounds.x + parentBounds.x, bounds.y + parentBounds.y,
                        bounds.width, bounds.height, parentBounds );
                bounds = parentBounds;
                if ( parent instanceof Window ) break;
                parent = parent.getParent();
            }
            return bounds;
        }
    }

    public void setLocationRelativeTo( Component comp )
    {
        // figure out the owner
        Container owner = null;
        if ( comp != null )
        {
            if ( ( comp instanceof Window ) || ( comp instanceof Applet ) )
            {
                owner = (Container) comp;
            }
            else
            {
                Container parent = comp.getParent();
                while ( parent != null )
                {
                    if ( ( parent instanceof Window ) ||
                            ( parent instanceof Applet ) )
                    {
                        owner = parent;
                        break;
                    }
                    parent = parent.getParent();
                }
            }
        }

        if ( owner == null )
        {
            // center on screen
            Dimension dialogSize = getSize();
            Dimension screenSize = getToolkit().getScreenSize();
            setLocation( ( screenSize.width - dialogSize.width ) / 2,
                    ( screenSize.height - dialogSize.height ) / 2 );
        }
        else
        {
            // center on visible bounds
            Rectangle owner_rect = getVisibleBounds( comp );
            Rectangle dlg_rect = getBounds();
            int x = owner_rect.x + ( ( owner_rect.width  - dlg_rect.width ) >> 1 );
            int y = owner_rect.y + ( (owner_rect.height - dlg_rect.height) >> 1 );
            Dimension screenSize = getToolkit().getScreenSize();
            // on screen?
            if ( ( y + dlg_rect.height ) > screenSize.height )
            {
                y = screenSize.height - dlg_rect.height;
                if ( owner_rect.x < ( screenSize.width >> 1 ) )
                {
                    x = owner_rect.x + owner_rect.width;
                }
                else
                {
                    x = owner_rect.x - dlg_rect.width;
                }
            }
            if ( ( x + dlg_rect.width ) > screenSize.width )
            {
                x = screenSize.width - dlg_rect.width;
            }
            if ( x < 0 )
            {
                x = 0;
            }
            if ( y < 0 )
            {
                y = 0;
            }
            setLocation( x, y );
        }
    }

    public void setVisible( boolean visible )
    {
        super.setVisible( visible );
        if ( visible && !isModal() )
        {
            checkModal( getBounds() );
        }

        // refresh window state once a modal dialog is hidden
        if ( !visible && isModal() )
        {
            SwingUtil.refreshAlwaysOnTop();
        }
    }
    
    public void setDoublePack( boolean doublePack )
    {
        this.doublePack = doublePack;
    }

    public void pack()
    {        
         super.pack();
         if ( doublePack )
         {
             super.pack();
         }
    }
    
    public Dimension getMinimumSize()
    {
        return new Dimension( 0, 0 );
    }
}
