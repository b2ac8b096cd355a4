package solsavo.viewer.presentation;

class TreeNode2
{
    private TreeNode2() {}
    
    private double xOffset;
    private double yOffset;
    private NodeData data;
    private TreeNode2 parent;
    private boolean expanded;
    private boolean highlighted;
    
    private TreeNode2 leftChild;
    private TreeNode2 rightChild;
    private TreeNode2 previous;
    private TreeNode2 next;
    private TreeNode2 top;
    private TreeNode2 bottom;
    
    private int depth;
    private double modifier;
    private int index;
}
