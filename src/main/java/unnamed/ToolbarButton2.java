/*
 * Toolbar button whose label, tooltip and icon come from a Stateful2 item. It keeps the icon
 * square and as tall as a line of the current font, and renders it again through renderIcon when
 * the font or the look and feel changes. setForcedSelected can make it report itself selected
 * whatever its model says.
 */
package unnamed;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.MouseEvent;

import javax.swing.Icon;
import javax.swing.JButton;

class ToolbarButton2 extends JButton
{
    private Stateful2 item;
    private boolean adjusting;
    private boolean painting;
    private boolean forcedSelected;
    final ButtonOwner owner;

    public ToolbarButton2(ButtonOwner lasso, Stateful2 buttonaction)
    {
	super(buttonaction.getLabel());
	owner = lasso;
	setModel(new PressArmedButtonModel(this, lasso));
	item = buttonaction;
	setMargin(new Insets(2, 2, 2, 2));
	setDefaultCapable(false);
	updateIcon(true);
	addActionListener(ButtonOwner.defaultListener);
	addMouseListener(lasso.menuMouseListener);
	// A non-null tooltip text registers the button with the tooltip manager, so
	// getToolTipText(MouseEvent) is asked and returns the item's tooltip.
	setToolTipText("");
	setRequestFocusEnabled(false);
    }

    @Override
    public String getText()
    {
	// item is still null while the JButton constructor runs, so the inherited text is used then.
	return item != null ? item.getLabel() : super.getText();
    }

    @Override
    public String getToolTipText(MouseEvent mouseevent)
    {
	return item.getTooltip();
    }

    @Override
    public void paintComponent(Graphics graphics)
    {
	painting = true;
	super.paintComponent(graphics);
	if (item.isActive())
	    LabelPainter.paintButtonLabel(graphics, this);
	painting = false;
    }

    @Override
    public void updateUI()
    {
	super.updateUI();
	updateIcon(false);
    }

    @Override
    public void setFont(Font font)
    {
	// Font changes made while updateIcon installs an icon are ignored, so they cannot trigger
	// another icon refresh.
	if (adjusting)
	    return;
	super.setFont(font);
	updateIcon(false);
    }

    private void updateIcon(boolean flag)
    {
	Icon icon = getIcon();
	// The constructor passes true so a first icon is made; later calls refresh an icon only if one
	// exists.
	if (!flag && icon == null)
	    return;
	int i = getFontMetrics(getFont()).getHeight();
	// Example: with a font height of 16, a 16×16 icon is kept; any other size is replaced by a new
	// 16×16 icon rendered from the old one.
	if (icon != null && icon.getIconWidth() == i && icon.getIconHeight() == i)
	    return;
	adjusting = true;
	setIcon(item.renderIcon(i, i, icon));
	adjusting = false;
	revalidate();
    }

    public void setForcedSelected(boolean flag)
    {
	forcedSelected = flag;
    }

    @Override
    public boolean isSelected()
    {
	if (forcedSelected)
	    return true;
	else
	    return super.isSelected();
    }

    static Stateful2 getItem(ToolbarButton2 button)
    {
	return button.item;
    }
}
