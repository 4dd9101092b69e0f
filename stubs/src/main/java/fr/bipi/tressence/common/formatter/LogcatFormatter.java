// Stands in for Treessence's LogcatFormatter (fr.bipi.tressence.common.formatter): formats a log line as "time P/tag: message".
package fr.bipi.tressence.common.formatter;

import fr.bipi.tressence.common.time.TimeStamper;

import java.util.TimeZone;

public class LogcatFormatter {
    public static final LogcatFormatter INSTANCE = new LogcatFormatter();

    private static final String PRIORITIES = "??VDIWEA";

    private TimeStamper timeStamper = new TimeStamper("MM-dd HH:mm:ss:SSS", TimeZone.getDefault());

    public void setTimeStamper(TimeStamper timeStamper) {
        this.timeStamper = timeStamper;
    }

    public String format(int priority, String tag, String message) {
        char p = priority >= 0 && priority < PRIORITIES.length() ? PRIORITIES.charAt(priority) : '?';
        return timeStamper.getTimeStamp(System.currentTimeMillis()) + " " + p + "/" + (tag == null ? "" : tag)
                + ": " + message + "\n";
    }
}
