package flgl;

import flgl.gui_util.GBLPanel;
import flgl.util.ExpFmt;

import java.awt.Insets;

import javax.swing.JLabel;

public class ScaleControlPanel extends GBLPanel implements ScaleControl {
    ScaleElement scaleElement = null;
    JLabel valueLabel = addLabel(strings[0], 34305);
    double value;

    private static Insets margin = new Insets(2,2,2,2);
    /**
     * Construct a <code>ScaleControlPanel</code> with the default
     * three buttons.
     */
    public ScaleControlPanel() {
        this(new double[]{-2.0, 1001.0, 2.0}, new String[]{strings[3], strings[2], strings[4]});
    }

    /**
     * Construct a <code>ScaleControlPanel</code>.
     *
     * @param values an array of values to assign to each <code>ScaleButton</code>.
     * @param strings an array of <code>String</code>s with display text for each <code>ScaleButton</code>.
     */
    public ScaleControlPanel(double[] values, String[] strings) {
        super();
        ScaleActionListener actionListener = new ScaleActionListener(this);
        for (int i = 0; i < values.length; i++) {
            ScaleButton button = new ScaleButton(strings[i], values[i]);
            button.setMargin(margin);
            // GBLPanel placement flags for the first, middle and last buttons.
            add(button, (i == values.length - 1 ? 32777 : 256)
                    | (i == 0 ? 16392 : 128));
            button.addActionListener(actionListener);
        }
        finish();
    }

    public void connect(ScaleElement scaleElement) {
        this.scaleElement = scaleElement;
    }

    public double getValue() {
        return value;
    }
    public void setValue(double value) {
        this.value = value;
        if (scaleElement != null) {
            scaleElement.setScale(getValue(), this);
        }
        valueLabel.setText(strings[1] + ExpFmt.format(this.value, 6)); 
    }

    public void setScale(double value) {
        this.value = value;
        valueLabel.setText(strings[1] + ExpFmt.format(this.value, 6)); 
    }

    private static String[] strings = {decode(toChars("")),//$NON-NLS-1$
    decode(toChars("")),//$NON-NLS-1$
    decode(toChars("")),//$NON-NLS-1$
    decode(toChars("")),//$NON-NLS-1$
    decode(toChars(""))};//$NON-NLS-1$
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) chars[0] ^= 121;
        return chars;
    }
    private static String decode(char[] chars) {
        for (int i = 0, len = chars.length; i < len; i++) {
            chars[i] ^= i % 5 == 0 ? 15 : i % 5 == 1 ? 40 : i % 5 == 2 ? 51 : i % 5 == 3 ? 30 : 121;
        }
        return new String(chars).intern();
    }
}
