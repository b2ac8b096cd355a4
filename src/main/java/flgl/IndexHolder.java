/*
 * A single mutable public int, created through a constructor that takes a LayoutElementFactory.
 */
package flgl;

class IndexHolder
{

public int value;

private IndexHolder()
    {
    }

IndexHolder(LayoutElementFactory layoutElementFactory)
    {
    this();
    }

}
