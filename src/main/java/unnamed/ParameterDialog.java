/*
 * Builds and shows a dialog that collects an integer and optional text inputs for a key and hands
 * them to an ExecutionService. The constructor lays out a keep-open toggle, a parameter field
 * filled from the service, a required number field and one editable combo box per parameter
 * descriptor. submit validates the number and calls provider.invoke with the callback made in the
 * constructor. handleResult takes a result string and then closes or refreshes the dialog on
 * success, or shows the text as an error.
 */
package unnamed;

import flgl.gui_util.GBLPanel;

import java.awt.Component;
import java.awt.Container;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JTextField;
import javax.swing.JToggleButton;

import solsavo.tool.SolsaVoDialog;

public class ParameterDialog
{

    public ParameterDialog(Component component, ExecutionService provider, Object target, String key, ParamDescriptor[] descriptors, DebugPanel debugPanel)
    {
        super();
        callback = new ForwardingListener(this);
        buttonListener = new ButtonActionListener(this);
        this.provider = provider;
        this.target = target;
        this.key = key;
        dialog = SolsaVoDialog.createDialog(component, false);
        // The listener is added to the debug panel and is also given, with the panel, to the
        // window listener, which ties the dialog's window events to that registration.
        DisposingListener disposingListener = new DisposingListener(this);
        debugPanel.addListener(disposingListener);
        dialog.addWindowListener(new DialogWindowListener(this, debugPanel, disposingListener));
        // 2 is WindowConstants.DISPOSE_ON_CLOSE, so closing the window disposes it.
        dialog.setDefaultCloseOperation(2);
        dialog.setTitle(strings[6] + this.key);
        Container container = dialog.getContentPane();
        GBLPanel gblPanel = new GBLPanel();
        keepOpenButton = new JToggleButton(WindowUtils.configFile(strings[4]), false);
        keepOpenButton.setToolTipText(strings[7]);
        keepOpenButton.setMargin(new Insets(0, 0, 0, 0));
        gblPanel.add(keepOpenButton, 33281);
        gblPanel.addLabel(strings[5], 1027);
        parameterValueField = new UndoableTextField();
        // Null as the second argument fetches the initial value; handleResult later passes the
        // field's current text instead.
        parameterValueField.setText(provider.resolveName(this.key, null));
        gblPanel.add(parameterValueField, 3);
        gblPanel.addLabel(strings[8], 0);
        expressionField = new UndoableTextField();
        gblPanel.add(expressionField, 11);
        // When there are no descriptors, or the array is empty, no input boxes are made and
        // inputFields stays null.
        if(descriptors != null && descriptors.length > 0)
        {
            gblPanel.addLabel(strings[9], 515);
            inputFields = new ComboBoxTextReader[descriptors.length];
            for(int i = 0; i < descriptors.length; i++)
            {
                gblPanel.addLabel(descriptors[i].getDisplayName(), 3075);
                inputFields[i] = new ComboBoxTextReader();
                inputFields[i].setEditable(true);
                gblPanel.add(inputFields[i], 2051);
                List items = this.provider.findItems(this.key, i);
                // The box's current text is read before its items are replaced and put back
                // afterwards, so rebuilding the list keeps what was shown.
                String value = inputFields[i].init();
                inputFields[i].removeAllItems();
                for(int j = 0; j < items.size(); j++)
                    inputFields[i].addItem(items.get(j));

                inputFields[i].setSelectedItem(value);
            }

        }
        container.add(gblPanel);
        // strings[3] is also the command that isCancel checks for.
        gblPanel.addButtonPanel(strings[10], strings[3], 515, buttonListener);
        dialog.pack();
        dialog.setLocationRelativeTo(component);
        dialog.setVisible(true);
    }

    /** The command of the dialog's cancel button. */
    static boolean isCancel(String command)
    {
        return strings[3].equals(command);
    }

    /**
     * Validates the number field and gathers the inputs; each failed check shows an error on the
     * dialog and returns without invoking. For "", "abc" and "-3" the messages are strings[2],
     * strings[0] and strings[1], while "0" and "12" pass.
     */
    final void submit()
    {
        String s = expressionField.getText();
        if(s.length() == 0)
        {
            MessageDialog.showError(dialog, strings[2]);
            return;
        }
        int i;
        try
        {
            i = Integer.parseInt(s);
        }
        catch(NumberFormatException e)
        {
            MessageDialog.showError(dialog, strings[0]);
            return;
        }
        if(i < 0)
        {
            MessageDialog.showError(dialog, strings[1]);
            return;
        }
        String s1 = null;
        if(parameterValueField != null)
            s1 = parameterValueField.getText();
        // Input texts are collected in order, with null read as "". If every box is empty the
        // array is dropped to null, so two blank boxes pass null while "" and "5" pass {"", "5"}.
        String as[] = null;
        if(inputFields != null)
        {
            boolean flag = true;
            as = new String[inputFields.length];
            for(int j = 0; j < inputFields.length; j++)
            {
                String s2 = inputFields[j].init();
                if(s2 == null)
                    s2 = "";
                if(!s2.equals(""))
                    flag = false;
                as[j] = s2;
            }

            if(flag)
                as = null;
        }
        // Passes the dialog and the constructor's callback along with the validated number, the
        // parameter text and the inputs.
        provider.invoke(target, i, s1, as, callback, dialog);
    }

    /**
     * A null result means success. With keep-open selected the dialog stays and the parameter
     * field is re-resolved from its current text; otherwise the dialog is disposed. A non-null
     * result is shown as an error, and the dialog stays open.
     */
    final void handleResult(String s)
    {
        if(s == null)
        {
            if(keepOpenButton.isSelected())
            {
                if(parameterValueField != null)
                    parameterValueField.setText(provider.resolveName(key, parameterValueField.getText()));
            } else
            {
                dialog.dispose();
            }
        } else
        {
            MessageDialog.showError(dialog, s);
        }
    }

    JDialog dialog;
    private JTextField parameterValueField;
    private JTextField expressionField;
    private ExecutionService provider;
    private Object target;
    private JToggleButton keepOpenButton;
    private String key;
    private ComboBoxTextReader inputFields[];
    private Callback2 callback;
    private ActionListener buttonListener;
    private static String strings[];

    private static char[] toXorChars(String s)
    {
        char ac[] = s.toCharArray();
        if(ac.length == 1)
            ac[0] ^= 0x3f;
        return ac;
    }

    private static String fromXorChars(char ac[])
    {
        int j;
        for(char ac1[] = ac; (j = ac1.length) > 0;)
        {
            for(int i = 0; i < j; i++)
                ac1[i] ^= i % 5 != 0 ? ((i % 5 != 1 ? ((i % 5 != 2 ? ((i % 5 != 3 ? '?' : 'h')) : 'i')) : '\004')) : ';';

            return (new String(ac1)).intern();
        }

        return "";
    }

    static
    {
        strings = (new String[] {
            fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars(""))
        });
    }
}
