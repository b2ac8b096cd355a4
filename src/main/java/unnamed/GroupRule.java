/*
 * Wraps another rule and forwards nullability, the first and last sets and linking unchanged, so
 * grouping never changes what matches; it only adds the group number. remap rebuilds the wrapper
 * around the remapped content and keeps the same number.
 */
package unnamed;

import java.util.BitSet;

/** A capturing group of a pattern: matches as its content does and records where. */
final class GroupRule extends BitRule {
    final BitRule delegate;
    final int group;

    GroupRule(BitRule delegate, int group) {
        this.delegate = delegate;
        this.group = group;
    }

    @Override
    boolean isNullable() {
        return delegate.isNullable();
    }

    @Override
    BitSet firstSet() {
        return delegate.firstSet();
    }

    @Override
    BitSet lastSet() {
        return delegate.lastSet();
    }

    @Override
    void link(BitSet[] followSets, BitRule[] owners) {
        delegate.link(followSets, owners);
    }

    @Override
    BitRule remap(int[] nextIndex) {
        return new GroupRule(delegate.remap(nextIndex), group);
    }
}
