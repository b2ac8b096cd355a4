/*
 * Defers a help display: when run, it shows the stored value through the shower's outer object and
 * passes the shower's ref along.
 */
package unnamed;

class ValueSetRunnable
implements Runnable
{
    final String value;
    final AsyncMessageShower shower;
    
    ValueSetRunnable(final AsyncMessageShower shower, final String value) {
        this.shower = shower;
        this.value = value;
    }
    
    @Override
    public void run() {
        this.shower.outer.showHelp(this.value, this.shower.ref);
    }
}
