/*
 * Keeps the app's persistent settings and session data in one encrypted SharedPreferences file,
 * opened once when the object is first touched. The init block assigns the key names, builds a
 * master key and opens the file. The methods and getters then read or write one key, or a fixed
 * group of keys, through the shared sharedPref instance. Credentials, account profile, server
 * URLs, tones and ringtones, download choices and per-room pagination tokens are stored as
 * strings, booleans, ints, longs and string sets. clearCommon drops session tokens, clear also
 * drops identity and account fields, and server URLs are only blanked by resetUrls.
 */
package sa.t2.ibraq.helper

import android.content.SharedPreferences
import android.net.Uri
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKey
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import sa.t2.ibraq.AppController
import sa.t2.ibraq.data.model.Account
import sa.t2.ibraq.data.model.AuthUserCredentials
import sa.t2.ibraq.ibraqEngine.service.RegistrationState

/**
 * Kotlin runs the init block once, on the first access to this object, so AppController.instance
 * must already hold an application context by then or opening the encrypted file fails.
 */
object PreferencesHelper {
    /**
     * Each of these holds the literal key stored in the file. Changing a string in init leaves
     * data saved under the old name unreachable.
     */
    private var COUNTRY_CODE: String
    private var PREF_FCM_TOKEN: String
    private var PREF_IBRAQ_USER_ID: String
    private var PREF_IBRAQ_PACKAGE_NAME: String

    private var PREF_IBRAQ_TOKEN: String
    private var PREF_IBRAQ_DEVICE_ID: String
    private var PREF_IBRAQ_PHONE_NUMBER: String
    private var PREF_IBRAQ_PASSWORD: String
    private var PREF_STREAM_TOKEN: String
    private var PREF_HOME_SERVER: String
    private var PREF_RINGTONE: String
    private var IS_FIRST_TIME: String
    private var NOTIFICATION_DIRECT_CALL_ID: String

    private var NOTIFICATION_GROUP_CALL_ID: String
    private var NOTIFICATION_CONFERENCE_INVITE_ID: String
    private var CONVERSTION_TONE: String
    private var MESSAGE_TONE: String
    private var MESSAGE_GROUP_TONE: String
    private var PREFS_PUSHER_REGISTRATION_STATUS: String
    private var NOTIFICATION_MESSAGE_TONE_URI: String
    private var CALL_RINGTON_URI: String
    private var GROUP_RINGTON_URI: String
    private var GROUP__CALL_RINGTON_URI: String
    private var CONFERENCE_CALL_RINGTON_URI: String
    private var FIRST_TIME_LOGIN: String

    private var IS_HISTORY_SYNC_FINISH: String

    private var IS_NOTIFICATION_DELAYED: String
    private var PROFILE_IMAGE_URL: String
    private var LAST_TAB_OPENED: String

    private var ACCOUNT_ID_SIGNED: String
    private var ACCOUNT_NAME_SIGNED: String
    private var ACCOUNT_NAME_EN_SIGNED: String
    private var ACCOUNT_IMAGE_PROFILE_SIGNED: String

    private var URL_MATRIx_HOME_SERVER: String
    private var URL_MEDIA_SERVER: String
    private var URL_PUSH_MANAGER: String
    private const val URL_HOME_SERVER_HOST = "urlHomeServerHost"

