/*
 * Formats epoch-millisecond timestamps as chat, last-seen and call-log text, and builds ids and
 * timestamps from the system clock. getTime and getChatLastMessage first decide how far a value is
 * from now. They then end in getLastSeenInTime for recent values or getLastSeenInDate for older
 * ones. Resource strings and the 12- or 24-hour choice come from AppController's application
 * context.
 */
package sa.t2.ibraq.helper

import android.text.format.DateFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.UUID
import sa.t2.ibraq.AppController
import sa.t2.ibraq.R

fun Long.getTime(isMessageInfo: Boolean = false): String {
    val date = Date(this)
    val formatter: SimpleDateFormat = SimpleDateFormat("yy/MM/dd HH:mm:ss")
    // Zero means no value and shows as a dash.
    if (this == 0L) return "-"
    try {
        val now = Date()
        val date2L: Long = (now.time - date.time)
        val date2second = date2L / 1000
        val date2Minute = date2L / (60 * 1000)
        val date2Hour: Long = date2L / (60 * 60 * 1000)
        // Only whole elapsed hours decide. For example, 25 hours ago gives a date, while 24 hours
        // or less, or a future value, gives clock time.
        return if (date2Hour > 24) {
            getLastSeenInDate(isMessageInfo)
        } else {
            getLastSeenInTime()
        }

    } catch (e: ParseException) {
        e.printStackTrace()
    }
    return "-"
}

/**
 * Compares calendar year and day-of-year. Zero yields an empty string, and the calendar day before
 * today counts as yesterday.
 */
fun Long.getChatLastMessage(isMessageInfo: Boolean = false): String {
    val today: Calendar = Calendar.getInstance(Locale.getDefault())
    val lastSeen: Calendar = Calendar.getInstance(Locale.getDefault())
    lastSeen.timeInMillis = this
    // year*1000+dayOfYear gives one comparable number per calendar day. For example, day 45 of
    // 2024 becomes 2024045.
    val todayDate = today.get(Calendar.YEAR) * 1000 + today.get(Calendar.DAY_OF_YEAR)
    val lastSeenDate = lastSeen.get(Calendar.YEAR) * 1000 + lastSeen.get(Calendar.DAY_OF_YEAR)
    // Calendar rolls the year back here, so on January 1 the previous December 31 counts as
    // yesterday.
    today.add(Calendar.DAY_OF_YEAR, -1)
    val yesterdayDate = today.get(Calendar.YEAR) * 1000 + today.get(Calendar.DAY_OF_YEAR)

    return when {
        this == 0L ->
            ""
        todayDate == lastSeenDate ->
            getLastSeenInTime()
        yesterdayDate == lastSeenDate -> {
            AppController.instance.applicationContext.getString(R.string.yesterday_capital)
        }
        else ->
            getLastSeenInDate(isMessageInfo)
    }
}

fun Long.getLastSeenInTime(): String {
    // The pattern follows the device's 24-hour setting, and the default locale supplies the AM/PM
    // text.
    val formatter = SimpleDateFormat(if (is24HourFormat()) "HH:mm" else "hh:mm a", Locale.getDefault())
    val lastSeen = Calendar.getInstance()
    lastSeen.timeInMillis = this
    return formatter.format(lastSeen.time)
}

fun is24HourFormat(): Boolean {
    return DateFormat.is24HourFormat(AppController.instance)
}

fun Long.getLastSeenInDate(withTime: Boolean): String {
    // A three-letter year pattern prints the full year, just as yyyy would.
    val formatter = SimpleDateFormat(if (withTime) "dd/MM/yyy hh:mm a" else "dd/MM/yyy")
    return formatter.format(Date(this))
}

fun Long.getDate(): Date {
    return try {
        val date = Date(this)
        date
    } catch (e: Exception) {
        AppLogger.log("Format Date", "Fail format date for reason->${e.message}")
        Date()
    }

}

