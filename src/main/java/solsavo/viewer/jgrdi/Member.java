package solsavo.viewer.jgrdi;

public interface Member {
    String getName();
    boolean isStatic();
    Type getDeclaringType(DebugContext context);
    /**
    Return true if this member has been marked synthetic.
    */
    boolean isSynthetic();
}
