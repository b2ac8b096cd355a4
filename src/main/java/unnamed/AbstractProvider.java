package unnamed;

abstract class AbstractProvider extends Listener {
   final DebugSession session;

   private AbstractProvider(DebugSession session) {
      super(session);
      this.session = session;
   }

   public abstract Object getPattern();

   AbstractProvider(DebugSession session, MethodComparator ignored) {
      this(session);
   }
}
