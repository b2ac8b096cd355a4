/*
 * Carries either a byte array with a count of used bytes or a text string; the chosen constructor
 * sets one form and leaves the other null or zero.
 */
package unnamed;

public class DataBuffer {
   private byte[] data;
   private int length;
   private String text;

   public DataBuffer(byte[] data, int length) {
      this.data = data;
      this.length = length;
   }

   public DataBuffer(String text) {
      this.text = text;
   }

   public byte[] getData() {
      return this.data;
   }

   public int getLength() {
      return this.length;
   }

   public String getText() {
      return this.text;
   }
}
