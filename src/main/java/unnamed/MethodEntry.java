/*
 * Extends raw Comparable and adds two further comparisons and two string keys.
 */
package unnamed;

/** A method or constructor the invoke dialog lists (see MethodInfo). */
interface MethodEntry extends Comparable {
    int compareOrder(MethodEntry other);

    int compareRank(MethodEntry other);

    String getPrimaryKey();

    String getSecondaryKey();
}
