/*
 * Builds and sends error reports, either for an exception or when the user asks for one, and shows
 * a modal Swing dialog for the user's name and a description. install stores the configuration in
 * static fields and registers an UncaughtHandler as the default handler for uncaught exceptions.
 * Every public entry point funnels into reportWithMessage, which makes sure sendReport runs on the
 * event dispatch thread. For exceptions, shouldReport uses the optional callbacks to choose
 * between sending, showing a fixed message and doing nothing. sendReport then assembles the stack
 * traces, environment data and user text, escapes them to ASCII, posts them to the configured
 * server and offers to copy the report to the clipboard if that fails.
 */
package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.StringSelection;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.WindowConstants;

public final class ErrorReporter
{
	/**
	 * Configuration copied in by install. These stay null until install runs.
	 */
	private static String appName;
	private static String appVersion;
	private static String serverHost;
	private static String serverPath;
	private static String contactInfo;
	/**
	 * Compared with System.currentTimeMillis() in shouldReport. At its default of 0, any SEND
	 * action before install is already treated as expired.
	 */
	private static long expiryTime;
	/**
	 * Optional hooks. Every call on them is wrapped in a catch of Throwable, so a hook that fails
	 * or returns null falls back to the built-in behaviour.
	 */
	private static ErrorReporter2 callbacks;

	/**
	 * Margin in pixels for the GridBag insets. The button row uses 3 * INSET = 24 above it.
	 */
	private static final int INSET = 8;
	
	/**
	 * askUserDetails clears this before showing the modal dialog and reads it after setVisible
	 * returns. It is package-visible so code outside this class can set it, and closing the dialog
	 * without setting it counts as cancel.
	 */
	static boolean userConfirmed;

	private ErrorReporter()
	{
	}
	
	/**
	 * Also replaces the JVM-wide default uncaught-exception handler, so uncaught exceptions on
	 * threads without their own handler come here.
	 */
	public static void install(ErrorReporter2 callbacks, String appName, String appVersion, String serverHost, String serverPath, String contactInfo, long expiryTime)
	{
		ErrorReporter.callbacks = callbacks;
		ErrorReporter.appName = appName;
		ErrorReporter.appVersion = appVersion;
		ErrorReporter.serverHost = serverHost;
		ErrorReporter.serverPath = serverPath;
		ErrorReporter.contactInfo = contactInfo;
		ErrorReporter.expiryTime = expiryTime;
		Thread.setDefaultUncaughtExceptionHandler(new UncaughtHandler());
	}
	
	/**
	 * User-started report. A null exception skips shouldReport, so it is not blocked by
	 * alreadyReported. It is dropped if the user leaves both fields empty.
	 */
	public static void showReport(Component parent)
	{
		reportInContext((Throwable) null, parent);
	}
	
	public static void report(Throwable exception)
	{
		reportInContext(exception, null);
	}

	public static void reportThrowable(Throwable exception)
	{
		reportInContext(exception, null);
	}

	public static void reportInContext(Throwable exception, Component parent)
	{
		reportWithMessage(exception, parent, null);
	}

	/**
	 * Swing components must be built on the event dispatch thread. Off that thread the work is
	 * queued with invokeLater and this returns at once. On that thread it blocks until the dialog
	 * and the upload finish.
	 */
	public static void reportWithMessage(Throwable exception, Component parent, String message)
	{
		if (SwingUtilities.isEventDispatchThread())
		{
			sendReport(exception, parent, message);
		}
		else
		{
			SwingUtilities.invokeLater(new ErrorDialogRunner(exception, parent, message));
		}
	}
	
