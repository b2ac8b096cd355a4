package unnamed;

class NamedIndex {
    String name;
    int index;

    public NamedIndex(String label, int index) {
        this.name = label;
        this.index = index;
    }

    static String _access$600(NamedIndex namedIndex) {
        return namedIndex.name;
    }

    static int _access$900(NamedIndex namedIndex) {
        return namedIndex.index;
    }
}
