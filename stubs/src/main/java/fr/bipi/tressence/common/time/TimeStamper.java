// Stands in for Treessence's TimeStamper (fr.bipi.tressence.common.time): formats the time stamp of each log line.
package fr.bipi.tressence.common.time;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class TimeStamper {
    private final SimpleDateFormat format;

    public TimeStamper(String pattern, TimeZone timeZone) {
        format = new SimpleDateFormat(pattern, Locale.US);
        format.setTimeZone(timeZone);
    }

    public synchronized String getTimeStamp(long millis) {
        return format.format(new Date(millis));
    }
}
