/*
 * Builds and owns one Matrix session for the signed-in user from credentials saved in preferences.
 * start() must run first: it fills in the credentials, the file-backed data handler and the
 * session, wires the app's event handler into the data handler, starts syncing once the store is
 * ready, and registers push, calls and widgets for that session. Until then the lateinit session
 * is unset, and getSession, the widget lookups and addNetworkEventListener return null or do
 * nothing. updateStreamToken restarts both the background event-stream service and the session's
 * own stream from a newly saved token.
 */
package sa.t2.ibraq.ibraqEngine.service

import android.content.Context
import android.os.Build

import androidx.lifecycle.MutableLiveData
import androidx.preference.PreferenceManager

import com.blankj.utilcode.util.AppUtils

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.matrix.androidsdk.HomeServerConnectionConfig
import org.matrix.androidsdk.MXDataHandler
import org.matrix.androidsdk.MXSession
import org.matrix.androidsdk.call.MXCallsManager
import org.matrix.androidsdk.core.listeners.IMXNetworkEventListener
import org.matrix.androidsdk.data.store.MXFileStore
import org.matrix.androidsdk.data.store.MXStoreListener
import org.matrix.androidsdk.listeners.MXEventListener
import org.matrix.androidsdk.rest.model.WellKnown
import org.matrix.androidsdk.rest.model.WellKnownBaseConfig
import org.matrix.androidsdk.rest.model.login.Credentials
import org.matrix.androidsdk.ssl.UnrecognizedCertificateException

import sa.t2.ibraq.AppController
import sa.t2.ibraq.data.NetworkService
import sa.t2.ibraq.data.ServiceLocator
import sa.t2.ibraq.data.repo.v2.MatrixRepo_v2
import sa.t2.ibraq.data.repo.v2.RoomRepo_v2
import sa.t2.ibraq.db.db.IbraqDatabase
import sa.t2.ibraq.db.enum_.UserStatus
import sa.t2.ibraq.helper.AppLogger
import sa.t2.ibraq.helper.PreferencesHelper
import sa.t2.ibraq.helper.toUri
import sa.t2.ibraq.ibraqEngine.CallsManager
import sa.t2.ibraq.ibraqEngine.handler.TypingState
import sa.t2.ibraq.ibraqEngine.handler.v2.matrixListener.IMatrixEventHandler
import sa.t2.ibraq.ibraqEngine.handler.v2.matrixListener.MXDataHandlerListener
import sa.t2.ibraq.ibraqEngine.handler.v2.matrixListener.MatrixEventHandlerImp
import sa.t2.ibraq.ibraqEngine.widget.WidgetManagerProvider
import sa.t2.ibraq.ibraqEngine.widget.WidgetsManager

/**
 * The context is handed to the session builder, the file store, the push check and the service
 * launcher, so every session this class builds is tied to it.
 */
class MatrixManager(val context: Context, var withStartEventStream: Boolean  = false) {

    val TAG = "Matrix Manager: "
    private lateinit var credentials: Credentials    // An access token & the ID of the user associated with it
    /**
     * Built once, when the manager is constructed, from the preference URL; createHomeServerConfig
     * later attaches credentials to this same object, and the store and session are then built
     * from it.
     */
    val homeServer = HomeServerConnectionConfig.Builder().withHomeServerUri(PreferencesHelper.matrixHomeServerURL?.toUri()).build()  // Configuration for initializing the MatrixSDK
    private lateinit var dataHandler: MXDataHandler
    private lateinit var mXSession: MXSession
    lateinit var pushManager: PushManager
    /**
     * getCallListId hands out this same list object, so callers see and can change the live
     * contents.
     */
    private val callIdsList = arrayListOf<String>()
    val STREAM_TOKEN_KEY = "streamTokenKey"
    private var matrixEventHandler: IMatrixEventHandler? = null
    private var eventHandlerListener: MXDataHandlerListener? = null
    var isLastCallVideo = false
    /**
     * Set to true only by startSession, where it keeps the session stream from being started
     * twice.
     */
    var isEventStreamRunning = false
    val mWidgetManagerProviders = HashMap<String, WidgetManagerProvider>()
    val typingUserLiveData: MutableLiveData<TypingState> = MutableLiveData(TypingState.Released(""))