    private var URL_API_INTERFACE: String
    /**
     * Readable from outside so callers can pass it as the type argument of saveMediaDownloadEnable
     * and getMediaDownloadEnable. Only init assigns it.
     */
    var NETWORK_DOWNLAOD: String
        private set
    var MOBILE_DATA_DOWNLAOD: String
        private set
    var IS_SET_NETWORK_DOWNLAOD: String
        private set
    var IS_SET_MOBILE_DATA_DOWNLAOD: String
        private set
    private lateinit var sharedPref: SharedPreferences
    /**
     * Only a prefix: saveBackPaginationToken and getBackPaginationToken append the room id to it,
     * giving one key per room.
     */
    var KEY_BACK_PAGINATION_TOKEN: String
        private set
    init {
        ACCOUNT_ID_SIGNED = "accountIDSigned"
        ACCOUNT_IMAGE_PROFILE_SIGNED = "accountProfileImage"
        ACCOUNT_NAME_EN_SIGNED = "accountNameENSigned"
        ACCOUNT_NAME_SIGNED = "accountNameSigned"
        CALL_RINGTON_URI = "notificationCallRingtoneURI"
        CONFERENCE_CALL_RINGTON_URI = "notificationConferenceCallRingtoneURI"
        CONVERSTION_TONE = "conversation_tone"

        COUNTRY_CODE = "countryCode"
        PREF_FCM_TOKEN = "fcmToken"
        PREF_IBRAQ_USER_ID = "userId"
        // Used as the name of the preferences file itself, not as a key inside it.
        PREF_IBRAQ_PACKAGE_NAME = "sa.t2.preferences"

        PREF_IBRAQ_TOKEN = "ibraqToken"
        PREF_IBRAQ_DEVICE_ID = "deviceID"
        PREF_IBRAQ_PHONE_NUMBER = "phoneNumber"
        PREF_IBRAQ_PASSWORD = "password"
        PREF_STREAM_TOKEN = "streamToken"
        PREF_HOME_SERVER = "homeServer"
        PREF_RINGTONE = "homeServer"
        IS_FIRST_TIME = "firstTime"
        NOTIFICATION_DIRECT_CALL_ID = "notificationDirectCallId"

        NOTIFICATION_GROUP_CALL_ID = "notificationGroupCallId"
        IS_HISTORY_SYNC_FINISH = "isHistorySyncFinish"

        // Notification conference Inivtes

        NOTIFICATION_CONFERENCE_INVITE_ID = "notificationConferenceInviteId"
        CONVERSTION_TONE = "conversation_tone"
        MESSAGE_TONE = "messageTone"
        MESSAGE_GROUP_TONE = "messageGroupTone"
        PREFS_PUSHER_REGISTRATION_STATUS = "PREFS_PUSHER_REGISTRATION_STATUS"
        NOTIFICATION_MESSAGE_TONE_URI = "call_ringtone_uri"
        CALL_RINGTON_URI = "notificationCallRingtoneURI"
        GROUP_RINGTON_URI = "notificationGroupRingtoneURI"

        GROUP__CALL_RINGTON_URI = "notificationGroupCallRingtoneURI"
        CONFERENCE_CALL_RINGTON_URI = "notificationConferenceCallRingtoneURI"
        FIRST_TIME_LOGIN = "firstTimeLogin"
        IS_HISTORY_SYNC_FINISH = "isHistorySyncFinish"
        IS_NOTIFICATION_DELAYED = "isNotificationDelayed"
        PROFILE_IMAGE_URL = "profileImageUrl"
        LAST_TAB_OPENED = "lastTabOpened"
        ACCOUNT_ID_SIGNED = "accountIDSigned"
        ACCOUNT_NAME_SIGNED = "accountNameSigned"
        ACCOUNT_NAME_EN_SIGNED = "accountNameENSigned"
        ACCOUNT_IMAGE_PROFILE_SIGNED = "accountProfileImage"
        URL_MATRIx_HOME_SERVER = "urlMatrixHomeServer"
        URL_MEDIA_SERVER = "urlMediaServer"
        URL_PUSH_MANAGER = "urlPushManager"
        URL_API_INTERFACE = "urlAPIInterface"
        NETWORK_DOWNLAOD = "networkDownload"
        MOBILE_DATA_DOWNLAOD = "mobileDataDownload"

        IS_SET_NETWORK_DOWNLAOD = "isSetNetworkDownload"
        IS_SET_MOBILE_DATA_DOWNLAOD = "isSetMobileDataDownload"
        KEY_BACK_PAGINATION_TOKEN = "keyBackPaginationToken_"


        // The master key wraps the keys EncryptedSharedPreferences uses, so it must be the same on
        // every launch for stored values to stay readable.
        val key = MasterKey.Builder(AppController.instance.applicationContext)
            .setKeyScheme(MasterKey.KeyScheme.AES256_GCM)
            .build()

        // Key names are encrypted with AES-256-SIV, which is deterministic: the same plain key
        // always maps to the same stored entry, so lookups by name keep working. Values use
        // AES-256-GCM.
        sharedPref= EncryptedSharedPreferences.create(
            AppController.instance.applicationContext,
            PREF_IBRAQ_PACKAGE_NAME,
            key,
            EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
            EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM)

    }

    /**
     * apply updates the in-memory map at once and writes to disk in the background, so a
     * getBoolean right after sees the new value.
     */
    fun saveBoolean(type: String, value: Boolean) {
        val editor = sharedPref.edit()
        editor.putBoolean(type, value)
        editor.apply()
    }

    fun saveAccountIdSigned(accountId: String) {
        val editor = sharedPref.edit()
        editor.putString(ACCOUNT_ID_SIGNED, accountId)
        editor.apply()
    }

