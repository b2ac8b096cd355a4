package unnamed;

/** A variable a viewer value node is made for: its name, type and owner access (see TypedVariable). */
interface VariableDescriptor {
}
