/*
 * Decides how an uncaught throwable is handled by the error reporter and supplies the texts its
 * dialog shows. getReportAction renders the full stack trace to one string, lets
 * Main.checkStackTrace decide first, then runs at most one check chosen by the throwable's type,
 * and falls back to SEND when no check chose an action. The Java version parts given to the
 * constructor are kept so some of those checks can depend on the running release. The dialog texts
 * come from a static table built when the class loads, while the five message getters return null.
 */
package unnamed;

import java.awt.Component;
import java.awt.IllegalComponentStateException;
import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Classifies uncaught exceptions for error reporting.
 */
class CrashReportHandler implements ErrorReporter2 {

  /**
   * Major version of java.
   */
  final int javaMajor;

  /**
   * Minor version of java.
   */
  final int javaMinor;

  /**
   * Sub-minor version of java.
   */
  final int javaMinorSub;

  /**
   * Increment of java version.
   */
  final int javaIncrement;

  /**
   * Creates a report handler.
   */
  CrashReportHandler(
      final int javaMajor,
      final int javaMinor,
      final int javaMinorSub,
      final int javaIncrement) {
    super();
    this.javaMajor = javaMajor;
    this.javaMinor = javaMinor;
    this.javaMinorSub = javaMinorSub;
    this.javaIncrement = javaIncrement;
  }

  /**
   * Retrieves the parent component.
   * @return Main window.
   */
  public Component getParentComponent() {
    // Dialogs raised by the reporter are parented to the instance held by ActionManager.
    return ActionManager.getInstance();
  }

  /**
   * Decides what to do with the exception, based on its type and stack trace.
   * @param error   Exception.
   * @return Action to take.
   */
  public ReportAction getReportAction(Throwable error) {
    // Every check below matches substrings of the printed trace, so the whole trace is rendered
    // into one string first.
    StringWriter writer = new StringWriter();
    error.printStackTrace(new PrintWriter(writer));
    String trace = writer.getBuffer().toString();
    // A non-null result from this general check wins over every type-specific rule below,
    // including the ThreadDeath one.
    ReportAction action = Main.checkStackTrace(trace);
    if (action != null) {
      return action;
    }
    // ThreadDeath is thrown to stop a thread, so it is never reported.
    if (error instanceof ThreadDeath) {
      return ReportAction.DO_NOTHING;
    }
    // Branch order matters: ArrayIndexOutOfBoundsException is a subclass of
    // IndexOutOfBoundsException, and these and the other listed exceptions are RuntimeExceptions,
    // so the narrower types must be tested before the final RuntimeException branch.
    if (error instanceof NullPointerException) {
      action = Main.checkProcessName(trace);
    }
    else if (error instanceof StackOverflowError) {
      // A warning replaces the report only on a 1.5 runtime and only when the trace contains the
      // given text; otherwise the error is sent.
      if (this.javaMajor == 1 && this.javaMinor == 5 && trace.indexOf(strings[16]) >= 0) {
        Main.warnFirst();
        return ReportAction.DO_NOTHING;
      }
    }
    else if (error instanceof ExceptionInInitializerError) {
      if (trace.indexOf(strings[12]) >= 0) {
        Main.warnSecond();
        return ReportAction.DO_NOTHING;
      }
    }
    else if (error instanceof ArrayIndexOutOfBoundsException) {
      // This check receives all four version parts, while the IndexOutOfBoundsException check
      // below gets only major and minor.
      action = Main.checkSystemInfo(trace, this.javaMajor, this.javaMinor, this.javaMinorSub, this.javaIncrement);
    }
    else if (error instanceof IndexOutOfBoundsException) {
      action = Main.checkDescription(trace, this.javaMajor, this.javaMinor);
    }
    else if (error instanceof IllegalComponentStateException) {
      // Any one of three trace texts marks this component state error as known and harmless.
      if (trace.indexOf(strings[11])    >= 0 ||
          trace.indexOf(strings[15])    >= 0 ||
          trace.indexOf(strings[13]) >= 0) {
        return ReportAction.REPORT_KNOWN_HARMLESS;
      }
    }
    else if (error.getClass().getName().equals(strings[14])) {
      if (trace.indexOf(strings[17]) >= 0) {
        Main.showRecursiveWarning();
        return ReportAction.DO_NOTHING;
      }
    }
    else if (error instanceof RuntimeException) {
      action = Main.checkEnvironment(trace);
    }
    // Branches whose check returned null, or whose text test failed, end here and the report is
    // sent.
    if (action != null) {
      return action;
    }
    return ReportAction.SEND;
  }