	public static void sendReport(Throwable exception, Component parent, String message)
	{
		// An explicit parent wins; otherwise the callbacks may supply one, and a failing callback
		// leaves it null.
		Component parentComponent = null;
		if (parent != null)
			parentComponent = parent;
		if (parentComponent == null && callbacks != null)
			try { parentComponent = callbacks.getParentComponent(); } catch (Throwable ignored) { }
		// Only exceptions go through the filter, so manual reports always reach the dialog.
		if (exception != null && !shouldReport(exception, parentComponent))
			return;
		// The title suffix and the dialog text depend on whether an exception is present. A null
		// result means the user cancelled, or left a manual report empty.
		String userMessage = askUserDetails(parentComponent, exception == null ? appName + strings[62] : appName + strings[70], exception != null);
		if (userMessage == null)
			return;
		StringBuilder report = new StringBuilder();
		// The caller's optional message comes first, then the exception message or a fixed
		// placeholder line when there is no exception.
		if (message != null)
			report.append(message + '\n');
		if (exception != null)
			report.append(exception.getMessage());
		else
			report.append(strings[65]);
		report.append('\n');
		if (exception != null)
		{
			report.append(stackTraceOf(exception));
			// Only one level of cause gets its own message and trace here.
			Throwable cause = exception.getCause();
			if (cause != null)
			{
				report.append(strings[76]);
				report.append(cause.getMessage());
				report.append(stackTraceOf(cause));
			}
		}
		appendEnvironment(report);
		if (callbacks != null)
		{
			String callbackExtra = null;
			try { callbackExtra = callbacks.getExtraInfo(); } catch (Throwable ignored) { }
			if (callbackExtra != null)
				report.append(callbackExtra);
		}
		// The user's name and description always come last, after the callback's extra text.
		report.append('\n'+userMessage+'\n');
		// escape leaves only characters below 128, so the byte count matches the character count
		// for ASCII-compatible default charsets.
		byte[] buffer = escape(report.toString()).getBytes();
		// upload runs synchronously on the event dispatch thread, with 10-second connect and read
		// timeouts.
		String serverMessage = upload(buffer, buffer.length);
		// There are three outcomes: null means failure, an empty string means success with nothing
		// to show, and any other text from the server is shown as information.
		if (serverMessage != null && serverMessage.length() > 0)
			MessageDialog.showInformationWithTitle(parentComponent, appName + strings[66], serverMessage);
		if (serverMessage == null)
		{
			String message2 = strings[73] + (exception != null ? strings[64] : strings[71]) + strings[67] + strings[75] + strings[72] + contactInfo + strings[69];
			// Choice 0 is the first of the two option labels and triggers the clipboard copy.
			if (MessageDialog.askQuestion(parentComponent, message2, appName + strings[63], strings[68], strings[74]).getChoice() == 0)
				copyToClipboard(report.toString(), parentComponent);
		}
	}
	
	/**
	 * Decides whether sendReport may proceed. It returns false after showing a message, or
	 * silently. The trace always goes to System.err, even when nothing is reported.
	 */
	private static boolean shouldReport(Throwable exception, Component parentComponent)
	{
		exception.printStackTrace(System.err);
		// Exceptions whose class name matches this entry are ignored entirely, before any other
		// check.
		if (exception.getClass().getName().equals(strings[3]))
			return false;
		// Out of memory is handled before the alreadyReported check, so it always shows its
		// message, and afterwards it blocks every later exception report.
		if (exception instanceof OutOfMemoryError)
		{
			String oomMessage = null;
			if (callbacks != null)
				try { oomMessage = callbacks.getOutOfMemoryMessage(); } catch (Throwable ignored) { }
			if (oomMessage == null)
				oomMessage = strings[1] + appName + strings[11] + strings[2];
			showMessage(oomMessage, parentComponent);
			
			// suppress any further reports
			alreadyReported = true;
			
			return false;
		}
		if (alreadyReported)
			return false;
		// Without callbacks the action defaults to SEND.
		ReportAction reportAction = ReportAction.SEND;
		if (callbacks != null)
			try { reportAction = callbacks.getReportAction(exception); } catch (Throwable ignored) { }
		// DO_NOTHING returns before alreadyReported is set, so a later exception can still be
		// reported.
		if (reportAction == ReportAction.DO_NOTHING)
			return false;
		// From here on, only the first exception in the run gets any dialog.
		alreadyReported = true;
		// Only SEND is turned into REPORT_EXPIRED. For example, with expiryTime 1000 and a current
		// time of 2000, SEND becomes REPORT_EXPIRED, but a callback result of REPORT_KNOWN stays
		// as it is.
		if (reportAction == ReportAction.SEND && System.currentTimeMillis() > expiryTime)
			reportAction = ReportAction.REPORT_EXPIRED;
		if (reportAction == ReportAction.REPORT_KNOWN)
		{
			String knownMessage = null;
			if (callbacks != null)
				try { knownMessage = callbacks.getKnownMessage(); } catch (Throwable ignored) { }
			if (knownMessage == null)
				knownMessage = appName + strings[4] + appName + strings[11] + strings[2];
			showMessage(knownMessage, parentComponent);
			return false;
		}
		if (reportAction == ReportAction.REPORT_KNOWN_HARMLESS)
		{
			String knownMessage = null;
			if (callbacks != null)
				try { knownMessage = callbacks.getKnownHarmlessMessage(); } catch (Throwable ignored) { }
			if (knownMessage == null)
				knownMessage = appName + strings[4] + strings[7] + strings[5] + appName + strings[11] + strings[6] + strings[9];
			showMessage(knownMessage, parentComponent);
			return false;
		}
		if (reportAction == ReportAction.REPORT_UNKNOWN)
		{
			String unknownMessage = null;
			if (callbacks != null)
				try { unknownMessage = callbacks.getUnknownMessage(); } catch (Throwable ignored) { }
			if (unknownMessage == null)
				unknownMessage = appName + strings[12] + appName + strings[11] + strings[2];
			showMessage(unknownMessage, parentComponent);
			return false;
		}
		if (reportAction == ReportAction.REPORT_EXPIRED)
		{
			String expiredMessage = null;
			if (callbacks != null)
				try { expiredMessage = callbacks.getExpiredMessage(); } catch (Throwable ignored) { }
			if (expiredMessage == null)
				expiredMessage = appName + strings[12] + strings[0] + strings[8] + strings[10] + appName + strings[11] + strings[2];
			showMessage(expiredMessage, parentComponent);
			return false;
		}
		// Only SEND within the time limit, or an action value not handled above, gets here.
		return true;
	}

