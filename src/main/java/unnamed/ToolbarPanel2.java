package unnamed;

import flgl.gui_util.GBLPanel;

import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JPanel;

public class ToolbarPanel2 extends EditorPanel3 {
   boolean controlsEnabled;
   private JButton toolbarButton;
   JButton runButton;
   JButton stopButton;
   AcceleratedMenuItem thirdItem;
   AcceleratedMenuItem secondItem;
   private AcceleratedMenuItem firstItem;
   private ActionListener listener;
   private static String[] strings = new String[]{decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars(""))};

   public ToolbarPanel2(String title) {
      super();
      this.listener = new ToolbarActionListener4(this);
      this.init(title, false, false);
      this.setControlsEnabled(false);
   }

   @Override
   public JPanel createToolbar() {
      GBLPanel panel = new GBLPanel();
      this.toolbarButton = new JButton(strings[5]);
      this.toolbarButton.setDefaultCapable(false);
      this.toolbarButton.setRequestFocusEnabled(false);
      this.toolbarButton.addActionListener(this.listener);
      panel.add(this.toolbarButton, 515);
      runButton = panel.addButton(strings[4], 3, this.listener);
      runButton.setDefaultCapable(false);
      runButton.setRequestFocusEnabled(false);
      stopButton = panel.addButton(strings[3], 4115, this.listener);
      stopButton.setDefaultCapable(false);
      stopButton.setRequestFocusEnabled(false);
      panel.finish();
      return panel;
   }

   public void setControlsEnabled(boolean enabled) {
      this.controlsEnabled = enabled;
      this.toolbarButton.setEnabled(this.controlsEnabled);
      this.thirdItem.setEnabled(this.controlsEnabled);
      this.firstItem.setEnabled(this.controlsEnabled);
      this.secondItem.setEnabled(this.controlsEnabled);
   }

   @Override
   public List getRightMenuItems() {
      this.firstItem = new AcceleratedMenuItem(65535, strings[1], '\u0000', null, 81, AppUtil.MENU_SHORTCUT_MASK, null);
      this.firstItem.addActionListener(this.listener);
      this.secondItem = new AcceleratedMenuItem(65535, strings[2], '\u0000', null, 69, AppUtil.MENU_SHORTCUT_MASK, null);
      this.secondItem.addActionListener(this.listener);
      this.thirdItem = new AcceleratedMenuItem(65535, strings[0], 'o', null, 90, AppUtil.MENU_SHORTCUT_MASK, null);
      this.thirdItem.addActionListener(this.listener);
      ArrayList items = new ArrayList();
      items.add(this.firstItem);
      items.add(this.secondItem);
      items.add(this.thirdItem);
      return items;
   }

   private static char[] decodeChars(String input) {
      char[] chars = input.toCharArray();
      if (chars.length == 1) {
         chars[0] = (char)(chars[0] ^ 45);
      }

      return chars;
   }

   private static String decodeString(char[] chars) {
      for(int position = chars.length; position > 0; --position) {
         char c = chars[position - 1];
         switch((position - 1) % 5) {
         case 0:
            c = (char)(c ^ 118);
            break;
         case 1:
            c = (char)(c ^ 65);
            break;
         case 2:
            c = (char)(c ^ 20);
            break;
         case 3:
            c = (char)(c ^ 58);
            break;
         case 4:
            c = (char)(c ^ 45);
         }

         chars[position - 1] = c;
      }

      return (new String(chars)).intern();
   }
}
