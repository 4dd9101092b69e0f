/*
 * Saves and reads each notification channel's settings in an encrypted SharedPreferences file:
 * priority, ringtone URI, vibration pattern and light color, plus the IDs used for message and
 * call notifications. The object opens the file once, in its init block on first access, and gives
 * both message IDs a value from systemSeconedTime() when they are missing. Each public change/get
 * pair maps a ChannelType to a key and writes through a small private helper. Types with no key
 * are skipped on write and get a fixed fallback on read. Writes use apply, so the disk write
 * happens in the background, but later reads in the same process see the new value at once.
 */
package sa.t2.ibraq.services.notificaiton.notification_utils

import android.content.SharedPreferences
import android.graphics.Color
import android.net.Uri
import androidx.core.app.NotificationManagerCompat
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKey
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type
import sa.t2.ibraq.AppController
import sa.t2.ibraq.helper.systemSeconedTime
import sa.t2.ibraq.services.notificaiton.notification_utils.NotificationApp.ChannelType
import sa.t2.ibraq.ui.settings.notification.NotificationSettingsFragment

/**
 * to get and save data in shared perferences for all notification saving settings
 */
object NotificationPref {


    //messages id
    private var NOTIFICATION_GROUP_MESSAGES_ID = "group_messages"
    private var NOTIFICATION_MESSAGE_id = "messages"
    private var NOTIFICATION_CALL_ID = "notification_call_id"
    private var NOTIFICATION_GROUP_CALL_ID = "notification_group_call_id"


    //channel priority
    private var NOTIFICATION_MESSAGE_PRIORITY = "messagesNotificationPriority"
    /**
     * Keys for the direct channel's tone, vibration and light. Each vibrate key holds the JSON
     * string written by saveVibrate.
     */
    private var NOTIFICATION_MESSAGE_TONE_URI = "message_ringtone_uri"
    private var NOTIFICATION_MESSAGE_VIBRATE_VALUE = "message_vibrate_value"
    private var NOTIFICATION_MESSAGE_LIGHT_VALUE = "message_light_value"


    //group
    private var NOTIFICATION_GROUP_PRIORITY = "groupNotificationPriority"
    private var NOTIFICATION_GROUP_TONE_URI = "group_ringtone_uri"
    private var NOTIFICATION_GROUP_VIBRATE_VALUE = "group_vibrate_value"
    private var NOTIFICATION_GROUP_LIGHT_VALUE = "group_light_value"

    //call
    private var NOTIFICATION_CALL_TONE_URI = "call_ringtone_uri"
    private var NOTIFICATION_CALL_VIBRATE_VALUE = "call_vibrate_value"

    //group call
    private var NOTIFICATION_GROUP_CALL_TONE_URI = "group_call_ringtone_uri"
    private var NOTIFICATION_GROUP_CALL_VIBRATE_VALUE = "group_call_vibrate_value"


    //app shared perferences
    private const val PREF_NOTIFICATION_NAME = "sa.t2.preferences.notificaiton"

    //shared perferences
    private lateinit var sharedPref: SharedPreferences

    //get notification shared perferences
    init {
        // Builds or loads the AES256-GCM master key that protects the preference file's own
        // encryption keys.
        val masterKey = MasterKey.Builder(AppController.instance.applicationContext)
                .setKeyScheme(MasterKey.KeyScheme.AES256_GCM)
                .build()

        // Key names are encrypted with AES256-SIV, which is deterministic, so the same name always
        // maps to the same stored key and lookups work. Values are encrypted with AES256-GCM.
        val encryptedSharedPreferences = EncryptedSharedPreferences.create(
                AppController.instance.applicationContext,
                PREF_NOTIFICATION_NAME,
                masterKey, // calculated earlier
                EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
        )

        sharedPref = encryptedSharedPreferences

        // A missing key reads as the "" default, so this seeds the ID only on first run and keeps
        // any ID saved earlier.
        if (sharedPref.getString(NOTIFICATION_GROUP_MESSAGES_ID, "")?.isEmpty() == true) {
            saveGroupMessagesID(systemSeconedTime().toString())
        }

        if (sharedPref.getString(NOTIFICATION_MESSAGE_id, "")?.isEmpty() == true) {
            saveMessagesID(systemSeconedTime().toString())
        }

    }


    /**
     * store group message id
     */
    fun saveGroupMessagesID(id: String) {
        val editor = sharedPref.edit()
        editor.putString(NOTIFICATION_GROUP_MESSAGES_ID, id)
        editor.apply()
    }

    fun saveMessagesID(id: String) {
        val editor = sharedPref.edit()
        editor.putString(NOTIFICATION_MESSAGE_id, id)
        editor.apply()
    }