	/**
	 * Shows a modal dialog and returns the combined name and description text, or null when the
	 * user cancelled.
	 */
	private static String askUserDetails(Component parent, String title, boolean isException)
	{
		JDialog dialog = createDialog(parent);
		dialog.setModal(true);
		dialog.setAlwaysOnTop(true);
		dialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		dialog.setTitle(title);
		
		Container panel = dialog.getContentPane();
		
		GridBagLayout layout = new GridBagLayout();
		panel.setLayout(layout);
	
		// One shared constraints object is changed between adds. setConstraints stores a copy, so
		// each change affects only the components added after it.
		GridBagConstraints constraints = new GridBagConstraints();
		Insets insets = constraints.insets;
		// The small vertical weights leave almost all extra height to the text area, whose weight
		// is 1.
		constraints.weightx = 0.001;
		constraints.weighty = 0.001;
		insets.left = INSET;
		insets.right = INSET;
		insets.top = INSET;
		insets.bottom = INSET;
	
		// REMAINDER puts each component on its own full-width row.
		constraints.gridwidth = GridBagConstraints.REMAINDER;
	
		constraints.fill = GridBagConstraints.HORIZONTAL;
		Component label;
		if (isException)
		{
			label = new InfoLabel(strings[29] + appName + strings[19] + appName + strings[33] + strings[31] + strings[30] + appName + strings[27] + strings[35] + appName + strings[25] + strings[39] + strings[36] + strings[37]);
			panel.add(label);
			layout.setConstraints(label, constraints);
		}
		else
		{
			label = new InfoLabel(strings[26] + appName + strings[32]);
			panel.add(label);
			layout.setConstraints(label, constraints);
		}
	
		insets.top = INSET;
		insets.bottom = 0;
		label = new JLabel(strings[34]);
		panel.add(label);
		layout.setConstraints(label, constraints);
		
		insets.top = 0;
		insets.bottom = INSET;
		JTextField nameTextField = new UndoableTextField();
		constraints.weighty = 0.005;
		panel.add(nameTextField);
		layout.setConstraints(nameTextField, constraints);
	
		constraints.weighty = 0.001;
		insets.bottom = 0;
		if (isException)
			label = new JLabel(strings[38]);
		else
			label = new JLabel(strings[24]);
		panel.add(label);
		layout.setConstraints(label, constraints);

		insets.top = 0;
		insets.bottom = 0;
		label = new JLabel(strings[28]);
		panel.add(label);
		layout.setConstraints(label, constraints);
		
		JTextArea descriptionTextArea = new UndoTextArea(10, 40);
		descriptionTextArea.setLineWrap(true);
		descriptionTextArea.setWrapStyleWord(true);
		constraints.fill = GridBagConstraints.BOTH;
		constraints.weighty = 1;
		JScrollPane scrollPane = new JScrollPane(descriptionTextArea);
		layout.setConstraints(scrollPane, constraints);
		panel.add(scrollPane);
		
		constraints.weighty = 0.001;
		DialogCloseListener listener = new DialogCloseListener(dialog);

		insets.top = 3 * INSET;
		insets.bottom = INSET;
		JButton sendButton = new JButton(strings[21]);
		sendButton.addActionListener(listener);
		constraints.fill = GridBagConstraints.NONE;
		// A gridwidth of 1 here and REMAINDER for Cancel puts both buttons on one row, with Send
		// anchored west and Cancel east.
		constraints.gridwidth = 1;
		constraints.anchor = GridBagConstraints.WEST;
		panel.add(sendButton);
		layout.setConstraints(sendButton, constraints);
		// Making Send the default button lets Enter confirm.
		dialog.getRootPane().setDefaultButton(sendButton);

		JButton cancelButton = new JButton(strings[23]);
		cancelButton.addActionListener(listener);
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		constraints.anchor = GridBagConstraints.EAST;
		panel.add(cancelButton);
		layout.setConstraints(cancelButton, constraints);
	
		dialog.pack();
		
		dialog.pack();
		dialog.setLocationRelativeTo(parent);
		
		userConfirmed = false;
		// setVisible blocks on a modal dialog until it is disposed.
		dialog.setVisible(true);
		
		if (!userConfirmed)
			return null;
		String name = nameTextField.getText();
		String description = descriptionTextArea.getText();
		// Exception reports are sent even with both fields empty; manual reports need some text in
		// at least one field.
		if (!isException && name.length() == 0 && description.length() == 0)
			return null;
		return strings[22] + name + strings[20] + description;
	}
	
