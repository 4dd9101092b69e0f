/*
 * Extracts phone numbers from user identifiers and normalises them to bare digits. The
 * international variant reformats valid numbers to E.164, using the stored country code as the
 * default region, before stripping separators.
 */
@file:JvmName("StringKt")

package sa.t2.ibraq.ibraqEngine.helper

import android.content.Context

import io.michaelrocks.libphonenumber.android.PhoneNumberUtil

import sa.t2.ibraq.helper.PreferencesHelper

fun String.getMobileNumber(): String {
    var mobile: String = this
    mobile = if (isUserIdFormat()) {
        // Takes the text between the first underscore and the colon, so "@user_123:host" gives
        // "123".
        mobile.substringAfter("_").substringBefore(":")
    } else {
        if (mobile.startsWith("user_")) {
            mobile.substringAfter("user_")
        } else {
            mobile
        }
    }
    return mobile
}

fun String.isUserIdFormat(): Boolean {
    return this.contains("@user")
}

fun String.normaliseMobileNumber(): String {
    var phoneNumber = this.replace("-", "")
    phoneNumber = phoneNumber.replace("+", "")
    phoneNumber = phoneNumber.replace(" ", "")
    if (phoneNumber.startsWith("00")) {
        // Only one leading "00" is removed, so "+00 44-1" becomes "441".
        phoneNumber = phoneNumber.removeRange(0, 2).toString()
    }
    return phoneNumber
}

fun String.normaliseMobileNumberWithInternational(context: Context): String {
    return try {
        val phoneUtil = PhoneNumberUtil.createInstance(context)
        val number = phoneUtil.parse(this, PreferencesHelper.countryCode)

        if (phoneUtil.isValidNumber(number)) {
            val formattedPhoneNumber = phoneUtil.format(number, PhoneNumberUtil.PhoneNumberFormat.E164)
            // E.164 output begins with "+", which normaliseMobileNumber strips.
            formattedPhoneNumber.normaliseMobileNumber()
        } else {
            this.normaliseMobileNumber()
        }
    } catch (e: Exception) {
        // Parse failures fall back to plain normalising.
        e.printStackTrace()
        this.normaliseMobileNumber()
    }
}