    fun saveAccountNameSigned(accountName: String) {
        val editor = sharedPref.edit()
        editor.putString(ACCOUNT_NAME_SIGNED, accountName)
        editor.apply()
    }

    fun saveAccountNameENSigned(accountName: String) {
        val editor = sharedPref.edit()
        editor.putString(ACCOUNT_NAME_EN_SIGNED, accountName)
        editor.apply()
    }

    fun saveAccountImageProfileSigned(imageProfile: String) {
        val editor = sharedPref.edit()
        editor.putString(ACCOUNT_IMAGE_PROFILE_SIGNED, imageProfile)
        editor.apply()
    }

    /**
     * Returns null when no id has been saved and also after clear or saveAccount with a null id,
     * because both store an empty string.
     */
    fun getAccountIdSigned(): String? {
        var value = sharedPref.getString(
            ACCOUNT_ID_SIGNED,
            ""
        )
        // Both the empty string and the exact value "2222" are mapped to null. Any other stored
        // id, including blanks such as " ", is returned unchanged.
        if (value.equals("2222") || value?.isEmpty() == true) {
            value = null
        }
        return value
    }

    /**
     * Unlike getAccountIdSigned, this returns the stored id as is, so "" and "2222" come back
     * verbatim.
     */
    val accountIdSignedRaw: String?
        get() = sharedPref.getString(
            ACCOUNT_ID_SIGNED,
            ""
        )

    val accountNameSigned: String?
        get() = sharedPref.getString(
            ACCOUNT_NAME_SIGNED,
            ""
        )

    val accountNameENSigned: String?
        get() = sharedPref.getString(
            ACCOUNT_NAME_EN_SIGNED,
            ""
        )

    val accountImageProfileSigned: String?
        get() = sharedPref.getString(
            ACCOUNT_IMAGE_PROFILE_SIGNED,
            ""
        )

    /**
     * Builds a fresh Account on each read from eight separate keys. The id passes through
     * getAccountIdSigned and may be null, while the four URL getters never return empty because
     * they substitute their defaults.
     */
    val accountInfo: Account
        get() {
            val id = getAccountIdSigned()
            val name = accountNameSigned
            val nameEn = accountNameENSigned
            val image = accountImageProfileSigned
            val apiServerURL = aPIServerURL
            val homeServerURL = matrixHomeServerURL
            val pushManagerURL = matrixPushManagerURL
            val mediaServerURL = matrixMediaServerURL

            return Account(
                accountName = name,
                accountNameEn = nameEn,
                avatarUrl = image,
                id = id,
                apiServerUrl = apiServerURL,
                matrixHostUrl = homeServerURL,
                pushManagerUrl = pushManagerURL,
                mediaServerUrl = mediaServerURL
            )
        }

    /**
     * Null profile fields become empty strings, while null URLs become the same built-in defaults
     * the URL getters use. For example, an Account with only id "42" stores "42", three empty
     * strings and four default URLs.
     */
    fun saveAccount(account: Account) {
        saveAccountIdSigned(account.id.orEmpty())
        saveAccountNameSigned(account.accountName.orEmpty())
        saveAccountNameENSigned(account.accountNameEn.orEmpty())
        saveAccountImageProfileSigned(account.avatarUrl.orEmpty())
        saveMatrixHomeServerURL(account.matrixHostUrl ?: "https://api.example")
        saveMatrixMediaServerURL(account.mediaServerUrl ?: "https://media.example")
        saveMatrixPushManagerURL(
            account.pushManagerUrl ?: "https://push.example/_matrix/push/v1/notify"
        )
        saveAPIServerURL(account.apiServerUrl ?: "https://api.example")
    }

    /**
     * An absent key reads as false. getMediaDownloadEnable relies on this to tell whether a
     * download set was ever saved.
     */
    fun getBoolean(type: String): Boolean {
        return sharedPref.getBoolean(type, false)
    }

    /**
     * The matching "is set" flag is written first, in its own editor, so a later read can tell a
     * saved empty set apart from no choice at all. Any type other than MOBILE_DATA_DOWNLAOD
     * updates the network flag.
     */
    fun saveMediaDownloadEnable(type: String, values: Set<String>) {
        saveBoolean(if (type == MOBILE_DATA_DOWNLAOD) IS_SET_MOBILE_DATA_DOWNLAOD else IS_SET_NETWORK_DOWNLAOD, true)
        val editor = sharedPref.edit()
        editor.putStringSet(type, values)
        editor.apply()
    }

