/*
 * Callback interface that receives one integer index.
 */
package unnamed;

interface IndexListener {
    public abstract void onIndex(int index);
}
