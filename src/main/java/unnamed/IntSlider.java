/*
 * Adapts a JSlider to the ValueEditor interface: values go in and out as boxed Integers, and
 * editability is mapped onto the slider's enabled state.
 */
package unnamed;

import javax.swing.JSlider;

class IntSlider extends JSlider implements ValueEditor {
   public IntSlider(int orientation, int min, int max) {
      super(orientation, min, max);
   }

   public void setValue2(Object value) {
      this.setValue((Integer)value);
   }

   public Object getValue3() {
      return this.getValue();
   }

   public void setEditable(boolean editable) {
      this.setEnabled(editable);
   }
}
