package sa.t2.ibraq.ibraqEngine.service

import android.content.Context

import org.matrix.androidsdk.core.callback.ApiCallback

import sa.t2.ibraq.helper.AppLogger
import sa.t2.ibraq.helper.PreferencesHelper

/**
 * The device's push registration as the app knows it: registered once it holds an FCM token
 * (kept in PreferencesHelper), unregistered on sign-out. The state is stored with
 * PreferencesHelper.savePushManagerRegisterState.
 */
class PushManager(private val context: Context) {

    val TAG = "PushManager: "

    fun deepCheckRegistration(context: Context) {
        val state =
            if (PreferencesHelper.fCMToken.isEmpty()) RegistrationState.UNREGISTRATED
            else RegistrationState.FCM_REGISTERED
        AppLogger.log(TAG, "deepCheckRegistration(): $state")
        PreferencesHelper.savePushManagerRegisterState(state)
    }

    fun unregister(callback: ApiCallback<Void>?) {
        AppLogger.log(TAG, "unregister()")
        PreferencesHelper.savePushManagerRegisterState(RegistrationState.UNREGISTRATED)
        callback?.onSuccess(null)
    }
}
