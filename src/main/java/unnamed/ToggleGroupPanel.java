/*
 * Editor that shows one toggle per label: radio buttons in a shared ButtonGroup when exclusive,
 * check boxes otherwise. Its value is an integer bitmask in which the last toggle is bit 0 and
 * earlier toggles hold higher bits.
 */
package unnamed;

import flgl.gui_util.GBLPanel;

import java.awt.Insets;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JRadioButton;
import javax.swing.JToggleButton;

class ToggleGroupPanel extends GBLPanel implements ValueEditor
{
	protected JToggleButton[] toggles;
	protected boolean radioMode;

	public ToggleGroupPanel(String[] labels,boolean exclusive)
	{
		radioMode=exclusive;
		toggles=new JToggleButton[labels.length];
		ButtonGroup buttongroup=null;
		if (radioMode) buttongroup=new ButtonGroup();
		for (int i=0; i<labels.length; i++)
		{
			if (radioMode)
			{
				toggles[i]=new JRadioButton(labels[i]);
				buttongroup.add(toggles[i]);
			}
			else
				toggles[i]=new JCheckBox(labels[i]);
			// Zero margins keep the toggles tightly packed.
			toggles[i].setMargin(new Insets(0,0,0,0));
			add(toggles[i],1418);
		}
		finish();
	}

	// the last toggle maps to the lowest bit
	public void setValue2(Object obj)
	{
		// Example with three toggles: 5 (binary 101) selects the first and the third and clears
		// the second. The argument must be an Integer.
		int i=((Integer) obj).intValue();
		int bit=1;
		for (int index=toggles.length-1; index>=0; index--)
		{
			toggles[index].setSelected((i&bit)!=0);
			bit<<=1;
		}
	}

	/**
	 * Every toggle is enabled or disabled together.
	 */
	public void setEditable(boolean bool)
	{
		for (int i=toggles.length-1; i>=0; i--)
			toggles[i].setEnabled(bool);
	}

	public Object getValue3()
	{
		// Example with three toggles: first and third selected gives 4 + 1 = 5; none selected
		// gives 0.
		int i=0;
		int bit=1;
		for (int index=toggles.length-1; index>=0; index--)
		{
			if (toggles[index].isSelected())
				i+=bit;
			bit<<=1;
		}
		return i;
	}
}
