package unnamed;

import java.awt.Component;

class ErrorDialogRunner implements Runnable{

    final Throwable throwable;

    final Component parent;

    final String moreInfo;


    /**
     * Instantiates a new error dialog runner.
     * 
     * @param throwable the throwable
     * @param parent the parent
     * @param moreInfo the more info
     */
    ErrorDialogRunner(Throwable throwable, Component parent, String moreInfo) {
        super();
        this.throwable = throwable;
        this.parent = parent;
        this.moreInfo = moreInfo;
    }


    public void run() {
        ErrorReporter.sendReport(throwable, parent, moreInfo);
    }
}
