package unnamed;

/** A condition that can be tested. */
public interface Condition {
    boolean test();
}
