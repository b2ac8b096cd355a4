/*
 * List model that shows each item of a held list behind a descending count prefix and a separator
 * string. setItems replaces the list and fires a change event over its range.
 */
package unnamed;

import java.util.List;

import javax.swing.AbstractListModel;

class ItemListModel extends AbstractListModel {
   private List items;
   /**
    * Built once at class load and placed between the count and the item in every displayed row.
    */
   private static String separator = xorDecode(toXorChars(""));

   private ItemListModel() {
   }

   ItemListModel(ItemListAccess access) {
      this();
   }

   public int getSize() {
      // A null list reads as empty.
      return this.items == null?0:this.items.size();
   }

   public Object getElementAt(int index) {
      // Counts run downward: with 3 items, index 0 shows "[3", then the separator, then the item,
      // and index 2 shows "[1".
      return "[" + (this.getSize() - index) + separator + this.items.get(index);
   }

   public List getItems() {
      return this.items;
   }

   public void setItems(List items) {
      // The list itself is kept, not a copy, so later changes to it are not announced until
      // setItems runs again. A null or empty list fires the range 0 to -1.
      this.items = items;
      if(this.items != null) {
         this.fireContentsChanged(this, 0, this.items.size() - 1);
      } else {
         this.fireContentsChanged(this, 0, -1);
      }

   }

   /**
    * Only a one-character text is XORed here, with 0x47; others pass through.
    */
   private static char[] toXorChars(String text) {
      char[] chars = text.toCharArray();
      if(chars.length == 1) {
         chars[0] = (char)(chars[0] ^ 0x47);
      }

      return chars;
   }

   /**
    * Each char is XORed with a key picked by its index mod 5, then the result is interned.
    */
   private static String xorDecode(char[] chars) {
      for(int i = 0; i < chars.length; ++i) {
         int key;
         switch(i % 5) {
         case 0:
            key = 88;
            break;
         case 1:
            key = 48;
            break;
         case 2:
            key = 6;
            break;
         case 3:
            key = 14;
            break;
         default:
            key = 71;
         }

         chars[i] = (char)(chars[i] ^ key);
      }

      return new String(chars).intern();
   }
}