fun Long.getDateFormat(): String {
     return SimpleDateFormat("dd/MM/yyy").format(this).toString()
}

fun Long.getCallDateTime(): String {
    // The 12- or 24-hour clock follows the device setting through is24HourFormat.
    val formatter = SimpleDateFormat(if (is24HourFormat()) "dd/MM/yyy HH:mm" else "dd/MM/yyy hh:mm a")
    return formatter.format(this).toString()
}

fun Long.getCallTime(): String {
    val formatter = SimpleDateFormat(if (is24HourFormat()) "HH:mm" else "hh:mm a")
    return formatter.format(this).toString()
}

fun Long.getDateTime(): String {
    val formatter = SimpleDateFormat("yy/MM/dd HH:mm:ss")
    return formatter.format(this).toString()
}

/**
 * Rounds a duration up to whole minutes. 61,000 ms gives 1 minute plus 1 second, so the result is
 * 2. 120,000 ms gives 2. Anything under a minute, including zero, gives 1, and a leftover fraction
 * of a second does not round up.
 */
fun Long.getCallDurationInMinute(): Long {
    val timeInMill = this
    val one_minute: Long = 60 * 1000
    val one_hour = one_minute * 60
    val one_day: Long = one_hour * 24

    val days = timeInMill / one_day
    val hours = (timeInMill % one_day) / one_hour
    val minutes = timeInMill / one_minute
    val seconds = ((timeInMill % one_day) % one_hour) % one_minute / 1000

    if (minutes > 0) {
        return if (seconds in 1..59) minutes + 1 else minutes
    } else {
        return 1
    }
}

/**
 * Joins the non-zero day, hour, minute and second parts, each followed by its resource label and a
 * space. For example, 3,723,000 ms yields 1 hour, 2 minutes and 3 seconds with a trailing space,
 * and zero yields an empty string.
 */
fun Long.getDifferenceTime(): String {
    val timeInMill = this
    val one_minute: Long = 60 * 1000
    val one_hour = one_minute * 60
    val one_day: Long = one_hour * 24

    val days = timeInMill / one_day
    val hours = (timeInMill % one_day) / one_hour
    val minutes = ((timeInMill % one_day) % one_hour) / one_minute
    val seconds = ((timeInMill % one_day) % one_hour) % one_minute / 1000

    var totalTime = ""

    if (days > 0) {
        totalTime = "$days ${AppController.instance.applicationContext.getString(R.string.difference_day)} "
    }

    if (hours > 0) {
        totalTime = totalTime + "$hours ${AppController.instance.applicationContext.getString(R.string.difference_hour)} "
    }

    if (minutes > 0) {
        totalTime = totalTime + "$minutes ${AppController.instance.applicationContext.getString(R.string.difference_minute)} "
    }

    if (seconds > 0) {
        totalTime = totalTime + "$seconds ${AppController.instance.applicationContext.getString(R.string.difference_second)} "
    }
    return totalTime
}

fun Any.systemSeconedTime(): Long = System.currentTimeMillis()

/**
 * A transaction id for a sent event: the current time plus a random suffix, so two sends in the
 * same millisecond still differ.
 */
fun Any.newTransactionId(): String = "${systemSeconedTime()}-${UUID.randomUUID()}"

/**
 * Current Unix time in whole seconds.
 */
fun Any.toTimeStamp(): Long {
    return systemSeconedTime()/1000
}

/**
 * Treats values with fewer than 13 digits as seconds. For example, 1700000000 becomes
 * 1700000000000, while a 13-digit millisecond value passes through unchanged.
 */
fun Long.handleUnixTimeStamp(): Long {
    var currentMillies = this
    try {
        if (currentMillies.toString().length < 13){
            // Timestamp in seconds. Convert it to milliseconds
            currentMillies *= 1000
        }
    } catch (_: Exception) {

    }
    return currentMillies
}
