package unnamed;

class Quad
    implements Comparable
{

    public Quad(String s)
    {
        x = BoundsFormat.readInt(s, 0);
        y = BoundsFormat.readInt(s, 4);
        width = BoundsFormat.readInt(s, 8);
        height = BoundsFormat.readInt(s, 12);
    }

    public Quad(int i, int j, int k, int l)
    {
        x = i;
        y = j;
        width = k;
        height = l;
    }

    public boolean isValid()
    {
        return x >= 0 && width >= 0 && y >= 0;
    }

    public int compareFields(Quad quad)
    {
        if(x != quad.x)
            return x >= quad.x ? 1 : -1;
        if(width != quad.width)
            return width >= quad.width ? 1 : -1;
        if(y != quad.y)
            return y >= quad.y ? 1 : -1;
        if(height != quad.height)
            return height >= quad.height ? 1 : -1;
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
            return x == quad.x && width == quad.width && y == quad.y && height == quad.height;
        }
    }

    @Override
    public int hashCode()
    {
        return x * 28390281 + width * 29833 + y * 2321 + height;
    }

    public int compareTo(Object obj)
    {
        return compareFields((Quad)obj);
    }

    public int x;
    public int width;
    public int y;
    public int height;
}
