package unnamed;

/**
 * Disables the provider and renderer combo boxes of a panel.
 */
class DisableButtonsTask implements Runnable {

    final ProviderPanel panel;


    DisableButtonsTask(ProviderPanel panel)
    {
        super();

        this.panel = panel;
    }

    public void run()
    {
        panel.providerCombo.setEnabled( false );
        panel.rendererCombo.setEnabled( false );
    }
}
