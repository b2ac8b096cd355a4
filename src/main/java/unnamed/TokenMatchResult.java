/*
 * Holds per-group start and end indices into a source string, plus an offset for absolute
 * positions; a negative start or end marks a group as unset.
 */
package unnamed;

final class TokenMatchResult implements MatchResult {
    int offset;
    int[] starts;
    int[] ends;
    String source;

    /**
     * The arrays start zero-filled, so every group reports the span 0 to 0 until it is set.
     */
    TokenMatchResult(int length) {
        starts = new int[length];
        ends = new int[length];
    }

    /**
     * Length of group 0, clamped so that an unset or reversed span gives 0.
     */
    public int length() {
        int result = ends[0] - starts[0];
        return result > 0 ? result : 0;
    }

    public int groupCount() {
        return starts.length;
    }

    /**
     * With source "hello", span 1 to 3 gives "el"; span 2 to 2 or an out-of-range span such as 7
     * to 9 gives ""; a reversed span like 4 to 2 gives null.
     */
    public String group(int index) {
        if (index < starts.length) {
            int start = starts[index];
            int end = ends[index];
            int length = source.length();
            if (start >= 0 && end >= 0)
                if (start < length && end <= length && end > start)
                    return source.substring(start, end);
                else if (start <= end)
                    return "";
        }

        return null;
    }

    public int start(int index) {
        if (index < starts.length) {
            int start = starts[index];
            int end = ends[index];
            if (start >= 0 && end >= 0)
                return start;
        }

        return -1;
    }

    public int end(int index) {
        if (index < starts.length) {
            int start = starts[index];
            int end = ends[index];
            if (start >= 0 && end >= 0)
                return end;
        }

        return -1;
    }

    /**
     * Adds the offset only for a set group, so start 1 with offset 10 gives 11.
     */
    public int absoluteStart(int index) {
        if (index < starts.length) {
            int start = starts[index];
            int end = ends[index];
            if (start >= 0 && end >= 0)
                return offset + start;
        }
        return -1;
    }

    public int absoluteEnd(int index) {
        if (index < ends.length) {
            int start = starts[index];
            int end = ends[index];
            if (start >= 0 && end >= 0)
                return offset + end;
        }
        return -1;
    }

    public String toString() {
        return this.group(0);
    }
}
