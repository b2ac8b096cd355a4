/*
 * Attaches a DragHandler to a component, feeding it a DragDataSource built from the caller's data
 * source and the viewer init data. disable detaches the handler from the component.
 */
package solsavo.viewer.gui;

import java.awt.Component;

import solsavo.viewer.ViewerInitData;

import unnamed.DragHandler;

/*
 * Handle the drag source part of dragging a value.
 */

public final class ValueDragger {

   private DragHandler dragHandler;


   private ValueDragger(DragHandler dragHandler_) {
      dragHandler = dragHandler_;

   }


   /**
    * The only way to create an instance, since the constructor is private.
    */
   public static ValueDragger createValueDragger(
         Component component, ViewerInitData viewerInitData, ValueDraggerDataSource userDragDataSource) {
      DragHandler dragHandler = new DragHandler(component, new DragDataSource(userDragDataSource, viewerInitData));
      return new ValueDragger(dragHandler);
   }


   public void disable() {
      dragHandler.detachComponent();
   }


}
