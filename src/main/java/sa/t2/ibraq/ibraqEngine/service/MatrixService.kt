/*
 * Runs a Matrix client inside an Android service. Each start command can first move the service
 * into the foreground, then logs in with the user name, password and device fields from the
 * intent. A successful login saves converted credentials to preferences, and createSession reads
 * them back to build an in-memory store, a data handler and an MXSession, then starts its event
 * stream. The home server config is built once from the saved URL when the service object is made,
 * and gets credentials on both login and session creation. Bound clients reach this same instance
 * through MatrixBinder.
 */
package sa.t2.ibraq.ibraqEngine.service

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Intent
import android.os.Binder
import android.os.Build
import android.os.IBinder
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import org.matrix.androidsdk.HomeServerConnectionConfig
import org.matrix.androidsdk.MXDataHandler
import org.matrix.androidsdk.MXSession
import org.matrix.androidsdk.core.callback.ApiCallback
import org.matrix.androidsdk.core.model.MatrixError
import org.matrix.androidsdk.data.store.MXMemoryStore
import org.matrix.androidsdk.rest.client.LoginRestClient
import org.matrix.androidsdk.rest.model.WellKnown
import org.matrix.androidsdk.rest.model.WellKnownBaseConfig
import org.matrix.androidsdk.rest.model.login.Credentials
import sa.t2.ibraq.AppController
import sa.t2.ibraq.R
import sa.t2.ibraq.helper.PreferencesHelper
import sa.t2.ibraq.helper.toUri
import sa.t2.ibraq.ibraqEngine.converter.toAuthUserCredentials
import sa.t2.ibraq.ibraqEngine.handler.handleEvents
import sa.t2.ibraq.services.notificaiton.NotificationUtil
import sa.t2.ibraq.util.ForegroundServiceLauncher

class MatrixService : Service() {
    /**
     * Intent extra keys read by onStartCommand; callers must fill the start intent under these
     * exact names.
     */
    companion object {
        val USER_NAME = "userName"
        val PASSWORD = "password"
        val DEVICE_NAME = "deviceName"
        val DEVICE_ID = "deviceId"
        val SHOW_NOTIFICATION = "showNotification"

        val launcher = ForegroundServiceLauncher(MatrixService::class.java)
    }

    var mMXSession: MXSession? = null
    val localBinder: IBinder = MatrixBinder()
    /**
     * Built during construction from PreferencesHelper.matrixHomeServerURL, so a URL saved
     * afterwards is only used by a new service instance.
     */
    var homeServerConnectionConfig: HomeServerConnectionConfig? = initHomeServer()
    val context = AppController.getInstance()

    override fun onCreate() {
        super.onCreate()
        launcher.onServiceCreated(this)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // A null intent, as on a sticky restart, reads as false, so no foreground notification is
        // posted then.
        val showNotification = intent?.getBooleanExtra(SHOW_NOTIFICATION, false) ?: false
        if (showNotification) {
            showNotification()
        }
        // Missing extras become empty strings, and login is still called with them.
        val userName = intent?.getStringExtra(USER_NAME) ?: ""
        val password = intent?.getStringExtra(PASSWORD) ?: ""
        val deviceId = intent?.getStringExtra(DEVICE_ID) ?: ""
        val deviceName = intent?.getStringExtra(DEVICE_NAME) ?: ""
        login(userName, password, deviceId, deviceName)
        return START_STICKY_COMPATIBILITY
    }

