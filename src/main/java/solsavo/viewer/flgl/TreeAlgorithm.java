/*
 * Lays out the visible nodes of a flgl graph as a tree, growing down, up, left or right. compute
 * picks the roots: the explicit root, else the parentless nodes of a directed graph, else the
 * selected node. buildTree, linkChildren and addChildren then build a linked record tree under one
 * synthetic record. firstWalk and apportion give each record a preliminary offset and a modifier,
 * and computeLevelWidths and the levelPositions sums place the levels. assignCoordinates writes
 * the node positions, the whole tree is shifted so the last root found keeps its place, and edges
 * get bends. Node.data holds scratch markers and records during compute and is cleared at the end.
 */
package solsavo.viewer.flgl;

import flgl.algorithm.GraphAlgorithm;
import flgl.algorithm.GraphUpdate;
import flgl.graph.Edge;
import flgl.graph.Graph;
import flgl.graph.Node;
import flgl.util.DPoint;
import flgl.util.DPoint3;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class TreeAlgorithm implements GraphAlgorithm {

   /**
    * Only 'u', 'd', 'l' and 'r' are handled; assignCoordinates positions no node for any other
    * char. 'u' and 'd' put levels on the y axis and siblings on x, while 'l' and 'r' swap the two.
    */
   char orientation;

   private Graph graph;

   private DPoint rootPosition;

   /**
    * These arrays are indexed by tree level, from 0 (the synthetic record) to maxLevel. They are
    * rebuilt in each compute call and nulled at its end.
    */
   private int maxLevel;
   private TreeLayoutNode[] lastNodeAtLevel;
   private double[] levelWidths;
   private double[] levelPositions;

   /**
    * levelSpacing is the gap between levels and siblingSpacing the gap between adjacent siblings.
    * subtreeSpacing is the gap apportion keeps between neighbouring subtrees, and compute sets it
    * equal to siblingSpacing.
    */
   private double levelSpacing;
   private double subtreeSpacing; // sibling spacing
   private double siblingSpacing;  // sibling spacing

   public static final int ALL = 0;
   public static final int SELECTED = 1;

   /**
    * With ALL every visible node takes part; with SELECTED only selected nodes become roots or
    * children.
    */
   private int mode = ALL;
   /**
    * When non-null this node is the only root, whatever the edges say.
    */
   private Node root;
   private boolean bendEdges = true;

   /**
    * Sorts each sibling group by the current node positions, so a relayout keeps the existing
    * order.
    */
   private Comparator nodeComparator = new SiblingComparator();


   public TreeAlgorithm(char orientation_) {
      orientation = orientation_;
   }

   public void setMode(int mode_) {
      mode = mode_;
   }

   public void setRoot(Node root_) {
      root = root_;
   }

   public Node getRoot() {
      return root;
   }


   public void setBendEdges(boolean bendEdges_) {
      bendEdges = bendEdges_;
   }

   public boolean getBendEdges() {
      return bendEdges;
   }


   /**
    * Returns null when the layout is done, or errorMessage when no root can be found, in which
    * case no node moves.
    */
   public String compute(Graph g, GraphUpdate gu) {

      // Find list of roots
      Node singleRoot = null;
      List roots = new ArrayList();
      int numberOfRoots = 0;

      if (root != null) {

         singleRoot = root;
         roots.add(root);
         numberOfRoots = 1;

      } else {

         // First pass: the head of each visible edge gets the dummy marker (in SELECTED mode only
         // when its tail is selected). Second pass: qualifying nodes without a marker become roots
         // and all markers are cleared. singleRoot ends as the last root in node order.
         if (g.isDirected()) {
            // Find roots by looking for nodes with no parents
            Object dummy = new Object();
            for (Iterator i = g.getEdges(); i.hasNext();) {
               Edge e = (Edge)i.next();
               if (e.isVisible() && (mode == ALL || gu.isSelected(e.getTail())))
                  (e.getHead()).data = dummy;
            }
            for (Node n = g.firstNode(); n != null; n = g.nextNode(n)) {
               if (n.isVisible() && (mode == ALL || gu.isSelected(n))) {
                  if (n.data == null) {
                     singleRoot = n;
                     roots.add(n);
                     ++numberOfRoots;
                  } else {
                     n.data = null;
                  }
               } else {
                  n.data = null;
               }
            }

         } else {
            // graph is undirected : use a selected node as root
            singleRoot = gu.getSelectedNode();
            // An undirected graph has no parent direction, so the selected node is the only
            // possible root.
            numberOfRoots = (singleRoot != null) ? 1 : 0;
            if (numberOfRoots > 0) roots.add(singleRoot);
         }

      }

      if (numberOfRoots == 0) return errorMessage;

      if (orientation == 'u' || orientation == 'd') {
         levelSpacing = gu.getVSpacing();
         siblingSpacing = gu.getHSpacing();
      } else {
         levelSpacing = gu.getHSpacing();
         siblingSpacing = gu.getVSpacing();
      }

      subtreeSpacing = siblingSpacing;

      // Saved so that, after layout, the tree can be translated back around singleRoot's old
      // position.
      rootPosition = singleRoot.getPosition();

      graph = g;

      maxLevel = 0;

      // Returns a synthetic record with no graph node. The roots hang under it as children, so
      // several roots are laid out side by side as one tree.
      TreeLayoutNode tno = buildTree(roots, gu);

      // firstWalk fills this with the rightmost record seen so far at each level, which links
      // records into left-to-right neighbour chains across subtrees.
      lastNodeAtLevel = new TreeLayoutNode[maxLevel+1];

      for (int i = 0 ; i < maxLevel+1 ; ++i ) {
         lastNodeAtLevel[i] = null;
      }

      firstWalk(tno);

      levelWidths = new double[maxLevel+1];
      for (int i = 0 ; i < maxLevel+1 ; ++i ) {
         levelWidths[i] = 0.0;
      }

      computeLevelWidths(tno);

      levelPositions = new double[maxLevel+1];

      levelPositions[0] = 0.0;

      // Each level sits half its own width plus half the previous level's width beyond the
      // previous level. Example: widths 0, 20, 30 give positions 0, 10 and 35.
      for (int i = 1 ; i < maxLevel+1 ; ++i) {
         levelPositions[i] = levelPositions[i-1] +
            (levelWidths[i-1] + levelWidths[i])/2.0;
      }

      assignCoordinates(tno, 0.0);

      // Move the whole tree so the original root does not move
      double x0 = rootPosition.x - singleRoot.getPosition().x;
      double y0 = rootPosition.y - singleRoot.getPosition().y;

      for (Node n = g.firstNode(); n != null; n = g.nextNode(n)) {
         if (n.data == null) continue;
         TreeLayoutNode tn = (TreeLayoutNode)n.data;
         // Records with level -1 are skipped and not moved.
         if (tn.level == -1) continue;
         DPoint p = n.getPosition();
         n.setPosition(p.x + x0, p.y + y0);
      }

      // Set bend points, if desired
      if (bendEdges) {
         for (Iterator ei = g.getEdges(); ei.hasNext();) {
            Edge e = (Edge)ei.next();
            if (!e.isVisible()) continue;
            Node head = e.getHead();
            Node tail = e.getTail();
            if (head.data == null || tail.data == null) continue;
            // Only an edge from a record's tree parent to that record gets bends, so cross edges
            // and non-tree edges are left unchanged.
            if (((TreeLayoutNode)head.data).parent != tail.data) continue;
            DPoint3 headPosition = new DPoint3();
            DPoint3 tailPosition = new DPoint3();
            head.getPosition3(headPosition);
            tail.getPosition3(tailPosition);
            DPoint3[] bendPoints = new DPoint3[] {new DPoint3(), new DPoint3()};
            if (orientation == 'l' || orientation == 'r') {
               // Both bends lie on a line midway in the gap after the tail's level: half the tail
               // level width plus half levelSpacing. Example for 'r': width 40 and spacing 20 give
               // d = 30, so bends are at tail.x + 30, first at the tail's y and then at the head's
               // y.
               double d = levelWidths[((TreeLayoutNode)tail.data).level]/2.0;
               if (orientation == 'l') {
                  d = -d - levelSpacing/2.0;
               } else {
                  d += levelSpacing/2.0;
               }
               bendPoints[0].x = bendPoints[1].x = tailPosition.x + d;
               bendPoints[0].y = tailPosition.y;
               bendPoints[1].y = headPosition.y;
            } else {
               double d = levelWidths[((TreeLayoutNode)tail.data).level]/2.0;
               if (orientation == 'd') {
                  d = -d - levelSpacing/2.0;
               } else {
                  d += levelSpacing/2.0;
               }
               bendPoints[0].y = bendPoints[1].y = tailPosition.y + d;
               bendPoints[0].x = tailPosition.x;
               bendPoints[1].x = headPosition.x;
            }
            e.setBends(bendPoints);
         }
      }

      // Make sure everything is active again
      for (Node n = g.firstNode(); n != null; n = g.nextNode(n)) {
         // Clearing data matters because addChildren skips any node whose data is set, so stale
         // records would hide nodes in the next layout.
         n.data = null;
      }

      // Drops the per-call state so the graph and the arrays are not kept alive between layouts.
      graph = null;

      rootPosition = null;

      lastNodeAtLevel = null;
      levelWidths = null;
      levelPositions = null;

      return null;
   }


   /**
    * Wraps each root in a record and links them under a fresh synthetic record. With an empty list
    * the synthetic record is simply marked as a leaf.
    */
   private TreeLayoutNode buildTree(List roots, GraphUpdate gu) {

      TreeLayoutNode[] rootNodes = new TreeLayoutNode[roots.size()];

      int numRoots = 0;
      for (Iterator i = roots.iterator(); i.hasNext();) {
         Node root = (Node)(i.next());
         rootNodes[numRoots++] = new TreeLayoutNode(root);
      }

      TreeLayoutNode tno = new TreeLayoutNode();
      tno.level = 0;


      if (numRoots == 0) {

         tno.leaf = true;
         return tno;

      } else {

         linkChildren(rootNodes, numRoots, tno, 1, gu);

      }

      return tno;
   }


   /**
    * Records the level, raises maxLevel, then collects the children reached by visible edges. A
    * child is taken only if it is visible, selected in SELECTED mode, and has no data set yet. The
    * kids array is sized for all graph children but only the first numChildren slots are used.
    */
   private void addChildren(TreeLayoutNode tno_, int level, GraphUpdate gu){

      tno_.level = level;

      if (level > maxLevel) maxLevel = level;

      Node n = tno_.node;
      TreeLayoutNode[] kids = new TreeLayoutNode[n.numberOfChildren()];

      int numChildren = 0;
      tno_.visited = true;

      int source = graph.getIndexFromNode(n);
      for (int i = n.firstChild(); i != -1; i = n.nextChild()) {
         Edge e = graph.getEdge(source, i);
         if (!e.isVisible()) continue;
         Node kid = graph.getNodeFromIndex(i);
         if (mode == SELECTED && !gu.isSelected(kid)) continue;
         if (!kid.isVisible()) continue;
         if (kid.data != null) continue;
         kids[numChildren++] = new TreeLayoutNode(kid);
      }


      if ( numChildren == 0 ) {

         // external

         tno_.leaf = true;
         return;
      }

      // numChildren is at least 1 here, which linkChildren needs because it reads kids[0].
      linkChildren(kids, numChildren, tno_, level, gu);
   }


   /**
    * Sorts the kids, makes them the children of tno_, chains the left and right sibling links,
    * then recurses depth first. Each kid is placed at level + 1.
    */
   private void linkChildren(TreeLayoutNode[] kids, int numChildren,
            TreeLayoutNode tno_, int level, GraphUpdate gu) {
      // Sort the children
      Arrays.sort(kids, 0, numChildren, nodeComparator);
      // link the nodes in the knot
      tno_.firstChild = kids[0];
      tno_.lastChild = kids[numChildren - 1];

      for (int i = 0; i < numChildren; ++i) {
        kids[i].parent = tno_;
      }

      for (int i = 0; i < numChildren - 1; ++i) {
         (kids[i]).rightSibling = kids[i + 1];
      }

      for (int i = 1; i < numChildren; ++i) {
         (kids[i]).leftSibling = kids[i - 1];
      }

      for (int i = 0 ; i < numChildren ; ++i) {
         addChildren(kids[i], level + 1, gu);
      }

   }

   /**
    * Visits records in preorder for the neighbour chains but finishes each parent after its
    * children. A record with a left sibling starts at that sibling's prelim plus siblingSpacing
    * plus half of both extents. Example: left prelim 0, widths 40 and 60, spacing 10 give 60.
    */
   private void firstWalk(TreeLayoutNode tno_) {

      Node n = tno_.node;

      tno_.leftNeighbor =
         lastNodeAtLevel[tno_.level];

      if ( tno_.leftNeighbor != null ) {
         tno_.leftNeighbor.rightNeighbor = tno_;
      }

      lastNodeAtLevel[tno_.level] = tno_;

      if ( tno_.leftSibling != null ) {

         if (orientation == 'u' || orientation == 'd') {

           tno_.prelim = tno_.leftSibling.prelim + siblingSpacing +
                       (n.getWidth() + tno_.leftSibling.node.getWidth())/2.0;

         } else {

           tno_.prelim = tno_.leftSibling.prelim + siblingSpacing +
                       (n.getHeight() + tno_.leftSibling.node.getHeight())/2.0;

         }

      }

      if ( tno_.leaf ) return;

      for (TreeLayoutNode kid = tno_.firstChild; kid != null; kid = kid.rightSibling) {
         firstWalk(kid);
      }


      // Centre between the first and last child's prelim, so a parent sits centred over its
      // children.
      double mid =
         ((tno_.firstChild.prelim) + (tno_.lastChild.prelim)) / 2;

      if ( tno_.leftSibling != null ) {

         // A non-leftmost parent keeps its sibling-based place. modifier records how far its
         // subtree must move to stay under it, and apportion may widen this further.
         tno_.modifier = tno_.prelim - mid;

         apportion(tno_);

      } else {

         tno_.prelim = mid;

      }

   } // firstWalk

   // Apportion
   private void apportion(TreeLayoutNode w) {
      Node n = w.node;

      TreeLayoutNode pl = w.firstChild;

      TreeLayoutNode pr = pl.leftNeighbor;

      int i = 1;

      while ( pl != null && pr != null ) {

         double spl = 0.0;
         double spr = 0.0;
         TreeLayoutNode evl = pl;
         TreeLayoutNode evr = pr;

         for ( int j = 0 ; j < i ; ++j ) {

             evl = evl.parent;
             evr = evr.parent;


             spl += evl.modifier;
             spr += evr.modifier;

         }

         double overlap = 0.0;

         if (orientation == 'u' || orientation == 'd') {

            overlap = pr.prelim + spr + subtreeSpacing +
               (pl.node.getWidth() + pr.node.getWidth())/2.0 - pl.prelim - spl;
         } else {

            overlap = pr.prelim + spr + subtreeSpacing +
               (pl.node.getHeight() + pr.node.getHeight())/2.0 - pl.prelim - spl;

         }


         if (overlap > 0.0) {

            // move subtree by adjusting change, shift w
            // i.e. the tree rooted at w
            // shifts it by shift divided among intermediate
            // children

            int x = 0;
            TreeLayoutNode checkNode = w;

            while (checkNode != null && checkNode != evr) {
               ++x;
               checkNode = checkNode.leftSibling;
            }

            if (checkNode == null) return;

            // The overlap is split across the x siblings. Example: overlap 30, x = 3 moves w by
            // 30, the next sibling by 20 and the one after by 10.
            double xShift = overlap / x;

            double shiftSum = 0.0;

            checkNode = w;

            while (checkNode != evr) {
               checkNode.prelim += (overlap - shiftSum);
               checkNode.modifier += (overlap - shiftSum);
               shiftSum += xShift;
               checkNode = checkNode.leftSibling;
            }

         }

         ++i;

         if (pl.firstChild == null ) {

            // pl is a leaf, so the contour continues at the leftmost record i levels below w
            // anywhere in its subtree, or ends with null.
            pl = nextThread(w, 0, i);

         } else {

            pl = pl.firstChild;

         }

         if ( pl != null ) {
            pr = pl.leftNeighbor;
         }
      }
   } // apportion


   /**
    * Returns the first record found B - b levels below n, searching children left to right depth
    * first. It returns null when no branch reaches that depth.
    */
   private TreeLayoutNode nextThread(TreeLayoutNode n, int b, int B) {

      if (b >= B) return n;
      if (n.firstChild == null) return null;

      TreeLayoutNode leftNode;

      leftNode = n.firstChild;

      TreeLayoutNode rightNode;

      rightNode = nextThread(leftNode, b + 1, B);

      while (rightNode == null && leftNode.rightSibling != null) {

         leftNode = leftNode.rightSibling;

         rightNode = nextThread(leftNode, b + 1, B);
      }

      return rightNode;
   }

   /**
    * x is prelim plus the modifiers of all ancestors (m). y moves levels away from 0 by level *
    * levelSpacing plus levelPositions. Example: level 2, spacing 20, position 35 give y = -75,
    * which 'u' flips to 75. Siblings share the same m.
    */
   private void assignCoordinates(TreeLayoutNode tno, double m) {

      double x = 0.0;
      double y = 0.0;

      x = tno.prelim + m;
      y = -tno.level*levelSpacing - levelPositions[tno.level];

      if ( tno.firstChild != null ) {

          assignCoordinates(tno.firstChild, m + tno.modifier);

      }

      if ( tno.rightSibling != null ) {

         assignCoordinates(tno.rightSibling, m);

      }

      Node n = tno.node;

      // The synthetic record has no node, so only its descendants are positioned.
      if (n == null) return;

      // Swap x, y to reflect number of different possible
      // tree growth configurations

      if (orientation == 'd') {
         n.setPosition(x, y);
      } else if (orientation == 'u') {
         n.setPosition(x, -y);
      } else if (orientation == 'l') {
         n.setPosition(y, x);
      } else if (orientation == 'r') {
         n.setPosition(-y, x);
      }

   }

   /**
    * Stores, for each level, the largest node extent along the level axis: height for 'u'/'d' and
    * width for 'l'/'r'. It covers every record through the first child and right sibling links.
    */
   private void computeLevelWidths(TreeLayoutNode tno) {
      if (orientation == 'u' || orientation == 'd') {
         if (tno.node != null && tno.node.getHeight() >
               levelWidths[tno.level]) {
            levelWidths[tno.level] = tno.node.getHeight();
         }
      } else {
         if (tno.node != null && tno.node.getWidth() >
               levelWidths[tno.level]) {
            levelWidths[tno.level] = tno.node.getWidth();
         }
      }

      if (tno.firstChild != null) {
         computeLevelWidths(tno.firstChild);
      }

      if (tno.rightSibling != null) {
         computeLevelWidths(tno.rightSibling);
      }


   }


   /**
    * Compares first on the level axis ('u' ascending y, 'd' descending y, 'l' ascending x, 'r'
    * descending x), then on the other axis, and finally on node index. Equal positions therefore
    * still sort in a fixed order.
    */
   private class SiblingComparator implements Comparator {

      public int compare(Object obj1, Object obj2) {
         Node n1 = ((TreeLayoutNode)obj1).node;
         Node n2 = ((TreeLayoutNode)obj2).node;
         switch (orientation) {
            case 'u':
               return (n1.getY() > n2.getY()) ? 1 :
                  ((n1.getY() < n2.getY()) ? -1 :
                  ((n1.getX() > n2.getX()) ? 1 :
                  ((n1.getX() < n2.getX()) ? -1 :
                  ((n1.getIndex() > n2.getIndex()) ? 1 :
                  ((n1.getIndex() < n2.getIndex()) ? -1 : 0)))));
            case 'd':
               return (n1.getY() < n2.getY()) ? 1 :
                  ((n1.getY() > n2.getY()) ? -1 :
                  ((n1.getX() > n2.getX()) ? 1 :
                  ((n1.getX() < n2.getX()) ? -1 :
                  ((n1.getIndex() > n2.getIndex()) ? 1 :
                  ((n1.getIndex() < n2.getIndex()) ? -1 : 0)))));
            case 'l':
               return (n1.getX() > n2.getX()) ? 1 :
                  ((n1.getX() < n2.getX()) ? -1 :
                  ((n1.getY() > n2.getY()) ? 1 :
                  ((n1.getY() < n2.getY()) ? -1 :
                  ((n1.getIndex() > n2.getIndex()) ? 1 :
                  ((n1.getIndex() < n2.getIndex()) ? -1 : 0)))));
            case 'r':
               return (n1.getX() < n2.getX()) ? 1 :
                  ((n1.getX() > n2.getX()) ? -1 :
                  ((n1.getY() < n2.getY()) ? 1 :
                  ((n1.getY() > n2.getY()) ? -1 :
                  ((n1.getIndex() > n2.getIndex()) ? 1 :
                  ((n1.getIndex() < n2.getIndex()) ? -1 : 0)))));
            default:
               return Integer.MAX_VALUE;
         }
      }

   }



   private static char[] toMaskedChars(String s) {
      char[] cs = s.toCharArray();
      if (cs.length == 1)
         cs[0] ^= 0x7C;
      return cs;
   }


   private static String unmaskChars(char[] cs) {
      for (int i = 0, n = cs.length; i < n; ++i) {
         char c = cs[i];
         c ^= switch (i % 5) {
            case 0 -> 'x';
            case 1 -> '[';
            case 2 -> '{';
            case 3 -> 0x06;
            default -> 0x7C;
         };
         cs[i] = c;
      }
      return new String(cs).intern();
   }

   /**
    * Returned by compute when no root is found.
    */
   private static String errorMessage = unmaskChars(toMaskedChars(""));

}
