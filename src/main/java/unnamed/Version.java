/*
 * Parses a version string into major, minor and patch numbers, an optional build number, a release
 * type and an optional release number. Malformed text is rejected with a VersionException whose
 * message parts come from a string table decoded once at class load. isOlderThan then orders two
 * parsed versions field by field, and toString returns the input text unchanged.
 */
package unnamed;

import java.util.StringTokenizer;

public class Version
{
  private String text;
  private int major;
  private int minor;
  private int patch;
  private int build;
  private ReleaseType releaseType;
  private int releaseNumber;

    private static String[] strings = new String[]{
        decodeString(toKeyedChars("")),
        decodeString(toKeyedChars("")),
        decodeString(toKeyedChars("")),
        decodeString(toKeyedChars("")),
        decodeString(toKeyedChars("")),
        decodeString(toKeyedChars("")),
        decodeString(toKeyedChars("")),
        decodeString(toKeyedChars("")),
        decodeString(toKeyedChars("")),
        decodeString(toKeyedChars("")),
        decodeString(toKeyedChars("")),
        decodeString(toKeyedChars("")),
        decodeString(toKeyedChars(""))
    };

  public Version(String text) throws VersionException
  {
    this.text = text;
    // Tokens are split on any of the characters in a decoded delimiter string, and StringTokenizer
    // skips empty runs between delimiters.
    StringTokenizer st2 = new StringTokenizer(this.text, strings[6]);
    int tokenCount = st2.countTokens();
    // At least three tokens are required; with two tokens, for example, the message ends with the
    // count 2.
    if (tokenCount < 3) {
      throw (new VersionException(strings[2] + tokenCount + ""));
    }
    try {
        major = Integer.parseInt(st2.nextToken());
    } catch (NumberFormatException ex) {
      throw (new VersionException(strings[10]));
    }
    try {
        minor = Integer.parseInt(st2.nextToken());
    } catch (NumberFormatException ex) {
      throw (new VersionException(strings[3]));
    }
    try {
        patch = Integer.parseInt(st2.nextToken());
    } catch (NumberFormatException ex) {
      throw (new VersionException(strings[0]));
    }
    // A fourth token is first tried as the build number. If it parses, the next token becomes the
    // release-type text, or the FINAL marker string when none remains. If it does not parse, the
    // fourth token itself is the release-type text and build stays 0.
    if (st2.hasMoreTokens()) {
      String s = st2.nextToken();
      try {
        build = Integer.parseInt(s);
        if (st2.hasMoreTokens())
          s = st2.nextToken();
        else
          s = strings[5];
      } catch (NumberFormatException ex) {
        // not a build number; the token is taken as the release type
      }
      // Release-type text must equal one of the four table strings exactly; anything else is
      // rejected.
      if (s.equals(strings[9])) {
        releaseType = ReleaseType.ALPHA;
      } else if (s.equals(strings[4])) {
        releaseType = ReleaseType.BETA;
      } else if (s.equals(strings[7])) {
        releaseType = ReleaseType.RC;
      } else if (s.equals(strings[5])) {
        releaseType = ReleaseType.FINAL;
      } else {
        throw(new VersionException(strings[11] + s + strings[1]));
      }
      // Only non-final types may take a release number, for example a type token followed by 2
      // sets releaseNumber to 2. A final type followed by more text fails at the next check.
      if (releaseType != ReleaseType.FINAL && st2.hasMoreTokens()) {
          try {
              releaseNumber = Integer.parseInt(st2.nextToken());
          } catch (NumberFormatException ex) {
            throw (new VersionException(strings[12]));
          }
      }
      if (st2.hasMoreTokens()) {
        throw (new VersionException(strings[8] + st2.nextToken() + strings[1]));
      }
    } else {
      // With exactly three tokens the version is final, and build and release number stay 0.
      releaseType = ReleaseType.FINAL;
    }
  }

    /**
     * The first differing field decides, in the order major, minor, patch, build, release type (by
     * ReleaseType declaration order) and release number. For example, major 1 and minor 2 compared
     * with major 1 and minor 3 returns true at the minor step; equal versions return false.
     */
    public boolean isOlderThan(Version version) {
        if (major < version.major) {
            return true;
        } else if (major > version.major) {
            return false;
        }
        if (minor < version.minor) {
            return true;
        } else if (minor > version.minor) {
            return false;
        }
        if (patch < version.patch) {
            return true;
        } else if (patch > version.patch) {
            return false;
        }
        if (build < version.build) {
            return true;
        } else if (build > version.build) {
            return false;
        }
        int typeCmp = releaseType.compareTo(version.releaseType);
        if (typeCmp < 0) {
            return true;
        } else if (typeCmp > 0) {
            return false;
        }
        if (releaseNumber < version.releaseNumber) {
            return true;
        }
        return false;
    }

    public ReleaseType getReleaseType() { return releaseType; }

    public String toString() { return text; }

    private static char[] toKeyedChars(String text) {
        char[] chars = text.toCharArray();
        // Only one-character inputs get this extra XOR before decodeString's per-position key.
        if (chars.length == 1) chars[0] ^= 0x43;
        return chars;
    }

    // XOR-decodes the characters in place with a five-step key
    private static String decodeString(char[] chars) {
        for (int i = 0, length = chars.length; i < length; i++) {
            char c = chars[i];
            char key;
            switch (i%5) {
            case 0:
                key = 90;
                break;
            case 1:
                key = 117;
                break;
            case 2:
                key = 29;
                break;
            case 3:
                key = 23;
                break;
            default:
                key = 67;
            }
            chars[i] = (char)(c ^ key);
        }
        return (new String(chars).intern());
    }
}
