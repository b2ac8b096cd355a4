package unnamed;

/** A method or constructor the invoke dialog lists (see MethodInfo). */
interface MethodEntry {
}
