package unnamed;

import com.sun.jdi.ReferenceType;

import java.util.List;

/**
 * Labeler that returns an empty string for any type, whatever method signatures and metrics it is
 * given.
 */
class EmptyTypeLabeler extends ValueHolder2 {
    final DebugController controller;
    
    private EmptyTypeLabeler(DebugController controller) {
        super(controller);
        this.controller = controller;
    }
    public String label(List methodSigs, List averageMetrics, ReferenceType type) {
        return "";
    }
    /**
     * The comparator argument is ignored; this only delegates to the private constructor.
     */
    EmptyTypeLabeler(DebugController controller, MethodComparator unused) {
        this(controller);
    }
}