    /**
     * False both before start() has built a session and when the session reports it is not alive.
     */
    val isSessionConnected: Boolean
        get() = getSession()?.isAlive ?: false

    /**
     * Checks the lateinit field directly, so it turns true as soon as start() or connectSession
     * assigns a session, even before syncing begins.
     */
    val isSessionCreated: Boolean
        get() = this::mXSession.isInitialized

    fun getMatrixEventHandler() = matrixEventHandler

    fun setMatrixEventHandler(handler: IMatrixEventHandler?) {
        matrixEventHandler = handler
    }

    fun getEventHandlerListener() = eventHandlerListener

    fun setEventHandlerListener(listener: MXDataHandlerListener?) {
        eventHandlerListener = listener
    }

    /**
     * Reads the token that updateStreamToken saves, so a restarted stream resumes from the last
     * position that was handed over.
     */
    private fun firstToken() = PreferencesHelper.streamToken

    fun getCallListId(): ArrayList<String> {
        return callIdsList
    }

    /**
     * Duplicate ids are logged and dropped, so each call id appears once and in the order first
     * added; the contains check scans the whole list.
     */
    fun addToCallList(callId: String) {
        AppLogger.log(TAG, "addToCallList() current list $callIdsList and new id $callId")
        if (!callIdsList.contains(callId)) {
            AppLogger.log(TAG, "Add call id to list")
            callIdsList.add(callId)
        } else {
            AppLogger.log(TAG, "CAll id already exist")
        }
    }

    fun clearCallListId() {
        callIdsList.clear()
    }


    fun start() {
        // Credentials must come first: besides returning them, createHomeServerConfig writes them
        // into homeServer, which the store and session below are built from.
        credentials = createHomeServerConfig()
        dataHandler = prepareStore(credentials)
        mXSession = MXSession.Builder(homeServer, dataHandler, context)
            .withFileEncryption(false)
            .withPushServerUrl("")
            .build()//create session
        // The handler's Matrix repository wraps the session just built, so it cannot be created
        // any earlier in this method.
        matrixEventHandler = MatrixEventHandlerImp(
            RoomRepo_v2(IbraqDatabase.getInstance().roomDAO(), NetworkService.makeIbraqService()),
            ServiceLocator.messageRepo_v2,
            ServiceLocator.messageAknRepo,
            MatrixRepo_v2(mXSession, context)
        )
        // matrixEventHandler was assigned on the line above, so the non-null assertion holds at
        // this point.
        eventHandlerListener = MXDataHandlerListener(matrixEventHandler!!)
        addErrorListener(dataHandler)
        val store = mXSession.dataHandler?.store
        // The app's listener is attached only while initial sync is unfinished; if the handler
        // already reports it complete, no listener is added here.
        if (!dataHandler.isInitialSyncComplete) {
            store?.open()
            dataHandler.addListener(eventHandlerListener)
        }

        // A ready store resumes from its saved stream token at once; otherwise the stream starts
        // from onStoreReady. With no store at all, neither branch starts a stream.
        if (store != null && store.isReady) {
            mXSession.startEventStream(store.eventStreamToken)
        } else {
            store?.addMXStoreListener(object : MXStoreListener() {
                override fun onStoreReady(accountId: String?) {
                    super.onStoreReady(accountId)
                    mXSession.startEventStream(store.eventStreamToken)
                }
            })
        }
        store?.open()
        addErrorListener(dataHandler)
        initPushManager()
        initCallManager()
        // Keyed by the session's user id, which is the key getWidgetManagerProvider looks up.
        mWidgetManagerProviders[mXSession.myUserId] = WidgetManagerProvider(mXSession)// add session to widget provider
    }

    private fun createSession() {
    }

    /**
     * The typing, presence and receipt events come through MatrixService's own session; screens
     * call this when they start, and the service runs once.
     */
    fun startEventStream() {
        // Missing phone number, password or device id are sent to the service as empty strings
        // rather than nulls.
        val credentials = PreferencesHelper.getCredentials()
        MatrixService.launcher.startService(context) { intent ->
            intent.putExtra(MatrixService.USER_NAME, credentials.phoneNumber ?: "")
            intent.putExtra(MatrixService.PASSWORD, credentials.password ?: "")
            intent.putExtra(MatrixService.DEVICE_ID, credentials.deviceId ?: "")
            intent.putExtra(MatrixService.DEVICE_NAME, Build.MODEL)
            // Started from the background it must show its notification
            intent.putExtra(MatrixService.SHOW_NOTIFICATION, !AppUtils.isAppForeground())
        }
    }

