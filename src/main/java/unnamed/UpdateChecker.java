/*
 * Runs the program's update check from static state. parseSettings restores the last check time,
 * install id, enabled flag, snooze time and skipped version, and toSettingsString writes them out;
 * scheduleNextCheck arms an ActionTimer from lastCheckTime, so settings are best parsed before
 * rescheduleCheck. A check fetches a version text with fetchRemoteVersion, and handleResponse
 * compares it with the running version through selectUpdate, shows dialogs, updates the snooze
 * state and schedules the next run. Listeners are told when parsing flips the enabled flag.
 */
package unnamed;

import java.awt.Component;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Random;

public final class UpdateChecker {

    /** System property holding the URL of the version file, in place of the built-in address. */
    static final String ADDRESS_PROPERTY = "unnamed.update.url";

    /**
     * Defaults to on; only parseSettings and setEnabled change it.
     */
    private static boolean enabled = true;
    /**
     * Milliseconds since the epoch of the last successful check; anchors the daily schedule.
     */
    private static long lastCheckTime;
    /**
     * Compared with ConstantStrings.getValue() to decide whether a stored disabled flag still
     * applies.
     */
    private static String installId;
    /**
     * Created on first scheduling and dropped again when checking is disabled.
     */
    private static ActionTimer scheduler;
    /**
     * Raw list of SelectionListener9, created on the first addListener.
     */
    private static List listeners;
    /**
     * 0 means no snooze, Long.MAX_VALUE suppresses the prompt for good, any other value is an
     * epoch time in milliseconds.
     */
    private static long snoozeUntil;
    /**
     * Version the user put off; a newer offer still breaks through a snooze.
     */
    private static Version skippedVersion;
    /**
     * Zone plus daylight offset in milliseconds, taken once at class load.
     */
    private static long zoneOffset;
    private static Random random;

