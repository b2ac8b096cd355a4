package unnamed;

/**
 * Interface for classes that have a name.
 */
interface Named {

    String getName();
}
