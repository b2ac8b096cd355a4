/*
 * Toggle button with zero margins whose border is always the hash view's shared default border,
 * whatever setBorder was given.
 */
package solsavo.viewer.presentation;

import java.awt.Insets;

import javax.swing.JToggleButton;
import javax.swing.border.Border;

class MarginlessToggleButton extends JToggleButton{

	public MarginlessToggleButton(){
		super();
		setMargin(new Insets(0, 0, 0, 0));
		setBorder(BasicPresentationHashView.defaultBorder);
	}
	public Border getBorder(){
		return BasicPresentationHashView.defaultBorder;
	}
}
