/*
 * Copies the simple button's selected state into the view's simple flag and its fixed setting,
 * then swaps the button's tooltip and relays out the view.
 */
package solsavo.viewer.presentation;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SelectionToggleListener implements ActionListener
{
	final BasicPresentationHashView view;

	SelectionToggleListener(BasicPresentationHashView view)
	{
		this.view = view;
	}

	private static String[] tooltips = new String[] {$($("")), $($(""))};

	public void actionPerformed(ActionEvent evt)
	{
		// Returns when the flag already matches the button, so a click that changes nothing causes
		// no relayout.
		if (view.simple == view.simpleButton.isSelected())
			return;                                              
		view.simple = view.simpleButton.isSelected();
		view.getSettings().fixed = view.simple;
		// tooltips[0] is used while simple is on and tooltips[1] otherwise; both are built at
		// class load by the two passes below.
		view.simpleButton.setToolTipText(view.simple ? tooltips[0] : tooltips[1]);
		view.updateLayout(true);
	}

    /**XOR-masks a one-character string; longer strings are left for the second pass.*/
    private static char[] $(String str)
    {
        char[] arr = str.toCharArray();
        if (arr.length == 1)
            arr[0] ^= 78;
        return arr;
    }

    private static String $(char[] arr)
    {
        // XORs each char with one of five keys chosen by index modulo 5, then interns the string
        // so equal texts share one instance.
        for (int i = 0, arrLen = arr.length; i < arrLen; i++)
        {
            char ch = arr[i];
            switch (i % 5)
            {
                case 0: ch ^= 'q'; break;
                case 1: ch ^= '~'; break;
                case 2: ch ^= 'z'; break;
                case 3: ch ^= '('; break;
                case 4: ch ^= 'N'; break;
            }
            arr[i] = ch;
        }
        return new String(arr).intern();
    }
}
