/*
 * Abstract description of a method: its owner, parameter and exception descriptors, return type,
 * signatures, type parameters, bounds, source, per-parameter flags and types, name and modifier
 * set. init fills it once, and the getters read it back. Flag queries test membership in the
 * modifier EnumSet. Its primary key is the owner and its secondary key the name, while compareRank
 * orders by name alone, ignoring case, with null names first.
 */
package unnamed;

import java.util.EnumSet;

public abstract class MethodInfo implements MethodEntry {
   /**
    * Null means every parameter counts as optional.
    */
   private boolean[] optional;
   private boolean[] hidden;
   private Applicability[] types;
   private String owner;
   private ParamDescriptor[] parameters;
   private ParamDescriptor[] exceptions;
   private String returnType;
   private String signature;
   private String genericSignature;
   private String typeParameters;
   private String bounds;
   private String source;
   private String name;
   private EnumSet modifiers;

   /**
    * Must run before any getter, or most of them see null fields. optional, hidden, types and
    * modifiers are cloned, so the caller may reuse them; the other arguments are stored as given.
    * Only optional may be null; a null hidden, types or modifiers throws NullPointerException at
    * clone.
    */
   public void init(String owner, ParamDescriptor[] parameters, ParamDescriptor[] exceptions, String returnType, String signature, String genericSignature, String typeParameters, String bounds, String source, boolean[] optional, boolean[] hidden, Applicability[] types, String name, EnumSet modifiers) {
      this.owner = owner;
      this.parameters = parameters;
      this.exceptions = exceptions;
      this.returnType = returnType;
      this.signature = signature;
      this.genericSignature = genericSignature;
      this.typeParameters = typeParameters;
      this.bounds = bounds;
      this.source = source;
      this.optional = optional == null?null:optional.clone();
      this.hidden = hidden.clone();
      this.types = types.clone();
      this.name = name;
      this.modifiers = modifiers.clone();
   }

   public boolean isOptional(int i) {
      // With no optional array any index, even out of range, answers true; otherwise i must be a
      // valid index.
      return this.optional == null?true:this.optional[i];
   }

   public boolean isHidden(int i) {
      return this.hidden[i];
   }

   public boolean isConstructor() {
      return this.modifiers.contains(MemberFlag.CONSTRUCTOR);
   }

   public boolean isSynthetic() {
      return this.modifiers.contains(MemberFlag.SYNTHETIC);
   }

   public boolean isStatic() {
      return this.modifiers.contains(MemberFlag.STATIC);
   }

   public boolean isAbstract() {
      return this.modifiers.contains(MemberFlag.ABSTRACT);
   }

   public boolean isEntryPoint() {
      return this.modifiers.contains(MemberFlag.ENTRY_POINT);
   }

   public boolean canInvokeNonvirtual() {
      return this.modifiers.contains(MemberFlag.CAN_INVOKE_NONVIRTUAL);
   }

   public String getName() {
      return this.name;
   }

   public Applicability getType(int i) {
      return this.types[i];
   }

   public String getOwner() {
      return this.owner;
   }

   public int getParameterCount() {
      // parameters has no null check, unlike exceptions, so init must have received an array here.
      return this.parameters.length;
   }

   public ParamDescriptor getParameter(int i) {
      return this.parameters[i];
   }

   public int getExceptionCount() {
      // A null exceptions array counts as zero, so a loop up to this count never calls
      // getException.
      return this.exceptions == null?0:this.exceptions.length;
   }

   public ParamDescriptor getException(int i) {
      return this.exceptions[i];
   }

   public String getReturnType() {
      return this.returnType;
   }

   public String getSignature() {
      return this.signature;
   }

   public String getGenericSignature() {
      return this.genericSignature;
   }

   public String getTypeParameters() {
      return this.typeParameters;
   }

   public String getBounds() {
      return this.bounds;
   }

   public String getSource() {
      return this.source;
   }

   public String getPrimaryKey() {
      return this.owner;
   }

   public String getSecondaryKey() {
      return this.name;
   }

   public int compareRank(MethodEntry obj) {
      MethodInfo mi = (MethodInfo)obj;
      // Examples: "apply" against "Apply" gives 0, "b" against "a" is positive, a null name
      // against "a" gives -1 and two nulls give 0. The owner is ignored, and obj must be a
      // MethodInfo or the cast throws ClassCastException.
      return this.name != null && mi.name != null?this.name.compareToIgnoreCase(mi.name):(this.name == null && mi.name == null?0:(this.name == null?-1:1));
   }
}