  /**
   * The suffix is strings[4] followed by one of two texts, chosen by a prefix test on a system
   * property.
   */
  public String getTitleSuffix() {
    return strings[4]
        + (System.getProperty(strings[0]).startsWith(
        strings[3]) ? strings[2] : strings[1]);
  }

  public String getCommentPrompt() {
    return strings[18];
  }

  public String getContactText() {
    return strings[10];
  }

  public String getSubmitText() {
    return strings[9];
  }

  public String getCancelText() {
    return strings[5];
  }

  public String getExtraInfo() {
    // The leading text depends on whether ActionManager reports ready, and the charset name from
    // EncodingUtil is appended last.
    return (ActionManager.isReady() ? strings[7] : strings[8])
        + strings[6]
        + EncodingUtil.getCharsetName();
  }
  // The reporter's own texts are used for these messages.

  public String getOutOfMemoryMessage() {
    return null;
  }

  public String getKnownMessage() {
    return null;
  }

  public String getKnownHarmlessMessage() {
    return null;
  }

  public String getUnknownMessage() {
    return null;
  }

  public String getExpiredMessage() {
    return null;
  }

  /**
   * Filled during static initialization, each entry passing through charsOf and then decodeString;
   * every strings[n] above refers to a position in this array.
   */
  private static String[] strings = {
      decodeString(charsOf("")),
      decodeString(charsOf("")),
      decodeString(charsOf("")),
      decodeString(charsOf("")),
      decodeString(charsOf("")),
      decodeString(charsOf("")),
      decodeString(charsOf("")),
      decodeString(charsOf("")),
      decodeString(charsOf("")),
      decodeString(charsOf("")),
      decodeString(charsOf("")),
      decodeString(charsOf("")),
      decodeString(charsOf("")),
      decodeString(charsOf("")),
      decodeString(charsOf("")),
      decodeString(charsOf("")),
      decodeString(charsOf("")),
      decodeString(charsOf("")),
      decodeString(charsOf(""))};

  /**
   * Only a one-character input gets an extra XOR with a fixed value; longer or empty input comes
   * back as its plain char array.
   */
  private static char[] charsOf(String str) {
    char[] chars = str.toCharArray();
    if (chars.length == 1) {
      chars[0] ^= 0x28;
    }
    return chars;
  }

  /**
   * The array is changed in place, each char XORed with one of five keys picked by its position,
   * and the interned result lets equal texts share one instance.
   */
  private static String decodeString(char[] chars) {
    char[] buf = chars;
    int len = buf.length;

    // XOR keys applied in turn by position
    final int KEY0 = 28;
    final int KEY1 = 127;
    final int KEY2 = 105;
    final int KEY3 = 114;
    final int KEY4 = 40;

    for (int i = 0; i < len; ++i) {
      char c = buf[i];
      // The key pattern repeats every five chars; for example index 7 uses KEY2 because 7 % 5 is
      // 2.
      switch (i % 5) {
        case 0: c ^= KEY0; break;
        case 1: c ^= KEY1; break;
        case 2: c ^= KEY2; break;
        case 3: c ^= KEY3; break;
        case 4: c ^= KEY4; break;
      }
      buf[i] = c;
    }
    return new String(buf).intern();
  }
}