	/**
	 * Walks up from parent to the nearest Window. A Frame or a Dialog becomes the owner; with no
	 * parent, or with another kind of window, the dialog gets a null Frame owner.
	 */
	private static JDialog createDialog(Component parent)
	{
		Frame parentFrame = null;
		if (parent != null)
		{
			Component c;
			for (c = parent; c != null; c = c.getParent())
				if (c instanceof Window)
					break;
			
			if (c != null && c instanceof Frame)
				parentFrame = (Frame) c;
			else if (c != null && c instanceof Dialog)
				return new MinSizeDialog((Dialog) c);
		}
		
		return new MinSizeDialog(parentFrame);
	}

	/**
	 * Appends labelled values for time, version, look and feel, memory and system properties. A
	 * missing property is appended by StringBuilder as the text "null".
	 */
	private static void appendEnvironment(StringBuilder report)
	{
		report.append(strings[40]);
		report.append(appName);
		report.append(strings[58]);
		// Locale.US keeps the date format the same whatever the user's locale.
		report.append(DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.LONG, Locale.US).format(new Date(System.currentTimeMillis())));
		report.append(strings[50]);
		report.append(appVersion);
		report.append(strings[43]);
		report.append(UIManager.getLookAndFeel().getClass().getName());

		Runtime runtime = Runtime.getRuntime();
		report.append(strings[53]);
		// This is free space in the currently allocated heap, not the maximum heap.
		report.append(runtime.freeMemory());
		report.append(strings[59]);
		report.append(System.getProperty(strings[60]));
		report.append(strings[56]);
		report.append(System.getProperty(strings[49]));
		report.append(strings[51]);
		report.append(System.getProperty(strings[41]));
		report.append(strings[48]);
		report.append(System.getProperty(strings[57]));
		report.append(strings[46]);
		report.append(System.getProperty(strings[42]));
		report.append(strings[45]);
		report.append(System.getProperty(strings[44]));
		report.append(strings[55]);
		report.append(String.valueOf(Toolkit.getDefaultToolkit().getScreenResolution()) + strings[54]);
		report.append('\n');
		
