/*
 * Mutable record for one search step, linked to its parent node.
 */
package unnamed;

final class SearchNode {
    int start;
    int end;
    int row;
    int column;
    boolean visited;
    int depth;
    int parentIndex;
    int weight;
    SearchNode parent;
}
