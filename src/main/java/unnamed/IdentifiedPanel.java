/*
 * Panel whose name is a static prefix plus a running counter kept in DependencyView, and whose
 * text form is the owner's project.
 */
package unnamed;

import javax.swing.JPanel;

public class IdentifiedPanel extends JPanel implements Named {

    private String instanceName;
    final DependencyView owner;
    private static String text;

    public IdentifiedPanel(DependencyView owner) {
        // Passing false turns off double buffering for this panel.
        super(false);
        // Reads the shared counter and then increments it, so a count of 3 gives the suffix 3 and
        // leaves 4 for the next panel.
        this.instanceName = text + DependencyView.instanceCount++;
        this.owner = owner;
    }

    public String getName() {
        return instanceName;
    }

    /**
     * Depends on owner.project being non-null when this is called.
     */
    public String toString() {
        return owner.project.toString();
    }
    static {
        text = decodeChars(toCharBuffer(""));
    }
    private static char[] toCharBuffer(String s){
        char[] ret = s.toCharArray();
        if (ret.length == 1)
           ret[0] ^= 106;
        return ret;
    }
    private static String decodeChars(char[] array){
        for (int i = 0 , len = array.length ; i < len ; i++){
            array[i] ^= (((i % 5)) == 0) ? (16) : (
                    ((i % 5)) == 1) ? (85) : (
                    ((i % 5)) == 2) ? (94) : (
                    ((i % 5)) == 3) ? (43) : (106);
        }
        return new String(array).intern();
    }

}