    /**
     * Dialog, address and message texts read by index in the methods below.
     */
    private static String[] strings = {
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars(""))
    };

    private UpdateChecker() {
    }

    public static int getVersion() {
        return 3;
    }

    /**
     * Duplicates are kept, so a listener added twice is called twice.
     */
    public static void addListener(SelectionListener9 listener) {
        if (listeners == null) {
            listeners = new ArrayList();
        }
        listeners.add(listener);
    }

    /**
     * Removes one occurrence; a call before any add does nothing.
     */
    public static void removeListener(SelectionListener9 listener) {
        if (listeners == null) {
            return;
        }
        listeners.remove(listener);
    }

    private static void notifyListeners() {
        if (listeners == null) {
            return;
        }
        // The event carries the new enabled state; listeners are called in the order they were
        // added.
        SelectionEvent2 event = new SelectionEvent2(UpdateChecker.class, enabled);
        for (int i = 0; i < listeners.size(); ++i) {
            ((SelectionListener9) listeners.get(i)).onSelected(event);
        }
    }

    /**
     * Only a real change reaches scheduleNextCheck, which either arms the timer or cancels it.
     */
    public static void setEnabled(boolean enabled) {
        boolean old = UpdateChecker.enabled;
        UpdateChecker.enabled = enabled;
        if (old == UpdateChecker.enabled) {
            return;
        }
        scheduleNextCheck(false);
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static String toSettingsString() {
        // One field per line; the snooze and skipped-version lines are left out while unset.
        return "" + lastCheckTime + "\n"
            + "" + ConstantStrings.getValue() + "\n"
            + "" + (enabled ? "" : "") + "\n"
            + (snoozeUntil == 0 ? "" : ("" + snoozeUntil + "\n"))
            + (skippedVersion == null ? "" : ("" + skippedVersion + "\n"));
    }

    /**
     * Reads records of one type character, a value and a newline; b, d and e carry numbers, c and
     * f carry text, and other characters are skipped to the next newline. A null data throws
     * NullPointerException.
     */
    public static void parseSettings(String data) {
        boolean old = enabled;
        for (int i = 0, n = data.length(); i < n; ++i) {
            char type = data.charAt(i);

            if (type == 'b' || type == 'd' || type == 'e') {
                // Parsing stops at the first malformed number, keeping everything read so far.
                RecordInfo info = IntParser.parseInt(data, i + 1);
                if (info.isFailed()) {
                    break;
                }
                // Moves past the number so the newline search below starts after it.
                i = info.getEndIndex();
                if (type == 'b') {
                    lastCheckTime = info.getLongValue();
                } else if (type == 'd') {
                    // A stored 0 means enabled; any other number disables checking.
                    enabled = info.getIntValue() == 0;
                } else if (type == 'e') {
                    snoozeUntil = info.getLongValue();
                }
            } else if (type == 'c' || type == 'f') {
                int j = data.indexOf('\n', i + 1);
                // A text record without its closing newline ends the parse.
                if (j < 0) {
                    break;
                }
                String str = data.substring(i + 1, j);
                if (type == 'c') {
                    installId = str;
                } else if (type == 'f') {
                    try {
                        skippedVersion = new Version(str);
                    } catch (VersionException ex) {
                        skippedVersion = null;
                    }
                }
            }
            if (i >= n) {
                break;
            }
            // Jumps to this record's newline; the loop's ++i then lands on the next type
            // character. E.g. for b12\nc7\n the first pass ends at index 3 and the second starts
            // at 4.
            i = data.indexOf('\n', i);
            if (i == -1) {
                break;
            }
        }
        // Checking cannot stay disabled once the stored id no longer matches.
        if (!enabled && !ConstantStrings.getValue().equals(installId)) {
            enabled = true;
        }
        // Listeners hear only about a change of the enabled flag, not about the other fields.
        if (enabled != old) {
            notifyListeners();
        }
    }

    /**
     * Returns the version text, or null on a connection or read failure, a body not ending in
     * strings[2], or a passing body of exactly two characters.
     */
    static String fetchRemoteVersion() {
        String latest = null;
        boolean ok = false;
        try {
            // The address of the version file is hidden text; the setting points the check elsewhere,
            // e.g. at a server on this machine.
            String address = System.getProperty(ADDRESS_PROPERTY);
            URL url = address != null ? new URL(address) : new URL(strings[3], strings[1], strings[0]);
            URLConnection c = url.openConnection();
            // Ten-second connect and read limits keep a background check from hanging.
            c.setConnectTimeout(10000);
            c.setReadTimeout(10000);
            c.setDoInput(true);
            c.setUseCaches(false);
            
            InputStream s = c.getInputStream();
            StringBuilder b = new StringBuilder();
            byte[] data = new byte[100];

            // Reads in 100-byte chunks until end of stream, decoding each with the default
            // charset; zero-length reads are skipped.
            for (int n; (n = s.read(data, 0, 100)) >= 0;) {
                if (n > 0) {
                    b.append(new String(data, 0, n));
                }
            }

            int len = b.length();
            // Drops one trailing newline before the end check.
            if (len > 0 && b.charAt(len - 1) == '\n') {
                b.setLength(len - 1);
            }
            latest = b.toString();
            ok = latest.endsWith(strings[2]);
            
            if (ok) {
                if (b.length() == 2) {
                    latest = null;
                } else {
                    // Removes the last two characters before the text is returned.
                    latest = latest.substring(0, latest.length() - 2);
                }
            }
            
            FileUtils.closeQuietly(s);
        } catch (MalformedURLException ex) {
        } catch (IOException ex) {
        }
        // Any exception leaves ok false, so failures come out as null.
        if (!ok) {
            return null;
        }
        return latest;
    }

    /**
     * Each call starts a new thread; synchronized only orders the starts.
     */
    static synchronized void startBackgroundFetch() {
        new Thread(new LaunchRunnable()).start();
    }

    /**
     * Blocking, user-started check: shows a wait cursor while fetching, reports a failed fetch
     * with an error dialog, and passes the rest to handleResponse as an explicit request.
     */
    public static void checkForUpdates(Component parent) {
        WaitCursor.showWait();
        String response = fetchRemoteVersion();
        WaitCursor.hideWait();
        if (response == null) {
            MessageDialog.showError(parent, strings[4]);
            return;
        }
        handleResponse(response, parent, true);
    }

    /**
     * explicitRequest picks between result dialogs that are always shown and the background path
     * that respects snoozing.
     */
    static void handleResponse(String response, Component parent, boolean explicitRequest) {

        boolean successful = false;
        if (response != null) {
            successful = true;

            // The response is "release" or "release:beta".
            String releaseVersionString;
            String betaVersionString;
            int pos = response.indexOf(':');
            if (pos < 0) {
                releaseVersionString = response;
                betaVersionString = null;
            } else {
                releaseVersionString = response.substring(0, pos);
                betaVersionString = response.substring(pos + 1);
            }

            Version releaseVersion = null;
            boolean parseError = false;
            try {
                releaseVersion = new Version(releaseVersionString);
            } catch (VersionException ex) {
                parseError = true;
            }

            Version betaVersion = null;
            if (betaVersionString != null) {
                try {
                    betaVersion = new Version(betaVersionString);
                } catch (VersionException ex) {
                    parseError = true;
                }
            }

            // A bad release or beta part fails the whole response; only a user-started check
            // reports it.
            if (parseError) {
                successful = false;
                if (explicitRequest) {
                    MessageDialog.showError(parent, strings[11]);
                }
            } else {
                Version currentVersion = null;
                try {
                    currentVersion = new Version(ConstantStrings.getValue());
                } catch (VersionException ex) {
                    // The running version must parse, so a failure here is raised as an Error
                    // rather than shown.
                    throw new Error(strings[10], ex);
                }

                Version newVersion = selectUpdate(currentVersion, releaseVersion, betaVersion);
                if (explicitRequest) {
                    if (newVersion != null) {
                        MessageDialog.showInformationWithTitle(parent, strings[7],
                            strings[12] + newVersion + "" + strings[8]);
                    } else if (explicitRequest) {
                        MessageDialog.showInformationWithTitle(parent, strings[15],
                            strings[14]);
                    }
                } else if (newVersion != null) {

                    boolean show = false;
                    // While a snooze is active, the prompt appears only if nothing was skipped or
                    // something newer than the skipped version is offered; once the snooze time
                    // has passed, it always appears.
                    if (snoozeUntil != 0 && System.currentTimeMillis() <= snoozeUntil) {
                        if (skippedVersion == null) {
                            show = true;
                        } else if (selectUpdate(skippedVersion, releaseVersion, betaVersion) != null) {
                            show = true;
                        }
                    } else {
                        show = true;
                    }

                    if (show) {
                        DialogResult result = MessageDialog.askQuestion(parent, strings[12] + newVersion + "" + strings[6] +
                            strings[13] + strings[16], strings[7],
                            strings[5],
                            strings[9]);
                        // Choice 1 snoozes for 20 seconds and choice 2 for good, both remembering
                        // this version; any other answer clears the snooze.
                        if (result.getChoice() == 1) {
                            snoozeUntil = System.currentTimeMillis() + 20 * 1000;
                            skippedVersion = newVersion;
                        } else if (result.getChoice() == 2) {
                            snoozeUntil = Long.MAX_VALUE;
                            skippedVersion = newVersion;
                        } else {
                            snoozeUntil = 0;
                            skippedVersion = null;
                        }
                    }
                }
            }
        }

        // User-started checks that failed leave the schedule alone; background checks always
        // reschedule, with the short retry delay when they failed.
        if (!explicitRequest || successful) {
            if (successful) {
                lastCheckTime = System.currentTimeMillis();
            }
            scheduleNextCheck(!successful);
        }
    }

    // Retries after 20 minutes on error, otherwise waits for the next daily check slot with a random offset.
    private static void scheduleNextCheck(boolean error) {
        // When disabled, any pending timer is cancelled and released, so no check runs.
        if (!enabled) {
            if (scheduler != null) {
                scheduler.cancel();
            }
            scheduler = null;
            return;
        }

        int delay;
        if (error) {
            delay = 1000 * 60 * 20;
        } else {
            long ms = 1000 * 60 * 60;
            long dayMs = 24 * ms;
            long checkTimeMs = +3 * ms;
            long localZoneOffsetMs = +zoneOffset - 5 * ms;
            long now = System.currentTimeMillis();
            // Aims at local 05:00, minus up to one random hour, on the day after the day
            // lastCheckTime falls in once shifted back two hours. With zoneOffset 0 and
            // lastCheckTime 864000000 (day 10 exactly), the shift gives day index 9, so the target
            // is 882000000 minus the random part, day 10 at 05:00.
            long deltaMs = (long) ((((lastCheckTime + localZoneOffsetMs + checkTimeMs) / dayMs) + 1) * dayMs - now - localZoneOffsetMs - random.nextDouble() * ms);
            // A target already in the past runs the check at once.
            if (deltaMs < 0) {
                deltaMs = 0;
            }
            delay = (int) deltaMs;
        }

        // The timer is created once and later only gets a new delay before being started again.
        if (scheduler == null) {
            scheduler = new ActionTimer(delay, new InvokeActionListener());
        } else {
            scheduler.setDelay(delay);
        }

        scheduler.start();
    }

    public static void rescheduleCheck() {
        scheduleNextCheck(false);
    }

    /**
     * A final build is offered only a newer release; any other build is offered a newer release
     * first, then a newer beta. E.g. a current beta with an older release and a newer beta gets
     * the beta.
     */
    private static Version selectUpdate(
        Version currentVersion,
        Version releaseVersion,
        Version betaVersion) {
        if (currentVersion.getReleaseType() == ReleaseType.FINAL) {
            if (currentVersion.isOlderThan(releaseVersion)) {
                return releaseVersion;
            }
            return null;
        }

        if (currentVersion.isOlderThan(releaseVersion)) {
            return releaseVersion;
        }
        if (betaVersion == null) {
            return null;
        }
        if (currentVersion.isOlderThan(betaVersion)) {
            return betaVersion;
        }
        return null;
    }

    static {
        // Captured once, at class load, including the daylight offset in effect then.
        Calendar cal = Calendar.getInstance();
        zoneOffset = cal.get(Calendar.ZONE_OFFSET) + cal.get(Calendar.DST_OFFSET);
        random = new Random();
    }

    /**
     * Only single-character input gets the extra XOR before fromXorChars.
     */
    private static char[] toXorChars(String s) {
        char[] temp = s.toCharArray();
        if (temp.length == 1) {
            temp[0] ^= 0x1a;
        }
        return temp;
    }

    // Decodes an obfuscated string constant with a repeating five-value XOR key.
    private static String fromXorChars(char[] temp) {
        int n = temp.length;
        for (int i = 0; i < n; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 15;
                    break;
                case 1:
                    key = 61;
                    break;
                case 2:
                    key = 109;
                    break;
                case 3:
                    key = 126;
                    break;
                default:
                    key = 26;
                    break;
            }
            temp[i] ^= key;
        }
        // The array is modified in place and the result is interned.
        return new String(temp).intern();
    }
}
