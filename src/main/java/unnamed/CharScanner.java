/*
 * Cursor over a char array for hand-written scanning. Reads outside the array yield the EOF
 * sentinel 0xffff instead of throwing. Moves clamp the position to the range 0 to length. Callers
 * move with next, advance or back and read with current or peek. consume and takeBack read first
 * and then move.
 */
package unnamed;

class CharScanner
{

    CharScanner(char ac[], int i)
    {
        buf = ac;
        pos = i;
    }

    CharScanner(char ac[])
    {
        this(ac, 0);
    }

    char current()
    {
        return charAt(pos);
    }

    char charAt(int i)
    {
        // Both ends are checked, so peek with a negative offset that reaches before the start also
        // returns EOF.
        if(i >= buf.length || i < 0)
            return 0xffff;
        else
            return buf[i];
    }

    char peek(int i)
    {
        return charAt(pos + i);
    }

    int length()
    {
        return buf.length;
    }

    int position()
    {
        return pos;
    }

    void setPosition(int i)
    {
        pos = i;
    }

    boolean isEnd()
    {
        return pos >= buf.length;
    }

    char advance(int i)
    {
        // Clamping keeps isEnd() true after an overshoot: with length 3 and pos 2, advance(5)
        // leaves pos at 3 and returns EOF.
        if((pos += i) >= buf.length)
        {
            pos = buf.length;
            return 0xffff;
        } else
        {
            return buf[pos];
        }
    }

    char next()
    {
        return advance(1);
    }

    char back(int i)
    {
        // Moving back stops at 0: with pos 1, back(4) sets pos to 0.
        if((pos -= i) < 0)
            pos = 0;
        return buf[pos];
    }

    char previous()
    {
        return back(1);
    }

    char consume()
    {
        char c = current();
        next();
        return c;
    }

    char takeBack()
    {
        char c = current();
        previous();
        return c;
    }

    String substring(int i)
    {
        return new String(buf, i, buf.length - i);
    }

    @Override
    public String toString()
    {
        return substring(0);
    }

    static final char EOF = 65535;
    char buf[];
    int pos;
}
