/*
 * Converts file sizes for display. getSize turns a file's byte length into a whole number of a
 * chosen unit. convertToFileSizeStr takes a size in KB, picks KB, MB or GB, and asks
 * getThreeDigitsFormat how many decimals to print.
 */
package sa.t2.ibraq.helper

import java.io.File

/**
 * Each unit step divides by 1024 with integer division, so the result is truncated; for example,
 * 1,572,864 bytes in MB becomes 1536 and then 1. BY returns length() unchanged.
 */
fun File.getSize(fileSizeUnit: FileSizeUnit): Long {
    var fileSize = length()
    when (fileSizeUnit) {
        FileSizeUnit.BY -> {
        }
        FileSizeUnit.KB -> {
            fileSize /= 1024
        }
        FileSizeUnit.MB -> {
            fileSize /= 1024
            fileSize /= 1024
        }
        FileSizeUnit.GB -> {
            fileSize /= 1024
            fileSize /= 1024
            fileSize /= 1024
        }
    }
    return fileSize
}

// The receiver is a size in KB; it is shown in KB, MB or GB.
fun Float.convertToFileSizeStr(): String {
    val result: String
    val result2: String
    // Values from 1000 up to just under 1024 print as whole KB. Exactly 1024 falls to the final
    // else branch and also prints as "1024 KB".
    if (this >= 1000F && this < 1024F) {
        result = String.format("%.0f", this)
        return "$result KB"
    }
    if (this > 1024F) {
        var fileInGB = this / 1024F
        // The GB branch starts above 1024 × 1024 KB. For example, 2048 KB becomes 2 MB and prints
        // as "2.00 MB".
        if (fileInGB > 1024F) {
            fileInGB /= 1024F
            val format = fileInGB.getThreeDigitsFormat()
            result = String.format(format, fileInGB)
            return "$result GB"
        } else {
            var fileInMB = this / 1024F
            val format = fileInMB.getThreeDigitsFormat()
            result = String.format(format, fileInMB)
            return "$result MB"
        }
    } else {
        var fileInKB = this
        val format = fileInKB.getThreeDigitsFormat()
        result2 = String.format(format, fileInKB)
        return "$result2 KB"
    }
}

// Picks the number of decimals so that small values keep about three significant digits.
fun Float.getThreeDigitsFormat(): String {
    var format = "%.0f"
    // Values of 100 or more, including everything from 1000 up, keep the default of no decimals.
    if (this >= 1000F && this < 1024F) {
        format = "%.0f"
    } else if (this < 1000F) {
        if (this < 10F) {
            format = "%.2f"
        } else if (this < 100F) {
            format = "%.1f"
        }
    }
    return format
}