    /**
     * Returns "" only if nothing was saved, which init normally prevents by seeding this ID.
     */
    fun getGroupMessagesID(): String? {
        return sharedPref.getString(NOTIFICATION_GROUP_MESSAGES_ID, "")
    }

    fun saveCallID(id: String) {
        val editor = sharedPref.edit()
        editor.putString(NOTIFICATION_CALL_ID, id)
        editor.apply()
    }

    /**
     * Unlike the message IDs, the call ID is not seeded in init and reads as "" until saveCallID
     * is called.
     */
    fun getCallID(): String? {
        return sharedPref.getString(NOTIFICATION_CALL_ID, "")
    }

    fun saveGroupCallId(id: String) {
        val editor = sharedPref.edit()
        editor.putString(NOTIFICATION_GROUP_CALL_ID, id)
        editor.apply()
    }

    fun getGroupCallId(): String? {
        return sharedPref.getString(NOTIFICATION_GROUP_CALL_ID, "")
    }




    /**
     * Only the direct and group message channels keep a priority. Other types are ignored here
     * because getChannelPriority returns fixed values for them.
     */
    fun changeChannelPriority(channelType: ChannelType, priority: Int) {
        when (channelType) {
            ChannelType.DirectNotificationChannel -> {
                savePriority(NOTIFICATION_MESSAGE_PRIORITY, priority)
            }
            ChannelType.GroupNotificationChannel -> {
                savePriority(NOTIFICATION_GROUP_PRIORITY, priority)
            }
            else -> {
            }
        }
    }

    private fun savePriority(preId: String, priority: Int) {
        val editor = sharedPref.edit()
        editor.putInt(preId, priority)
        editor.apply()
    }

    private fun saveRingtone(preId: String, toneUri: String) {
        val editor = sharedPref.edit()
        editor.putString(preId, toneUri)
        editor.apply()
    }


    /**
     * Stored priorities default to IMPORTANCE_HIGH. Call and group-call channels are always HIGH,
     * summary is LOW, and any other type is NONE.
     */
    fun getChannelPriority(channelType: ChannelType): Int {
        return when (channelType) {
            ChannelType.DirectNotificationChannel -> {
                sharedPref.getInt(NOTIFICATION_MESSAGE_PRIORITY, NotificationManagerCompat.IMPORTANCE_HIGH)
            }
            ChannelType.GroupNotificationChannel -> {
                sharedPref.getInt(NOTIFICATION_GROUP_PRIORITY, NotificationManagerCompat.IMPORTANCE_HIGH)

            }
            ChannelType.CallNotificationChannel -> {
                NotificationManagerCompat.IMPORTANCE_HIGH

            }
            ChannelType.GroupCallNotificationChannel -> {
                NotificationManagerCompat.IMPORTANCE_HIGH
            }
            ChannelType.SummaryNotificationChannel -> {
                NotificationManagerCompat.IMPORTANCE_LOW

            }
            else -> {
                NotificationManagerCompat.IMPORTANCE_NONE
            }
        }
    }

    /**
     * Returns null for a supported channel with no saved tone, but "" for any other type, so
     * callers must handle both null and empty.
     */
    fun getChannelRingtone(channelType: ChannelType): String? {
        return when (channelType) {
            ChannelType.DirectNotificationChannel -> {
                sharedPref.getString(NOTIFICATION_MESSAGE_TONE_URI, null)

            }
            ChannelType.GroupNotificationChannel -> {
                sharedPref.getString(NOTIFICATION_GROUP_TONE_URI, null)
            }
            ChannelType.CallNotificationChannel -> {
                sharedPref.getString(NOTIFICATION_CALL_TONE_URI, null)
            }
            ChannelType.GroupCallNotificationChannel -> {
                sharedPref.getString(NOTIFICATION_GROUP_CALL_TONE_URI, null)
            }
            else -> {
                ""
            }
        }

    }

    /**
     * The Uri is stored as its toString() form, so callers need to parse the returned string back
     * with Uri.parse if they want a Uri.
     */
    fun changeRingtone(channelType: ChannelType, toneUri: Uri) {
        when (channelType) {
            ChannelType.DirectNotificationChannel -> {
                saveRingtone(NOTIFICATION_MESSAGE_TONE_URI, toneUri.toString())
            }
            ChannelType.GroupNotificationChannel -> {
                saveRingtone(NOTIFICATION_GROUP_TONE_URI, toneUri.toString())
            }
            ChannelType.CallNotificationChannel -> {
                saveRingtone(NOTIFICATION_CALL_TONE_URI, toneUri.toString())
            }
            ChannelType.GroupCallNotificationChannel -> {
                saveRingtone(NOTIFICATION_GROUP_CALL_TONE_URI, toneUri.toString())
            }
            else -> {
            }
        }

    }


