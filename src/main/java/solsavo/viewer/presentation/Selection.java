/*
 * Selection made of a position and a depth, starting at position -1 and depth 2.
 */
package solsavo.viewer.presentation;

final class Selection {

    private Selection() {
        this.position = -1;
        this.depth = 2;
    }

    Selection(AccessMarker marker) {
        this();
    }

    public boolean equals(Object obj) {
        if (!(obj instanceof Selection))
            return false;
        Selection s = (Selection) obj;
        return this.position == s.position && this.depth == s.depth;
    }

    public int hashCode() {
        // Both fields that equals compares feed the hash, so equal selections hash alike. Position
        // 5 at depth 2 gives 5587.
        return position + depth * 2791;
    }
    int position;
    int depth;

}
