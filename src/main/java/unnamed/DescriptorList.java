/*
 * Pairs a list of elements with a source location, which is either merged from two locations or
 * copied from one. The list reference is stored exactly as passed.
 */
package unnamed;

import java.util.List;

public class DescriptorList
{
    public DescriptorList(final List elements, final Location2 location2, final Location2 location3) {
        this.elements = elements;
        this.descriptor = Location2.combine(location2, location3);
    }
    
    public DescriptorList(final List elements, final Location2 location2) {
        this.elements = elements;
        this.descriptor = location2.copy();
    }
    
    Location2 descriptor;
    List elements;
}