    /**
     * Each of the four supported channel types has its own key. The summary channel and any other
     * type are ignored.
     */
    fun changeVibrate(channelType: ChannelType, value: LongArray) {
        when (channelType) {
            ChannelType.DirectNotificationChannel -> {
                saveVibrate(NOTIFICATION_MESSAGE_VIBRATE_VALUE, value)
            }
            ChannelType.GroupNotificationChannel -> {
                saveVibrate(NOTIFICATION_GROUP_VIBRATE_VALUE, value)

            }
            ChannelType.CallNotificationChannel -> {

                saveVibrate(NOTIFICATION_CALL_VIBRATE_VALUE, value)
            }
            ChannelType.GroupCallNotificationChannel -> {
                saveVibrate(NOTIFICATION_GROUP_CALL_VIBRATE_VALUE, value)

            }
            else -> {
            }
        }
    }

    private fun saveVibrate(key: String, value: LongArray) {
        //convert the long array to json
        val jsonPadding = Gson().toJson(value)
        val editor = sharedPref.edit()
        editor.putStringSet(key, value.map { it.toString() }.toSet())
        // This JSON string is the value that getVibrate reads back and parses.
        editor.putString(key, jsonPadding)
        editor.apply()
    }


    /**
     * Returns null for a supported channel whose pattern was never saved, except for group calls,
     * and an empty array for unsupported types.
     */
    fun getChannelVibration(channelType: ChannelType): LongArray? {
        return when (channelType) {
            ChannelType.DirectNotificationChannel -> {
                getVibrate(NOTIFICATION_MESSAGE_VIBRATE_VALUE)

            }
            ChannelType.GroupNotificationChannel -> {
                getVibrate(NOTIFICATION_GROUP_VIBRATE_VALUE)

            }
            ChannelType.CallNotificationChannel -> {
                getVibrate(NOTIFICATION_CALL_VIBRATE_VALUE)

            }
            ChannelType.GroupCallNotificationChannel -> {
                val vibrate = getVibrate(NOTIFICATION_GROUP_CALL_VIBRATE_VALUE)
                //return long vibration if vibration list is not set
                if (vibrate == null || vibrate.isEmpty()) {
                    // A group call with no saved pattern, or an empty one, falls back to the LONG
                    // pattern from NotificationSettingsFragment.
                    NotificationSettingsFragment.VibrationPattern.LONG.code
                } else {
                    vibrate
                }
            }
            else -> {
                LongArray(0)
            }
        }


    }

    private fun getVibrate(key: String): LongArray? {
        // A missing key becomes "". Gson returns null for empty input, so an unset pattern yields
        // null rather than throwing.
        var jsonPadding: String = sharedPref.getString(key, null) ?: ""

        //convert the json data to a long array
        val gson = Gson()
        // The TypeToken carries the LongArray type into fromJson, so "[0,500]" parses to
        // longArrayOf(0, 500).
        val itemType: Type = object : TypeToken<LongArray?>() {}.type
        return gson.fromJson<LongArray>(jsonPadding, itemType)
    }


    /**
     * Only the direct and group message channels keep a light color. Calls for other types write
     * nothing.
     */
    fun changeChannelColor(channelType: ChannelType, color: Int) {
        when (channelType) {
            ChannelType.DirectNotificationChannel -> {
                saveColor(NOTIFICATION_MESSAGE_LIGHT_VALUE, color)
            }
            ChannelType.GroupNotificationChannel -> {

                saveColor(NOTIFICATION_GROUP_LIGHT_VALUE, color)
            }
            else -> {

            }
        }

    }

    private fun saveColor(colorId: String, color: Int) {
        val editor = sharedPref.edit()
        editor.putInt(colorId, color)
        editor.apply()
    }

    /**
     * Unset colors default to Color.parseColor("#800080"). Unsupported types return 0. The return
     * type is nullable, but this method never returns null.
     */
    fun getChannelLight(channelType: ChannelType): Int? {

        return when (channelType) {
            ChannelType.DirectNotificationChannel -> {
                sharedPref.getInt(NOTIFICATION_MESSAGE_LIGHT_VALUE, Color.parseColor("#800080"))
            }
            ChannelType.GroupNotificationChannel -> {
                sharedPref.getInt(NOTIFICATION_GROUP_LIGHT_VALUE, Color.parseColor("#800080"))

            }
            else -> {
                0
            }
        }
    }

    fun getMessagesID(): String? {
        // The default here is "0", while getGroupMessagesID uses "". Both are normally replaced by
        // the value init seeds.
        return sharedPref.getString(NOTIFICATION_MESSAGE_id, "0")
    }


}
