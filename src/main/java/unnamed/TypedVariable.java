package unnamed;

import com.sun.jdi.Type;

/**
 * Typed variable - type and name.
 */
public class TypedVariable implements VariableDescriptor {
    /** The variable name. */
    private String   name;
    /** The type. */
    private Type     type;
    /** The string form of the type. */
    private String   typeName;
    /** The owner access level. */
    private AccessLevel owner;
    /** Is this a synthetic variable? */
    private boolean synthetic;
    
    
    /**
     * Constructor.
     * 
     * @param name
     *            variable name
     * @param type
     *            type
     * @param owner
     *            owner access level
     * @param synthetic
     *            is this a synthetic variable?
     */
    public TypedVariable(String name, Type type, AccessLevel owner, boolean synthetic) {
        this.name = name;
        this.type = type;
        this.typeName = JdiSafeCalls.typeName(this.type);
        this.owner = owner;
        this.synthetic = synthetic;
    }
    
    /**
     * Is this a synthetic variable?
     * 
     * @return a <code>boolean</code> value
     */
    public boolean isSynthetic() {
        return synthetic;
    }
    
    /**
     * {@inheritDoc}
     */
    public String toString() {
        return name;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof TypedVariable))
            return false;
        TypedVariable var = (TypedVariable) o;
        if (owner != var.owner || !name.equals(var.name))
            return false;
        return typeName.equals(var.typeName);
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public int hashCode() {
        return owner.hashCode() * 3437 + name.hashCode() * 91221 + typeName.hashCode();
    }
    
    /**
     * Return the type.
     * 
     * @return the type
     */
    public Type getType() {
        return type;
    }
    
    /**
     * @return the access level
     */
    public AccessLevel getOwner() {
        return owner;
    }
}
