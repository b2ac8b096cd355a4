/*
 * Identifies an artifact by name and group. Sorting, equality and hashing all ignore the version.
 */
package unnamed;

public class Artifact implements Comparable {

    private String name;
    private String group;
    private String version;

    public Artifact(String name, String group, String version) {
        this.name = name;
        this.group = group;
        this.version = version;
    }

    @Override
    public String toString() {
        return name;
    }

    public int compareWith(Artifact artifact) {
        // Comparison first ignores case, then breaks ties by exact case: "abc" and "ABC" compare
        // equal here, and the next comparison puts "ABC" first. Group decides only when the names
        // match exactly.
        int i = this.name.compareToIgnoreCase(artifact.name);
        if (i != 0)
            return i;

        i = this.name.compareTo(artifact.name);
        if (i != 0)
            return i;

        return group.compareTo(artifact.group);
    }

    @Override
    public boolean equals(Object artifact) {
        if (!(artifact instanceof Artifact))
            return false;
        Artifact other = (Artifact)artifact;
        if (!name.equals(other.name))
            return false;
        return group.equals(other.group);
    }

    @Override
    public int hashCode() {
        return this.name.hashCode() * 898233 + group.hashCode();
    }

    public String getGroup() { return group; }
    public String getVersion() { return version; }

    public int compareTo(Object other)
    {
        // Any argument that is not an Artifact raises ClassCastException.
        Artifact artifact = (Artifact)other;
        return compareWith(artifact);
    }
}
