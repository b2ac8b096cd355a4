/*
 * Holds an int fixed at construction and readable through getValue.
 */
package unnamed;

public class Counter2
{

   public Counter2(int i)
   {
      value = i;
   }

   public int getValue()
   {
      return value;
   }

   private int value;
}
