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
        DebugPanel.applyValue(this.shower.panel, this.value, this.shower.ref);
    }
}
