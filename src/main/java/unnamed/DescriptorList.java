package unnamed;

import java.util.List;

public class DescriptorList
{
    public DescriptorList(final List items, final Location2 location2, final Location2 location3) {
        this.items = items;
        this.descriptor = Location2.combine(location2, location3);
    }
    
    public DescriptorList(final List items, final Location2 location2) {
        this.items = items;
        this.descriptor = location2.copy();
    }
    
    private Location2 descriptor;
    private List items;
}
