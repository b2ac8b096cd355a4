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
   public boolean isEditable()
   {
      return false;
   }

   @Override
   protected String getTypeText()
   {
      return "";
   }

   @Override
   public boolean populateChildren(TreeItem treeitem, boolean flag, boolean flag1)
   {
      if (treeitem == null)
         return true;
      noneHandler.configure(Applicability.NOT_APPLICABLE, false, false, false, null, null, null, null, 
          null, false, null, null, AccessLevel.CLASS);
      trueMarker.configure(Applicability.MARKER, false, false, false, null, null, null, null, null, 
          false, null, null, AccessLevel.CLASS);
      falseMarker.configure(Applicability.MARKER, false, false, false, null, null, null, null, null, 
          false, null, null, AccessLevel.CLASS);
      if (treeitem.getChildCount() == 0)
      {
         treeitem.addChild(noneHandler.item, true, false);
         treeitem.addChild(trueMarker.item, true, true);
         treeitem.addChild(falseMarker.item, true, true);
      } else
      {
         treeitem.getChildAt(0).setUserObject(noneHandler.item);
         treeitem.getChildAt(1).setUserObject(trueMarker.item);
         treeitem.getChildAt(2).setUserObject(falseMarker.item);
      }
      for (int i = 0; i < treeitem.getChildCount(); i++)
      {
         TreeItem treeitem1 = treeitem.getChildAt(i);
         DebugValueInfo debugvalueinfo = (DebugValueInfo)treeitem1.getData();
         TypeHandler typehandler = debugvalueinfo.getType();
         typehandler.populateChildren(treeitem1, flag, flag1);
      }

      return true;
   }

   @Override
   public String getValueText(List list, List list1, ReferenceType referencetype)
   {
      return "";
   }

   private StackFrameNode noneHandler;
   private StackFrameVariablesView trueMarker;
   private StackFrameVariablesView falseMarker;
}