    /**
     * Picks the flag the same way saveMediaDownloadEnable does: only MOBILE_DATA_DOWNLAOD maps to
     * the mobile flag, and every other type maps to the network flag.
     */
    fun getMediaDownloadEnable(type: String): Set<String>? {
        val isSetSelectedDownload = getBoolean(if (type == MOBILE_DATA_DOWNLAOD) IS_SET_MOBILE_DATA_DOWNLAOD else IS_SET_NETWORK_DOWNLAOD)
        // Never saved: the flag is false and the key is absent, so the four-element default is
        // returned. Saved with an empty set: the flag is true and the stored empty set comes back.
        // The empty default only applies if the flag is set but the key was removed.
        val set : Set<String> = if (isSetSelectedDownload) emptySet() else setOf("0", "1", "2","3")
        return sharedPref.getStringSet(
            type,
           set
        )
    }
    /**
     * Resets session tokens, device id, two tone URIs, the pusher state and the history-sync flag.
     * User id, phone, password, home server, account profile, country code and FCM token are kept.
     */
    fun clearCommon() {
        val editor = sharedPref.edit()
        editor.putBoolean(CONVERSTION_TONE, false)
        editor.putInt(PREFS_PUSHER_REGISTRATION_STATUS, 0)
        editor.putString(PREF_STREAM_TOKEN, "")
        editor.putString(PREF_IBRAQ_TOKEN, "")
        editor.putString(PREF_IBRAQ_DEVICE_ID, "")
        editor.putString(NOTIFICATION_MESSAGE_TONE_URI, "")
        editor.putString(CALL_RINGTON_URI, "")
        editor.putBoolean(IS_HISTORY_SYNC_FINISH, false)
        editor.apply()
    }

    /**
     * Does everything clearCommon does and also blanks the identity, credential, account and
     * country fields. isLogin turns false because the token becomes "". Server URLs and download
     * choices are left as they were.
     */
    fun clear() {
        val editor = sharedPref.edit()
        // Writing false here, not removing the key, means getNotificaiotnTone reads false after
        // clear instead of its default of true.
        editor.putBoolean(CONVERSTION_TONE, false)
        editor.putString(COUNTRY_CODE, "")
        editor.putInt(PREFS_PUSHER_REGISTRATION_STATUS, 0)
        // Writing false makes isFirstTime report false after clear, as it does once it has been
        // read.
        editor.putBoolean(IS_FIRST_TIME, false)
        editor.putString(PREF_STREAM_TOKEN, "")
        editor.putString(PREF_FCM_TOKEN, "")
        editor.putString(ACCOUNT_ID_SIGNED, "")
        editor.putString(ACCOUNT_IMAGE_PROFILE_SIGNED, "")
        editor.putString(ACCOUNT_NAME_SIGNED, "")
        editor.putString(ACCOUNT_NAME_EN_SIGNED, "")

        editor.putString(PREF_IBRAQ_USER_ID, "")
        editor.putString(PREF_IBRAQ_TOKEN, "")
        editor.putString(PREF_IBRAQ_DEVICE_ID, "")
        editor.putString(PREF_IBRAQ_PHONE_NUMBER, "")
        editor.putString(PREF_IBRAQ_PASSWORD, "")
        editor.putString(PREF_HOME_SERVER, "")
        editor.putString(NOTIFICATION_MESSAGE_TONE_URI, "")
        editor.putString(CALL_RINGTON_URI, "")
        editor.putBoolean(IS_HISTORY_SYNC_FINISH, false)
        editor.apply()
    }

    /**
     * Read back by getNotificaiotnTone, whose default when the key is absent is true.
     */
    fun saveNotificaitonTone(isCheck: Boolean) {
        val editor = sharedPref.edit()
        editor.putBoolean(CONVERSTION_TONE, isCheck)
        editor.apply()
    }

    fun saveMessageNotificationTone(isCheck: Boolean) {
        val editor = sharedPref.edit()
        editor.putBoolean(MESSAGE_TONE, isCheck)
        editor.apply()
    }

    fun saveMessageGroupNotificationTone(isCheck: Boolean) {
        val editor = sharedPref.edit()
        editor.putBoolean(MESSAGE_GROUP_TONE, isCheck)
        editor.apply()
    }

    fun saveProfilePhotoUrl(imageUrl: String) {
        val editor = sharedPref.edit()
        editor.putString(PROFILE_IMAGE_URL, imageUrl)
        editor.apply()
    }

    /**
     * Nofication Sound
     *
     */
    fun saveNotificationMessageToneURI(toneUri: Uri) {
        val editor = sharedPref.edit()
        editor.putString(
            NOTIFICATION_MESSAGE_TONE_URI,
            toneUri.toString()
        )
        editor.apply()
    }

