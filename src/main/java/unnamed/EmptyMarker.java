package unnamed;

class EmptyMarker
{
    // Marker class with no implementation
}
