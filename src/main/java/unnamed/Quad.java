/*
 * Value object of four ints: offset, length, capacity and index position. They come from the
 * four-int constructor or from a string read with BoundsFormat.readInt at positions 0, 4, 8 and
 * 12. Quads compare field by field and are valid when the first three fields are non-negative.
 */
package unnamed;

class Quad
    implements Comparable
{

    public Quad(String s)
    {
        offset = BoundsFormat.readInt(s, 0);
        length = BoundsFormat.readInt(s, 4);
        capacity = BoundsFormat.readInt(s, 8);
        indexPosition = BoundsFormat.readInt(s, 12);
    }

    public Quad(int i, int j, int k, int l)
    {
        offset = i;
        length = j;
        capacity = k;
        indexPosition = l;
    }

    public boolean isValid()
    {
        // indexPosition is not checked, so a negative index position still counts as valid.
        return offset >= 0 && capacity >= 0 && length >= 0;
    }

    public int compareFields(Quad quad)
    {
        // The order here is offset, capacity, length, indexPosition, not constructor order; the
        // result is only -1, 0 or 1. For example, offset 1 with capacity 9 sorts before offset 2
        // with capacity 0.
        if(offset != quad.offset)
            return offset >= quad.offset ? 1 : -1;
        if(capacity != quad.capacity)
            return capacity >= quad.capacity ? 1 : -1;
        if(length != quad.length)
            return length >= quad.length ? 1 : -1;
        if(indexPosition != quad.indexPosition)
            return indexPosition >= quad.indexPosition ? 1 : -1;
        else
            return 0;
    }

    @Override
    public boolean equals(Object obj)
    {
        if(!(obj instanceof Quad))
        {
            return false;
        } else
        {
            Quad quad = (Quad)obj;
            return offset == quad.offset && capacity == quad.capacity && length == quad.length && indexPosition == quad.indexPosition;
        }
    }

    @Override
    public int hashCode()
    {
        // Uses the same four fields as equals, so equal quads get equal hash codes.
        return offset * 28390281 + capacity * 29833 + length * 2321 + indexPosition;
    }

    public int compareTo(Object obj)
    {
        return compareFields((Quad)obj);
    }

    public int offset;
    public int capacity;
    public int length;
    public int indexPosition;
}