    /**
     * The Uri is stored as its string form and parsed again by the callRingtoneUri getter.
     */
    fun saveCallRingtoneUri(toneUri: Uri) {
        val editor = sharedPref.edit()
        editor.putString(
            CALL_RINGTON_URI,
            toneUri.toString()
        )
        editor.apply()
    }

    fun saveGroupRingtoneUri(toneUri: Uri) {
        val editor = sharedPref.edit()
        editor.putString(
            GROUP_RINGTON_URI,
            toneUri.toString()
        )
        editor.apply()
    }

    fun saveGroupCallRingtoneUri(toneUri: Uri) {
        val editor = sharedPref.edit()
        editor.putString(
            GROUP__CALL_RINGTON_URI,
            toneUri.toString()
        )
        editor.apply()
    }

    @get:JvmName("getGroupCallRingtoneUri")
    val groupCallRingtoneUri: Uri
        get() {
            // With nothing stored the default "" is parsed, which yields an empty Uri rather than
            // null.
            val uri = sharedPref.getString(
                GROUP__CALL_RINGTON_URI,
                ""
            )
            return Uri.parse(uri)
        }

    fun saveConferenceCallRingtoneUri(toneUri: Uri) {
        val editor = sharedPref.edit()
        editor.putString(
            CONFERENCE_CALL_RINGTON_URI,
            toneUri.toString()
        )
        editor.apply()
    }

    // Save First Time login

    fun saveFirstTimeLogin() {
        val editor = sharedPref.edit()
        // The editor itself is the receiver of systemSeconedTime, and the returned long is stored
        // under FIRST_TIME_LOGIN.
        editor.putLong(FIRST_TIME_LOGIN, editor.systemSeconedTime())
        editor.apply()
    }

    val notificationMessageToneURI: String?
        get() {
            return sharedPref.getString(
                NOTIFICATION_MESSAGE_TONE_URI,
                ""
            )
        }

    /**
     * 0 means no first-login time is stored. The type is nullable, but getLong always returns a
     * value here.
     */
    val firstTimeLogin: Long?
        get() {
            return sharedPref.getLong(FIRST_TIME_LOGIN, 0)
        }

    val callRingtoneUri: Uri
        get() {
            // Returns an empty Uri, not null, when clear or clearCommon has blanked the key or
            // nothing was saved.
            val uri = sharedPref.getString(
                CALL_RINGTON_URI,
                ""
            )
            return Uri.parse(uri)
        }

    fun getGroupRingtoneUri(): Uri {
        val uri = sharedPref.getString(
            GROUP_RINGTON_URI,
            ""
        )
        return Uri.parse(uri)
    }

    val conferenceCallRingtoneUri: Uri?
        get() {
            // Unlike the other ringtone getters, an empty stored value is turned into null, so
            // callers can test for "no conference ringtone chosen".
            val url = Uri.parse(
                sharedPref.getString(
                    CONFERENCE_CALL_RINGTON_URI,
                    ""
                )
            )
            if (url.toString().isEmpty()) {
                return null
            }
            return url
        }

    val profilePhotoUrl: String?
        get() {
            return sharedPref.getString(
                PROFILE_IMAGE_URL,
                ""
            )
        }

    fun saveCountryCode(countryCode: String) {
        val editor = sharedPref.edit()
        editor.putString(COUNTRY_CODE, countryCode)
        editor.apply()
    }

    /**
     * Stores the enum position, not its name. Reordering RegistrationState constants changes what
     * already-stored numbers mean.
     */
    fun savePushManagerRegisterState(state: RegistrationState) {
        val editor = sharedPref.edit()
        editor.putInt(PREFS_PUSHER_REGISTRATION_STATUS, state.ordinal)
        editor.apply()
    }

    fun setHistorySyncFinished(isFinish: Boolean) {
        val editor = sharedPref.edit()
        editor.putBoolean(IS_HISTORY_SYNC_FINISH, isFinish)
        editor.apply()
    }

    val isHistorySyncFinish: Boolean
        get() {

            // Defaults to false, and both clear and clearCommon reset it to false, so history sync
            // runs again after either reset.
            return sharedPref.getBoolean(IS_HISTORY_SYNC_FINISH, false)
        }

    @get:JvmName("getPushManagerRegisterState")
    val pushManagerRegisterState: Int
        get() {
            // Returns the raw ordinal. With nothing stored it equals
            // RegistrationState.UNREGISTRATED.ordinal, and clear and clearCommon write 0.
            return sharedPref.getInt(
                PREFS_PUSHER_REGISTRATION_STATUS,
                RegistrationState.UNREGISTRATED.ordinal
            )
        }

