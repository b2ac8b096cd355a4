/*
 * Counter2 subclass fixed to the constructor argument 4 * 2, that is 8.
 */
package unnamed;

public class DefaultSizedStore extends Counter2 {

    public DefaultSizedStore() {
        super(4 * 2);
    }
}
