package unnamed;

class NumericPair {
   private int count;
   private double weight;

   public NumericPair(int count, double weight) {
      this.count = count;
      this.weight = weight;
   }

   static int _access$300(NumericPair pair) {
      return pair.count;
   }

   static double _access$400(NumericPair pair) {
      return pair.weight;
   }
}