    // Notification conference Inivtes
    fun saveNotificationConferenceInviteID(channelId: String) {
        val editor = sharedPref.edit()
        editor.putString(NOTIFICATION_CONFERENCE_INVITE_ID, channelId)
        editor.apply()
    }

    // get notification tone
    fun getNotificaiotnTone(): Boolean? {
        // Defaults to true when never saved. The Boolean? type never carries null here.
        return sharedPref.getBoolean(CONVERSTION_TONE, true)
    }

    val messageNotificationTone: Boolean?
        get() {
            // Same default of true as the conversation tone. clear does not touch this key, so the
            // choice survives a reset.
            return sharedPref.getBoolean(MESSAGE_TONE, true)
        }

    val messageGroupNotificationTone: Boolean?
        get() {

            return sharedPref.getBoolean(MESSAGE_GROUP_TONE, true)
        }

    // Notification conference Inivtes

    val notificationConferenceInviteID: String?
        get() = sharedPref.getString(
            NOTIFICATION_CONFERENCE_INVITE_ID,
            "CONFERENCE_CALL_INVITE_CHANNEL_ID_V2"
        )

    fun saveLastTabOpen(resId: Int) {
        val editor = sharedPref.edit()
        editor.putInt(LAST_TAB_OPENED, resId)
        editor.apply()
    }

    /**
     * The caller supplies the fallback, so the first launch opens whichever tab the caller names.
     */
    fun getLastTabOpen(defaultId: Int): Int {
        return sharedPref.getInt(LAST_TAB_OPENED, defaultId)
    }

    // Direct call ID

    val directCallID: String?
        get() = sharedPref.getString(
            NOTIFICATION_DIRECT_CALL_ID,
            ""
        )

    // Country Code
    val countryCode: String?
        get() = sharedPref.getString(
            COUNTRY_CODE,
            ""
        )

    val groupCallID: String?
        get() = sharedPref.getString(
            NOTIFICATION_GROUP_CALL_ID,
            ""
        )

    val isFirstTime: Boolean
        get() {
            // Reading this getter has a side effect: the first read returns true and stores false,
            // and every later read returns false. Check it once and keep the result, because a
            // second check in the same flow already sees false.
            val firstTime = sharedPref.getBoolean(IS_FIRST_TIME, true)
            if (firstTime) {
                val editor = sharedPref.edit()
                editor.putBoolean(IS_FIRST_TIME, false)
                editor.apply()
            }
            return firstTime
        }

    /**
     * Login is judged only by a non-empty access token. saveCredentials with an empty token, clear
     * or clearCommon all make this false.
     */
    fun isLogin(): Boolean {
        val token = sharedPref.getString(
            PREF_IBRAQ_TOKEN,
            ""
        )
        return token != ""
    }

    fun setIsNotificaitonDelayed(isDelayed: Boolean) {
        val editor = sharedPref.edit()
        editor.putBoolean(IS_NOTIFICATION_DELAYED, isDelayed)
        editor.apply()
    }

    val isNotificaitonDelayed: Boolean
        get() {
            // An absent key reads as true, so notifications count as delayed until
            // setIsNotificaitonDelayed(false) is called.
            return sharedPref.getBoolean(IS_NOTIFICATION_DELAYED, true)
        }

    /**
     * All six fields go into one editor and are applied together, so a reader never sees a new
     * token paired with an old user id.
     */
    fun saveCredentials(authUserCredentials: AuthUserCredentials) {
        val editor = sharedPref.edit()
        editor.putString(PREF_IBRAQ_USER_ID, authUserCredentials.userId)
        editor.putString(PREF_IBRAQ_TOKEN, authUserCredentials.accessToken)
        editor.putString(PREF_IBRAQ_DEVICE_ID, authUserCredentials.deviceId)
        editor.putString(PREF_IBRAQ_PHONE_NUMBER, authUserCredentials.phoneNumber)
        editor.putString(PREF_IBRAQ_PASSWORD, authUserCredentials.password)
        editor.putString(PREF_HOME_SERVER, authUserCredentials.homeServer)
        editor.apply()
    }

