/*
 * Abstract base that keeps the DebugController it passes to ValueHolder2 and leaves getPattern to
 * subclasses; the package-level constructor ignores its MethodComparator argument.
 */
package unnamed;

abstract class AbstractProvider extends ValueHolder2 {
   final DebugController session;

   private AbstractProvider(DebugController session) {
      super(session);
      this.session = session;
   }

   public abstract Object getPattern();

   AbstractProvider(DebugController session, MethodComparator ignored) {
      this(session);
   }
}
