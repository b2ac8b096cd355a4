package unnamed;

import java.io.Serializable;

/**
 * A parsed pattern. Its fields are accessed directly within the package.
 */
public final class PatternNode
        implements Automaton, Serializable, Cloneable {
    int kind;

    int tokenType;

    String name;

    int groupIndex;

    int maxLength;
    int minLength;
    int start;
    int end;

    char[] chars;

    char[] prefixChars;
    char[] suffixChars;

    boolean negated;
    boolean greedy;

    /**
     * Package-private; instances are created within this package.
     */
    PatternNode() {
    }

    public String getName() {
        return name;
    }

    public int getTokenType() {
        return tokenType;
    }

    final static int FLAG_BIT_0 = 1;
    final static int FLAG_BIT_1 = 2;
    final static int FLAG_BIT_2 = 4;
    final static int FLAG_BIT_3 = 8;

    final static int FLAG_BITS_01 = FLAG_BIT_0 | FLAG_BIT_1;
}