    fun getCredentials(): AuthUserCredentials {
        val userId = sharedPref.getString(
            PREF_IBRAQ_USER_ID,
            ""
        ).orEmpty()
        val password = sharedPref.getString(
            PREF_IBRAQ_PASSWORD,
            ""
        ).orEmpty()
        val phoneNumber = sharedPref.getString(
            PREF_IBRAQ_PHONE_NUMBER,
            ""
        ).orEmpty()
        // This read only feeds isAuth, which uses the same non-empty test as isLogin.
        val token = sharedPref.getString(
            PREF_IBRAQ_TOKEN,
            ""
        )
        val isAuth = token != ""
        val accessToken = sharedPref.getString(
            PREF_IBRAQ_TOKEN,
            ""
        ).orEmpty()
        val deviceID = sharedPref.getString(
            PREF_IBRAQ_DEVICE_ID,
            ""
        ).orEmpty()
        val homeServer = sharedPref.getString(
            PREF_HOME_SERVER,
            ""
        ).orEmpty()
        // The arguments are positional, so their order must match the AuthUserCredentials
        // constructor: userId, homeServer, accessToken, deviceID, isAuth, phoneNumber, password.
        return AuthUserCredentials(
            userId,
            homeServer,
            accessToken,
            deviceID,
            isAuth,
            phoneNumber,
            password
        )
    }

    fun saveStreamToken(token: String) {
        AppLogger.log(TAG, "Save Token Stream")
        val editor = sharedPref.edit()
        editor.putString(PREF_STREAM_TOKEN, token)

        // commit writes to disk synchronously and returns whether the write succeeded, which is
        // logged. Every other save here uses apply, so this call blocks the calling thread until
        // the write ends.
        val isDone: Boolean = editor.commit()
        AppLogger.log(TAG, "Save Token Stream Result:$isDone")
    }

    fun saveRingtone(uri: String) {
        val editor = sharedPref.edit()
        editor.putString(PREF_RINGTONE, uri)
        editor.apply()
    }

    val ringtone: String
        get() = sharedPref.getString(
            PREF_RINGTONE,
            ""
        ).orEmpty()

    val streamToken: String
        get() {
            return sharedPref.getString(
                PREF_STREAM_TOKEN,
                ""
            ).orEmpty()
        }

    fun saveFCMToken(token: String) {
        val editor = sharedPref.edit()
        editor.putString(PREF_FCM_TOKEN, token)
        editor.apply()
    }

    val accessToken: String
        get() {
            return sharedPref.getString(
                PREF_IBRAQ_TOKEN,
                ""
            ).orEmpty()
        }

    val fCMToken: String
        get() {

            return sharedPref.getString(
                PREF_FCM_TOKEN,
                ""
            ).orEmpty()
        }

    val userID: String
        get() {

            return sharedPref.getString(
                PREF_IBRAQ_USER_ID,
                ""
            ).orEmpty()
        }

    val phoneNumber: String
        get() {
            return sharedPref.getString(PREF_IBRAQ_PHONE_NUMBER, "").orEmpty()
        }

    /**
     * Reads the same key as phoneNumber, so the two getters always return the same value.
     */
    val mobileNumber: String
        get() {
            return sharedPref.getString(PREF_IBRAQ_PHONE_NUMBER, "").orEmpty()
        }

    val password: String
        get() {
            return sharedPref.getString(PREF_IBRAQ_PASSWORD, "").orEmpty()
        }


    val matrixHomeServerURL: String
        get() {
            // The default passed to getString only covers an absent key. The isNullOrEmpty check
            // also maps a stored "" to the default, which is what resetUrls and an empty saved URL
            // rely on.
            val url = sharedPref.getString(
                URL_MATRIx_HOME_SERVER,
                "https://api.example"
            )
            return if (url.isNullOrEmpty()) "https://api.example" else url
        }

    val matrixMediaServerURL: String
        get() {
            val url = sharedPref.getString(
                URL_MEDIA_SERVER,
                "https://media.example"
            )
            return if (url.isNullOrEmpty()) "https://media.example" else url
        }
    /**
     * Falls back to the same default as matrixHomeServerURL when nothing non-empty is stored.
     */
    val aPIServerURL: String
        get() {
            val url = sharedPref.getString(
                URL_API_INTERFACE,
                "https://api.example"
            )
            return if (url.isNullOrEmpty()) "https://api.example" else url
        }
    val matrixPushManagerURL: String
        get() {
            val url = sharedPref.getString(
                URL_PUSH_MANAGER,
                "https://push.example/_matrix/push/v1/notify"
            )
            return if (url.isNullOrEmpty()) "https://push.example/_matrix/push/v1/notify" else url
        }
    val matrixMediaHostName: String
        get() {
            val url = matrixMediaServerURL

            return url.substringAfter("//").substringBefore(":")
        }


