/*
 * Type handler for a fixed tree branch with three children: one node updated as not applicable and
 * two variable views built with true and false. Each addChildren call refreshes those three
 * helpers, creates the child items the first time or swaps their user objects afterwards, and then
 * lets each child's own type handler fill in its subtree. The branch itself reports that it is not
 * expandable, shows no value view and contributes no note or suffix text.
 */
package unnamed;

import com.sun.jdi.ReferenceType;

import java.util.List;

class DebugVariableTree extends ValueHolder2
{
   final DebugController controller;

   public DebugVariableTree(DebugController debugcontroller)
   {
      super(debugcontroller);
      controller = debugcontroller;
      noneHandler = new StackFrameNode(debugcontroller);
      trueMarker = new StackFrameVariablesView(debugcontroller, true);
      falseMarker = new StackFrameVariablesView(debugcontroller, false);
   }

   @Override
   public boolean isExpandable()
   {
      return false;
   }

   @Override
   public boolean hasValueView()
   {
      return false;
   }

   @Override
   protected String note()
   {
      return "";
   }

   @Override
   public boolean addChildren(TreeItem treeitem, boolean flag, boolean flag1)
   {
      // With no item to fill, reports true and skips the refresh.
      if (treeitem == null)
         return true;
      // All three helpers are reset with the same arguments apart from their applicability, so
      // their infos are rebuilt before they are placed in the tree.
      noneHandler.update(Applicability.NOT_APPLICABLE, false, false, false, null, null, null, null, 
          null, false, null, null, AccessLevel.CLASS);
      trueMarker.update(Applicability.MARKER, false, false, false, null, null, null, null, null, 
          false, null, null, AccessLevel.CLASS);
      falseMarker.update(Applicability.MARKER, false, false, false, null, null, null, null, null, 
          false, null, null, AccessLevel.CLASS);
      // The first call creates the children in the order none, true, false; later calls reuse
      // positions 0 to 2, so that order must stay fixed for the setUserObject branch to line up.
      if (treeitem.getChildCount() == 0)
      {
         treeitem.addChild(noneHandler.info, true, false);
         treeitem.addChild(trueMarker.info, true, true);
         treeitem.addChild(falseMarker.info, true, true);
      } else
      {
         treeitem.getChildAt(0).setUserObject(noneHandler.info);
         treeitem.getChildAt(1).setUserObject(trueMarker.info);
         treeitem.getChildAt(2).setUserObject(falseMarker.info);
      }
      // Recurses into every child through the handler of its DebugValueInfo, passing both flags on
      // unchanged.
      for (int i = 0; i < treeitem.getChildCount(); i++)
      {
         TreeItem treeitem1 = treeitem.getChildAt(i);
         DebugValueInfo debugvalueinfo = (DebugValueInfo)treeitem1.getUserObject();
         ValueHolder2 typehandler = debugvalueinfo.getType();
         typehandler.addChildren(treeitem1, flag, flag1);
      }

      return true;
   }

   @Override
   public String suffix(List list, List list1, ReferenceType referencetype)
   {
      return "";
   }

   private StackFrameNode noneHandler;
   private StackFrameVariablesView trueMarker;
   private StackFrameVariablesView falseMarker;
}