    /**
     * Uses the token saved in preferences rather than the store's token, and the flag makes later
     * calls only log.
     */
    private fun startSession() {
        AppLogger.log(TAG, "startEventStream():isEventStreamRunning $isEventStreamRunning")
        if (!isEventStreamRunning) {
            val token = firstToken()
            AppLogger.log(TAG, "Set event stream token $token")
            isEventStreamRunning = true
            mXSession.startEventStream(token)
            AppLogger.log(TAG, "Add listener for handle events")
        } else {
            AppLogger.log(TAG, "Already event stream opened")
        }
    }


    /**
     * Stops only the background service; the session's own stream is stopped separately, as
     * updateStreamToken does.
     */
    fun stopEventStream() {
        MatrixService.launcher.stopService(context)
    }

    private fun connectSession(dataStore: MXDataHandler) {
        AppLogger.log(TAG, "connectSession()")
        this.mXSession =
            MXSession.Builder(this.homeServer, dataStore, context).withFileEncryption(false)
                .withPushServerUrl("")
                .build()//create session
        // A zero sync delay and a 3000 ms sync timeout make each sync request return within about
        // three seconds and the next one start at once.
        mXSession.setSyncDelay(0)
        mXSession.setSyncTimeout(3000)
        mWidgetManagerProviders[mXSession.myUserId] = WidgetManagerProvider(mXSession)// add session to widget provider
    }

    private fun createHomeServerConfig(): Credentials {
        val myCredentials = PreferencesHelper.getCredentials()
        var mCredentials = Credentials();
        mCredentials.accessToken = myCredentials.accessToken
        mCredentials.userId = myCredentials.userId
        mCredentials.deviceId = myCredentials.deviceId
        mCredentials.homeServer = myCredentials.homeServer

        val wellKnown = WellKnown()
        val wellKnownBaseConfig = WellKnownBaseConfig()
        wellKnownBaseConfig.baseURL = "https://" + (mCredentials.homeServer ?: "")
        wellKnown.homeServer = wellKnownBaseConfig
        mCredentials.wellKnown = wellKnown
        // Side effect: the shared homeServer config now carries these credentials, which the store
        // and session built from it rely on.
        this.homeServer.credentials = mCredentials

        return mCredentials
    }


    private fun prepareStore(credentials: Credentials): MXDataHandler {
        AppLogger.log(TAG, "prepareStore()")
        val store = MXFileStore(this.homeServer, false, context)
        val dataHandler = MXDataHandler(store, credentials)
        // The store and the handler point at each other, so the back-link is set before the
        // handler is returned.
        store.setDataHandler(dataHandler)
        dataHandler.setLazyLoadingEnabled(true)
        return dataHandler
    }

    /**
     * The open runs on an IO coroutine in a scope that is not cancelled anywhere here, so it can
     * finish after the caller has moved on.
     */
    private fun openStore() {
        AppLogger.log(TAG, "openStore()")
        if (!mXSession.dataHandler.isInitialSyncComplete) {
            CoroutineScope(Dispatchers.IO).launch {
                mXSession.dataHandler.store?.open()
            }
        }
    }

    private fun initSync() {
        if (!mXSession.dataHandler.isInitialSyncComplete) {
            AppLogger.log(TAG, "Add listener when InitialSyncComplete")
            mXSession.dataHandler.addListener(object : MXEventListener() {

                // Once the first full sync lands, calls are registered with the session and
                // presence is published.
                override fun onInitialSyncComplete(toToken: String?) {
                    super.onInitialSyncComplete(toToken)
                    AppLogger.log(TAG, "InitialSyncComplete Success")
                    initCallManager()
                    updateUserPresenceFirstLaunch()
                }

            })
        }
    }

    private fun updateUserPresenceFirstLaunch() {
        val uPref = PreferenceManager.getDefaultSharedPreferences(AppController.getInstance())
        val isLastSeen = uPref.getBoolean("last_seen", true)
        // With the "last_seen" preference on (its default) the user is shown as offline; with it
        // off, the NONE status code is sent instead.
        val status: String = if (!isLastSeen) UserStatus.NONE.code else UserStatus.OFFLINE.code
        mXSession.updateUserPresence(status)
    }