    private fun showNotification() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(
                "Ibraq_Messages",
                "Ibraq_Messages",
                NotificationManager.IMPORTANCE_DEFAULT
            )
            // The channel must exist before startForeground on API 26 and above, because the
            // notification below refers to it by id.
            NotificationUtil.notificationManager.createNotificationChannel(channel)
        }
        startForeground(
            101, NotificationCompat.Builder(NotificationUtil.context, "Ibraq_Messages")
                .setContentTitle("")
                .setContentText("")
                .setSmallIcon(R.drawable.ic_logo)
                .setColor(ContextCompat.getColor(NotificationUtil.context, R.color.colorAccent))
                .build()
        )
    }

    override fun onBind(intent: Intent?): IBinder? {
        return localBinder
    }

    override fun onUnbind(intent: Intent?): Boolean {
        return super.onUnbind(intent)
    }

    override fun onRebind(intent: Intent?) {
        super.onRebind(intent)
    }

    override fun onDestroy() {
        // Stop the event stream before dropping the reference, so no sync keeps running for a
        // destroyed service.
        mMXSession?.stopEventStream()
        mMXSession = null
        super.onDestroy()
    }

    inner class MatrixBinder : Binder() {
        /**
         * Lets a bound component call login or createSession directly on this running instance.
         */
        fun getService(): MatrixService {
            return this@MatrixService
        }
    }

    fun login(
        phoneNumber: String, password: String,
        deviceId: String, deviceName: String
    ) {

        val loginRestClient = LoginRestClient(homeServerConnectionConfig)
        loginRestClient.loginWithUser(
            phoneNumber, password, deviceName, deviceId,
            object : ApiCallback<Credentials> {
                override fun onSuccess(info: Credentials?) {
                    // A null result is ignored. Otherwise the converted credentials are saved
                    // first, because createSession reads them back from preferences rather than
                    // taking info.
                    info?.let {
                        val credentials =
                            info.toAuthUserCredentials(phoneNumber, password)
                        PreferencesHelper.saveCredentials(credentials)
                        homeServerConnectionConfig?.credentials = info
                        createSession()
                    }
                }

                override fun onNetworkError(e: Exception?) {}
                override fun onUnexpectedError(e: Exception?) {}
                override fun onMatrixError(e: MatrixError?) {}
            })
    }

    private fun initHomeServer(): HomeServerConnectionConfig? {
        return HomeServerConnectionConfig.Builder()
            .withHomeServerUri(PreferencesHelper.matrixHomeServerURL?.toUri())
            .build()
    }

    fun createSession() {

        val credentials = PreferencesHelper.getCredentials()
        // Rebuild SDK credentials from the saved copy, so a session can be created without a fresh
        // login.
        val matrixCredentials = Credentials()
        matrixCredentials.accessToken = credentials.accessToken
        matrixCredentials.userId = credentials.userId
        matrixCredentials.deviceId = credentials.deviceId
        matrixCredentials.homeServer = credentials.homeServer
        val wellKnown = WellKnown()
        val baseConfig = WellKnownBaseConfig()
        baseConfig.baseURL = "https://" +
                (if (matrixCredentials.homeServer != null) matrixCredentials.homeServer else "")
        wellKnown.homeServer = baseConfig
        matrixCredentials.wellKnown = wellKnown
        homeServerConnectionConfig?.credentials = matrixCredentials
        val memoryStore = MXMemoryStore(
            matrixCredentials,
            context
        )
        // Resume from the last saved stream token instead of starting the sync from nothing.
        memoryStore.eventStreamToken = PreferencesHelper.streamToken
        val dataHandler = MXDataHandler(memoryStore, matrixCredentials)
        dataHandler.setLazyLoadingEnabled(false)
        connectSession(dataHandler, memoryStore)
    }

    private fun connectSession(dataHandler: MXDataHandler, store: MXMemoryStore) {
        // Stop any earlier session's stream before replacing it, so repeated logins do not leave
        // two streams running.
        mMXSession?.stopEventStream()
        mMXSession = MXSession.Builder(
            homeServerConnectionConfig ?: throw NullPointerException(), dataHandler,
            context
        )
            .build()
        // The store is opened, event handlers are attached and the stream is started only while
        // initial sync is still incomplete; otherwise the new session is built but not started
        // here.
        if (mMXSession?.dataHandler?.isInitialSyncComplete == false) {
            mMXSession?.dataHandler?.store?.open()
            mMXSession?.dataHandler?.handleEvents()
            mMXSession?.startEventStream(store.eventStreamToken)
        }
    }
}
