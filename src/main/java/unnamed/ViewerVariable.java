/*
 * Describes a named variable in a scope for the viewer, built either from an existing value node,
 * whose label it copies, or from init data with a value and type. Each constructor fills only its
 * own fields: the node form leaves value and type null, and the data form leaves the node and
 * label null. Static helpers let package code read the label, name and session and rename the
 * variable.
 */
package unnamed;

import solsavo.viewer.ViewerInitData;
import solsavo.viewer.jgrdi.Scope;
import solsavo.viewer.jgrdi.Type;
import solsavo.viewer.jgrdi.Value;

public class ViewerVariable {
   private String name;
   private Value value;
   ValueNode viewerNode;
   private DebugViewListener session;
   private String label;
   private Scope scope;
   private Type type;

   public ViewerVariable(DebugViewListener session, ValueNode viewerNode, String name, Scope scope) {
      this.session = session;
      this.viewerNode = viewerNode;
      this.name = name;
      this.scope = scope;
      // The label is read once here, so later changes to the node's label are not seen.
      this.label = this.viewerNode.getLabel();
   }

   public ViewerVariable(ViewerInitData data, Value value, Type type, String name, Scope scope) {
      // The init data must be a WatchValueData; any other type throws ClassCastException.
      this.session = ((WatchValueData)data).getContext();
      this.value = value;
      this.type = type;
      this.name = name;
      this.scope = scope;
   }

   public ValueNode getViewerNode() {
      return this.viewerNode;
   }

   public Value getValue() {
      return this.value;
   }

   public Type getType() {
      return this.type;
   }

   public Scope getScope() {
      return this.scope;
   }

   public String getName() {
      return this.name;
   }

   static String labelOf(ViewerVariable variable) {
      return variable.label;
   }

   static String nameOf(ViewerVariable variable) {
      return variable.name;
   }

   /**
    * Returns the new name, so the rename can be used as an expression.
    */
   static String setName(ViewerVariable variable, String name) {
      variable.name = name;
      return name;
   }

   static DebugViewListener sessionOf(ViewerVariable variable) {
      return variable.session;
   }
}
