/*
 * Mutable record of a member's access flags, name, descriptor and attribute list, bound to a
 * DependencyView owner fixed at construction.
 */
package unnamed;

import java.util.List;

class MemberInfo {
   public int access;
   public String name;
   public String descriptor;
   public List attributes;
   final DependencyView owner;

   private MemberInfo(DependencyView owner) {
      this.owner = owner;
   }

   MemberInfo(DependencyView owner, ChildFlag flag) {
      this(owner);
   }
}
