/*
 * Single-method callback that receives two TreeItem values per call.
 */
package unnamed;

public interface PairConsumer {
   void accept(TreeItem first, TreeItem second);
}