    fun saveMatrixHomeServerURL(url: String) {
        val editor = sharedPref.edit()
        editor.putString(URL_MATRIx_HOME_SERVER, url)
        editor.apply()
    }

    fun saveMatrixMediaServerURL(url: String) {
        val editor = sharedPref.edit()
        editor.putString(URL_MEDIA_SERVER, url)
        editor.apply()
    }

    fun saveAPIServerURL(url: String) {
        val editor = sharedPref.edit()
        editor.putString(URL_API_INTERFACE, url)
        editor.apply()
    }

    fun saveMatrixPushManagerURL(url: String) {
        val editor = sharedPref.edit()
        editor.putString(URL_PUSH_MANAGER, url)
        editor.apply()
    }

    /**
     * Stores empty strings instead of removing the keys. The four URL getters treat "" as missing
     * and return their defaults, so after this call accountInfo reports the built-in URLs.
     */
    fun resetUrls() {
        saveAPIServerURL("")
        saveMatrixPushManagerURL("")
        saveMatrixMediaServerURL("")
        saveMatrixHomeServerURL("")
    }
        /**
         * Generic string writer for any caller-chosen key. getNameValue reads it back with a
         * caller-chosen default.
         */
        fun saveNameValue(key:String,value:String){
        val editor = sharedPref.edit()
        editor.putString(key, value)
        editor.apply()
        }
    fun saveBackPaginationToken(token:String?,roomId:String){
        val editor = sharedPref.edit()
        // With roomId "!abc:srv" the key becomes "keyBackPaginationToken_!abc:srv". Passing a null
        // token removes the entry, so getBackPaginationToken returns null afterwards.
        editor.putString(KEY_BACK_PAGINATION_TOKEN+roomId, token)
        editor.apply()
    }

    fun getBackPaginationToken(roomId:String):String?{

        // null when no token has been saved for this room, or after a null token was saved.
        return sharedPref.getString(
            KEY_BACK_PAGINATION_TOKEN+roomId,null)
    }
    /**
     * orEmpty only matters if a null comes back. A missing key returns defaultValue, which is ""
     * unless the caller passes another.
     */
    fun getNameValue(key:String,defaultValue:String=""):String{
      return  sharedPref.getString(
            key,
            defaultValue).orEmpty()
    }

    /**
     * The LongArray is stored as a JSON array string. For example, [0, 500, 200] becomes
     * "[0,500,200]".
     */
    fun saveCallVibrateValue(key: String, value: LongArray){
        val gson = Gson()
        val json = gson.toJson(value)
        val editor = sharedPref.edit()
        editor.putString(key, json)
        editor.apply()
    }

    fun getCallVibrateValue(key: String): LongArray?{
        // A missing key yields "", which Gson parses to null, so callers get null when no pattern
        // was saved.
        val json =     sharedPref.getString(
            key,
            "") ?: ""

        val type = object : TypeToken<LongArray?>() {}.type
        // Parses the string back into a LongArray through the TypeToken.
        return Gson().fromJson(json, type)

    }
    /**
     * Prefix for AppLogger messages written by saveStreamToken.
     */
    var TAG: String = "PreferencesHelper: "
        private set

// Vibration keys
    const val VIBRATE_NAME_DIRECT_CALL = "vibrateNameDirectCall"
    /**
     * Key names for vibration settings. The generic methods above accept any key string, so reads
     * and writes of a setting match only when both use the same constant.
     */
    const val VIBRATE_VALUE_DIRECT_CALL = "vibrateValueDirectCall"
    const val VIBRATE_NAME_GROUP_CALL = "vibrateNameGroupCall"
    const val VIBRATE_VALUE_GROUP_CALL = "vibrateValueGroupCall"
    const val VIBRATE_NAME_MESSAGE = "vibrateNameMessage"
    const val VIBRATE_NAME_GROUP = "vibrateNameGroup"

    // Tone keys
    const val TONE_NAME_DIRECT_CALL = "toneNameDirectCall"
    /**
     * Key names for tone settings, intended for the generic key methods such as saveNameValue and
     * getNameValue.
     */
    const val TONE_NAME_GROUP_CALL = "toneNameGroupCall"
    const val TONE_NAME_MESSAGE = "toneNameMessage"
    const val TONE_NAME_GROUP = "toneNameGroup"

    // Light keys
    const val LIGHT_NAME_MESSAGE = "lightNameMessage"
    /**
     * Key names for notification light settings, used the same way as the vibration and tone keys
     * above.
     */
    const val LIGHT_NAME_GROUP = "lightNameGroup"

}
