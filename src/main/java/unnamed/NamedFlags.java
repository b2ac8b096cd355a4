/*
 * Pairs a name with an EnumSet of flags; the set is stored and returned as given, so every holder
 * sees the same set.
 */
package unnamed;

import java.util.EnumSet;

public class NamedFlags {
   private String name;
   private EnumSet flags;

   public NamedFlags(String name, EnumSet flags) {
      this.name = name;
      this.flags = flags;
   }

   public String getName() {
      return this.name;
   }

   public EnumSet getFlags() {
      return this.flags;
   }
}
