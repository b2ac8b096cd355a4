package solsavo.viewer.presentation;

/**
 A node of the tidy-tree layout of a binary tree view: its links in the tree
 and on its level, and the offsets the layout computes.
 */
class TreeNode2
{
    TreeNode2() {}
    double xOffset;
    double prelim;
    NodeData data;
    TreeNode2 parent;
    boolean hasLeft;
    boolean hasRight;
    TreeNode2 leftChild;
    TreeNode2 rightChild;
    TreeNode2 previous;
    TreeNode2 next;
    TreeNode2 levelNext;
    TreeNode2 levelPrevious;
    int depth;
    double modifier;
    int height;
}
