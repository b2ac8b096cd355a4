/*
 * Callback interface that receives an array of LocatedName values in one call.
 */
package unnamed;

public interface ArrayListener {
    public void accept(LocatedName[] names);
}
