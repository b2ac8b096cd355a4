/*
 * Holds no state of its own. Every answer comes from the implementing application, one method per
 * question, and getReportAction is given the exception itself.
 */
package unnamed;

import java.awt.Component;

/**
 * What the application tells {@link ErrorReporter}: the parent of its dialogs, how to treat an
 * exception, and its own texts. A text of <code>null</code> means the reporter's own text.
 */
interface ErrorReporter2 {
	Component getParentComponent();

	ReportAction getReportAction(Throwable exception);

	String getExtraInfo();

	String getOutOfMemoryMessage();

	String getKnownMessage();

	String getKnownHarmlessMessage();

	String getUnknownMessage();

	String getExpiredMessage();
}