    private fun initPushManager() {
        AppLogger.log(TAG, "initPushManager()")
        this.pushManager = PushManager(AppController.getInstance())
        this.pushManager.deepCheckRegistration(context)

    }

    private fun initCallManager() {
        AppLogger.log(TAG, "initCallManager()")
        MXCallsManager.defaultStunServerUri = null// disable the default stun server
        // Registers this manager's current session, so it must run after the session has been
        // built.
        CallsManager.addSession(mXSession)
    }

    fun addNetworkEventListener(networkEventListener: IMXNetworkEventListener?) {
        // Before start() has run, or for a null listener, the call does nothing.
        if (isSessionCreated && networkEventListener != null) {
            AppLogger.log(TAG, "addNetworkEventListener()")
            mXSession.networkConnectivityReceiver?.addEventListener(networkEventListener)
        }
    }

    private fun addErrorListener(dataHandler: MXDataHandler) {
        AppLogger.log(TAG, "addErrorListener()")
        dataHandler.setRequestNetworkErrorListener(object : MXDataHandler.RequestNetworkErrorListener {

            override fun onConfigurationError(matrixErrorCode: String?) {
                // Only an unknown-token error is acted on, by clearing the app's data; every other
                // error code is ignored.
                when (matrixErrorCode) {
                    "M_UNKNOWN_TOKEN" -> {
                        AppLogger.log(TAG, "Kick Off user")
                        AppController.getInstance().clearData()
                    }
                }
            }

            // Certificate errors are only logged, with no further handling.
            override fun onSSLCertificateError(exception: UnrecognizedCertificateException?) {
                AppLogger.log(TAG, "onSSLCertificateError()")
            }

        })

    }

    /**
     * Order matters: the app listener is detached and dropped, both streams are stopped and the
     * token saved before anything restarts; the listener is not re-attached here.
     */
    fun updateStreamToken(token: String) {
        AppLogger.log(TAG, "updateStreamToken(): $token")
        AppLogger.log(TAG, "pause, stop and catchup token")
        getSession()?.dataHandler?.removeListener(eventHandlerListener) // remove listener
        eventHandlerListener = null
        stopEventStream()
        getSession()?.stopEventStream()
        PreferencesHelper.setIsNotificaitonDelayed(false)
        AppLogger.log(TAG, "Save token to preference")
        PreferencesHelper.saveStreamToken(token)// save new stream token
        AppLogger.log(TAG, "Set event stream token ")

        // After a 2000 ms pause the restart switches to the main dispatcher, writes the token into
        // the store, then restarts the session stream and the service.
        CoroutineScope(Dispatchers.IO).launch {
            AppLogger.log(TAG, "Start delay")
            delay(2000L)
            withContext(Dispatchers.Main) {
                AppLogger.log(TAG, "Start Event Stream")
                getSession()?.dataHandler?.store?.eventStreamToken = token//before start event stream
                getSession()?.startEventStream(token) //start event stream
                startEventStream()
            }
        }

    }

    /**
     * Returns null until start() or connectSession has assigned a session, so callers never hit
     * the uninitialised lateinit field.
     */
    fun getSession(): MXSession? {
        return if (isSessionCreated) mXSession else null
    }

    // Property forms of the getters above, as most callers read them
    @get:JvmName("session") val session get() = getSession()
    @get:JvmName("widgetManager") val widgetManager get() = getWidgetManager()
    @get:JvmName("callListId") val callListId get() = getCallListId()

    /**
     * Null when there is no session or no provider was stored under the current user id; the
     * manager is built with the application context.
     */
    fun getWidgetManager(): WidgetsManager? {
        return getSession()?.let { session ->
            this.getWidgetManagerProvider()?.getWidgetManager(AppController.getInstance().applicationContext)
        }
    }

    /**
     * Looks up the provider registered by start() or connectSession under the current session's
     * user id.
     */
    public fun getWidgetManagerProvider(): WidgetManagerProvider? {
        return if (getSession() != null) {
            this.mWidgetManagerProviders[getSession()?.myUserId]
        } else null
    }

}
