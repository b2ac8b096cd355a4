/*
 * Holds a count and a weight that only the constructor sets, read through static accessors that
 * take the pair.
 */
package unnamed;

class NumericPair {
   private int count;
   private double weight;

   public NumericPair(int count, double weight) {
      this.count = count;
      this.weight = weight;
   }

   static int countOf(NumericPair pair) {
      return pair.count;
   }

   static double weightOf(NumericPair pair) {
      return pair.weight;
   }
}