		// This property is optional; its label and line are written only when it is set.
		String property = System.getProperty(strings[52]);
		if (property != null)
		{
			report.append(strings[47]);
			report.append(property);
			report.append('\n');
		}
	}
	
	/**
	 * Posts the first bytes of buffer and returns the server's message, or null on any failure or
	 * when the response lacks the expected ending.
	 */
	private static String upload(byte[] buffer, int bytes)
	{
		String serverMessage = null;
		OutputStream out = null;
		InputStream in = null;
		try
		{
            URL url = new URL(strings[13], serverHost, serverPath);
            URLConnection conn = url.openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setUseCaches(false);
            conn.setRequestProperty(strings[16], strings[15]);
            conn.setRequestProperty(strings[16], Long.toString(bytes));
            out = conn.getOutputStream();
			out.write(buffer, 0, bytes);
			in = conn.getInputStream();
			StringBuilder builder = new StringBuilder();
			// The response is read in 100-byte chunks until read returns -1; a zero-length read
			// simply loops again.
			byte [] buf = new byte[100];
			for (;;)
			{
				int count = in.read(buf, 0, buf.length);
				if (count < 0)
					break;
				if (count > 0)
					builder.append(new String(buf, 0, count));
			}
			int length = builder.length();
			// At most one trailing newline is removed.
			if (length > 0 && builder.charAt(length - 1) == '\n')
				builder.setLength(length - 1); // strip trailing \n
			String serverResponse = builder.toString();
			// If the response ends with the marker entry, the last two characters are cut off. For
			// example, a matching 10-character response yields its first 8 characters. Otherwise
			// serverMessage stays null and sendReport treats the upload as failed.
			if (serverResponse.endsWith(strings[14]))
				serverMessage = serverResponse.substring(0, serverResponse.length() - 2);
		}
		catch (MalformedURLException e)
		{
			// report could not be sent
		}
		catch (IOException e)
		{
			// report could not be sent
		}
		finally
		{
			// Each stream is closed in its own try, so a failure closing one still closes the
			// other.
			try
			{
				if (out != null)
					out.close();
			}
			catch (IOException e)
			{
			}
			try
			{
				if (in != null)
					in.close();
			}
			catch (IOException e)
			{
			}
		}
		return serverMessage;
	}
	
	/**
	 * setContents throws IllegalStateException while the system clipboard is busy. It is retried
	 * once after 200 ms, and then an error message is shown.
	 */
	private static void copyToClipboard(String errorReport, Component parentComponent)
	{
		StringSelection selection = new StringSelection(errorReport);
		try
		{
			Toolkit.getDefaultToolkit().getSystemClipboard().setContents(selection, selection);
		}
		catch (IllegalStateException e)
		{
			try { Thread.currentThread().sleep(200); } catch (InterruptedException e2) { }
			try
			{
				Toolkit.getDefaultToolkit().getSystemClipboard().setContents(selection, selection);
			}
			catch (IllegalStateException e2)
			{
				showMessage(strings[61], parentComponent);
			}
		}
	}
	
	private static void showMessage(String message, Component parentComponent)
	{
		// The error dialog's title is the app name plus a fixed suffix.
		MessageDialog.showErrorWithTitle(parentComponent, appName + strings[17], message);
	}
	
	/**
	 * Keeps characters 32 to 127 plus CR, LF and tab, and replaces a backslash with a fixed
	 * escape. Every other char becomes a prefix plus four lowercase hex digits; for example, 0xE9
	 * gives "e9", padded to "00e9".
	 */
	private static String escape(String message)
	{
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < message.length(); i++)
		{
			char ch = message.charAt(i);
			if (ch == '\\')
			{
				builder.append(strings[78]);
			}
			else if (ch >= ' ' && ch < 128 || ch == '\r' || ch == '\n' || ch == '\t')
			{
				builder.append(ch);
			}
			else
			{
				builder.append(strings[77]);
				String hex = Integer.toHexString(ch);
				// A char is at most 0xFFFF, so hex has at most 4 digits and count is never
				// negative. Surrogate pairs are escaped as two separate units.
				int count = 4 - hex.length();
				for (int j = 0; j < count; j++)
					builder.append('0');
				builder.append(hex);
			}
		}
		message = new String(builder);
		return message;
	}

	/**
	 * A trace of 4000 characters or more keeps only its first and last 1800 characters, around a
	 * separator. For example, a 5000-character trace keeps characters 0 to 1799 and 3200 to 4999.
	 */
	private static String stackTraceOf(Throwable t)
	{
		StringWriter writer = new StringWriter();
		t.printStackTrace(new PrintWriter(writer));
		String stackTrace = writer.toString();
		int length = stackTrace.length();
		if (length >= 4000 )
			stackTrace = stackTrace.substring(0, 1800) + strings[18] + stackTrace.substring(length - 1800, length);
		return stackTrace;
	}

	/**
	 * Table of UI text, labels and property keys, built once when the class is initialised. It is
	 * only read by index, never written.
	 */
	private static String[] strings = 
	{
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars(""))
	};
	
	/**
	 * Only a one-character input is changed here, XORed with 77; any other length passes through
	 * unchanged before decodeString.
	 */
	private static char[] toXorChars(String encoded)
	{
		char[] chars = encoded.toCharArray();
		if (chars.length == 1)
			chars[0] ^= 77;
		return chars;
	}
	
	/**
	 * XORs each char in place with a key chosen by position mod 5 (121, 26, 107, 52, 77). For
	 * example, position 7 gives 7 % 5 = 2, so key 107. The result is interned.
	 */
	private static String decodeString(char[] chars)
	{
		char[] buf = chars;
		int len = buf.length;
		for (int i = 0; i < len; i++)
		{
			char ch = (char) (buf[i] ^ (i % 5 == 0 ? 121 : i % 5 == 1 ? 26 : i % 5 == 2 ? 107 : i % 5 == 3 ? 52 : 77));
			buf[i] = ch;
		}
		return new String(buf).intern();
	}

	/**
	 * Starts false. shouldReport sets it to true, and nothing in this class resets it.
	 */
	private static boolean alreadyReported;
}
