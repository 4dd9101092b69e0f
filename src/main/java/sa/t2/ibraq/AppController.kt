/*
 * Starts and wires up the process-wide services when the app process is created, and keeps a
 * static reference to the Application so other code can reach them. Nearly all setup runs in one
 * guarded block in onCreate, in an order where crash reporting comes before the exception chain
 * and the Matrix manager and API service come before code that uses them. It also watches the
 * whole process's foreground and background transitions to queue presence updates through
 * WorkManager, and offers a logout path that wipes stored data and returns to the login screen. It
 * also supplies Coil with an image loader that can decode video frames.
 */
package sa.t2.ibraq

import android.app.Application
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.Uri
import android.os.CountDownTimer

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.work.Configuration
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager

import coil.ImageLoader
import coil.ImageLoaderFactory
import coil.fetch.VideoFrameFileFetcher
import coil.fetch.VideoFrameUriFetcher

import com.aghajari.emojiview.AXEmojiManager
import com.aghajari.emojiview.emoji.iosprovider.AXIOSEmojiProvider
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.NetworkUtils
import com.facebook.drawee.backends.pipeline.Fresco
import com.google.firebase.FirebaseApp
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.t2.ibraqdownloadmanager.IbraqDownloadManager
import com.t2.reportissue.ReportIssue

import java.io.File
import java.io.PrintWriter
import java.io.StringWriter
import java.util.HashMap

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.ConflatedBroadcastChannel
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex

import sa.t2.ibraq.data.NetworkService
import sa.t2.ibraq.data.apiService.IbraqAPIService
import sa.t2.ibraq.data.repo.MatrixRepo
import sa.t2.ibraq.db.db.IbraqDatabase
import sa.t2.ibraq.db.enum_.UserStatus
import sa.t2.ibraq.helper.AppLogger
import sa.t2.ibraq.helper.PreferencesHelper
import sa.t2.ibraq.helper.countDowan
import sa.t2.ibraq.helper.remoteDebug.BugSnagHelper
import sa.t2.ibraq.ibraqEngine.handler.VOIPNotificationUtils
import sa.t2.ibraq.ibraqEngine.service.MatrixManager
import sa.t2.ibraq.services.SendMessageHandler
import sa.t2.ibraq.services.ThreadUtils
import sa.t2.ibraq.services.notificaiton.NotificationUtil
import sa.t2.ibraq.services.notificaiton.notification_utils.CallNotification
import sa.t2.ibraq.services.notificaiton.notification_utils.DirectMessageNotification
import sa.t2.ibraq.services.notificaiton.notification_utils.GroupCallNotification
import sa.t2.ibraq.services.notificaiton.notification_utils.GroupMessageNotification
import sa.t2.ibraq.services.notificaiton.notification_utils.SummaryNotification
import sa.t2.ibraq.services.worker.UpdatePresenceWorker
import sa.t2.ibraq.ui.emoji.UI
import sa.t2.ibraq.ui.login.LoginActivity
import sa.t2.ibraq.util.CachePool

/**
 * Being a LifecycleObserver lets it receive the process lifecycle events below, and implementing
 * ImageLoaderFactory makes Coil build its shared loader through newImageLoader.
 */
class AppController : Application(), LifecycleObserver, ImageLoaderFactory {

    companion object {
        /**
         * Set only in onCreate, so reading it before then throws
         * UninitializedPropertyAccessException.
         */
        lateinit var instance: AppController
            private set

        private fun setInstance(instance: AppController) {
            this.instance = instance
        }

        /**
         * The lateinit property already compiles to a JVM getter named getInstance, so this
         * function is renamed to requireInstance on the JVM to avoid a signature clash; Kotlin
         * callers still write getInstance().
         */
        @JvmName("requireInstance")
        fun getInstance(): AppController {
            return this.instance
        }
    }

    /**
     * Built on first access; the call in onCreate forces that to happen during startup.
     */
    val matrixRepo: MatrixRepo by lazy { MatrixRepo() }

    var apiService: IbraqAPIService? = null
    var connectivityManager: ConnectivityManager? = null
    /**
     * Stays null when no user is logged in at startup, because initMatrixManager then creates
     * nothing.
     */
    var matrixManager: MatrixManager? = null
        private set
    var reportIssue: ReportIssue? = null

    val mutex = Mutex()

    /**
     * Begins as false, and nothing in this class ever posts true.
     */
    var isNetworkConnected: MutableLiveData<Boolean> = MutableLiveData(false)
    var isAppInForeground: Boolean = false

    val TAG = "AppController: "

    /**
     * Created at most once, under the lock object below, so concurrent calls cannot start two
     * timers.
     */
    private var delayNotificationHeadsup: CountDownTimer? = null
    private val delayNotificationHeadsupSynchronized = Any()

    override fun onTerminate() {
        super.onTerminate()
    }

    override fun onCreate() {
        super.onCreate()
        setInstance(this)
        // This sits before the try block, so an exception here is not caught by the handler at the
        // end of onCreate.
        WorkManager.initialize(this, Configuration.Builder().build())
        connectivityManager =
            applicationContext?.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

        // All steps share one try, so an exception in any step skips every step after it and is
        // only logged.
        try {
            AppLogger.init()
            ThreadUtils.init()
            CachePool.cacheContact()
            // Runs before catchAllExceptions, so any handler installed here becomes the previous
            // handler that the catcher forwards to.
            initRemoteDebug()
            // Replaces the default handler but keeps the earlier one; uncaught exceptions after
            // this are written to AppLogger and then passed to any handler installed before this
            // point.
            catchAllExceptions()
            initShake()
            initMatrixManager(false)
            apiService = NetworkService.makeIbraqService()

            // The metadata string is captured once here; updateUserMetaData must be called to
            // refresh it after the preferences change.
            reportIssue = ReportIssue.Builder()
                .application(this)
                .receiverEmail("issues@reports.example")
                .userMetaData(getUserMetaDataLog())
                .dbPath(applicationContext?.getDatabasePath("Ibraq.db")?.path ?: "")
                .logsPath(AppLogger.fileLogPath.absolutePath)
                .start()


            // Start IbraqDownloadManager
            IbraqDownloadManager.Builder(applicationContext).dirName("Ibraq").build()
            //start sending messages
            SendMessageHandler.start(applicationContext)
            // The companion instance is this same object, and this first access creates the lazy
            // repository.
            AppController.getInstance().matrixRepo.updateAccountWidgetWithStreamToke()


            // Init EmojiView for Message footer
            AXEmojiManager.install(this, AXIOSEmojiProvider(applicationContext))
            UI.loadTheme()
            UI.mEmojiView = true
            UI.mFooterView = true

            //is use to listener app background and foreground to send presence status
            ProcessLifecycleOwner.get().lifecycle.addObserver(this)

            NotificationUtil.run()
            VOIPNotificationUtils.createNotificationChannels(this)
            // Channels exist only from API 26, so older versions skip this step.
            initNotificationChannel()


            Fresco.initialize(this)

            // Tells Apache POI to use the Aalto StAX factories for XML input, output and events;
            // these properties are not set if any earlier step threw.
            System.setProperty(
                "org.apache.poi.javax.xml.stream.XMLInputFactory",
                "com.fasterxml.aalto.stax.InputFactoryImpl"
            );
            System.setProperty(
                "org.apache.poi.javax.xml.stream.XMLOutputFactory",
                "com.fasterxml.aalto.stax.OutputFactoryImpl"
            );
            System.setProperty(
                "org.apache.poi.javax.xml.stream.XMLEventFactory",
                "com.fasterxml.aalto.stax.EventFactoryImpl"
            );

        } catch (e: Exception) {
            AppLogger.logException(e)

        }


    }

    fun updateUserMetaData() {
        reportIssue?.updateUserMetaData(getUserMetaDataLog())
    }

    private fun initNotificationChannel() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            // Create the default notification channels.
            SummaryNotification().createChannel()
            DirectMessageNotification().createChannel()
            GroupMessageNotification().createChannel()
            CallNotification().createChannel()
            GroupCallNotification().createChannel()
        }
    }

    /**
     * Reads the current preference values on each call, so the result reflects the latest login
     * data.
     */
    private fun getUserMetaDataLog(): String {
        return "UserId=${PreferencesHelper.userID}" +
                "\nPhoneNumber= ${PreferencesHelper.phoneNumber}" +
                "\nApp Version [Name]= 2.5" +
                "\nApp Version [Code]= 91" +
                "\nMatrix URL = ${PreferencesHelper.matrixHomeServerURL}" +
                "\nIbraq URL = ${PreferencesHelper.aPIServerURL}" +
                "\nPushManager URL = ${PreferencesHelper.matrixPushManagerURL}" +
                "\n"
    }

    /**
     * Does nothing when logged out; when logged in, each call builds and starts a new manager and
     * overwrites the field.
     */
    fun initMatrixManager(enableStreamEvent: Boolean) {
        AppLogger.log(TAG, "initMatrixManager()")
        if (PreferencesHelper.isLogin()) {
            AppLogger.log(TAG, "Start Matrix Manager")
            matrixManager = MatrixManager(applicationContext, enableStreamEvent)
            matrixManager?.start()
        }
    }

    private fun initRemoteDebug() {
        // Firebase's init provider starts it on a device before onCreate; where no provider ran
        // (Robolectric), this starts it from the configuration resources.
        FirebaseApp.initializeApp(this)
        // If start() returns null, setting the user data is skipped.
        BugSnagHelper.start()?.setUserData(PreferencesHelper.phoneNumber)
        FirebaseCrashlytics.getInstance().setUserId(PreferencesHelper.phoneNumber)
    }

    private fun catchAllExceptions() {
        val previousHandler = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler { t, e ->
            val sw = StringWriter()
            val pw = PrintWriter(sw)
            e.printStackTrace(pw)
            AppLogger.log("Exception Catcher", "\n${sw.toString()}")
            // When no handler was installed before, only the log entry is written.
            previousHandler?.uncaughtException(t, e)
        }
    }

    private fun initShake() {
    }


    /**
     * Offline is sent on stop and online on start, so the two triggers are mirror events.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onAppBackgrounded() {
        AppLogger.log(TAG, "App in background()")
        isAppInForeground = false
        sendWorkerStatus(UserStatus.OFFLINE)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onAppForegrounded() {
        AppLogger.log(TAG, "App in foreground()")

        isAppInForeground = true

        sendWorkerStatus(UserStatus.ONLINE)

    }

    /**
     * Work is enqueued under one unique name with REPLACE, so a pending request gives way to the
     * newest one. For example, going to background with no network queues OFFLINE, then coming
     * back queues ONLINE, which cancels it, so only ONLINE runs once the network is connected.
     */
    private fun sendWorkerStatus(status: UserStatus) {
            val builder = OneTimeWorkRequest.Builder(UpdatePresenceWorker::class.java)

            builder.setConstraints(
                Constraints.Builder()
                    .setRequiredNetworkType(NetworkType.CONNECTED)
                    .build()
            )

            builder.setInputData(
                Data.Builder()
                    .putString(UpdatePresenceWorker.STATUS, status.code)
                    .build()
            )
            WorkManager.getInstance(instance).enqueueUniqueWork(
                "PresenceStatus",
                ExistingWorkPolicy.REPLACE,
                builder.build()
            )
    }

    private fun noInternet() {
        if (!NetworkUtils.isAvailable()) {
            isNetworkConnected.postValue(false)
        }
    }


    /**
     * Each conflated channel keeps only its most recent Int, so a late subscriber sees the last
     * value, not the history.
     */
    var uploadList: HashMap<String, Pair<String, ConflatedBroadcastChannel<Int>>> =
        hashMapOf()
    var downLoadList: HashMap<String, ConflatedBroadcastChannel<Int>> = hashMapOf()
    private var logText: String = "Ibraq Logs:\n"


    /**
     * With forceClear set, the wipe runs even when preferences report no logged-in user.
     */
    fun clearData(forceClear: Boolean = false) {
        AppLogger.log(TAG, "clearData()")
        if (PreferencesHelper.isLogin() || forceClear) {
            AppLogger.log(TAG, "User LoggedIn")
            AppLogger.log(TAG, "Clear Preference")
            // Preferences are cleared synchronously, but the database wipe below runs later on an
            // IO coroutine, so the login screen may open before the tables are empty.
            PreferencesHelper.clear()

            CoroutineScope(Dispatchers.IO).launch {
                AppLogger.log(TAG, "Clear DB")
                // Room refuses to run clearAllTables on the main thread, hence the IO dispatcher.
                IbraqDatabase.getInstance().clearAllTables()
            }

            AppLogger.log(TAG, "unregisterPushManager()")
            // matrixManager is not reset here, so the field still refers to the old manager after
            // logout.
            matrixManager?.pushManager?.unregister(null)
            val intent = Intent(this, LoginActivity::class.java)
            // Starting an activity from an Application context requires NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            AppLogger.log(TAG, "Launch LoginActivity")
            startActivity(intent)
            ActivityUtils.finishAllActivities()
        } else {
            AppLogger.log(TAG, "User not LoggedIn")
        }
    }


    /**
     * Only the first call ever creates the timer; the field is never reset, so later calls just
     * log.
     */
    fun delayNotificationHeadsUp() {
        AppLogger.log(TAG, "delayNotificationHeadsUp()")
        synchronized(delayNotificationHeadsupSynchronized) {
            if (delayNotificationHeadsup == null) {
                AppLogger.log(TAG, "Notification HeadsUp delayed for first login")
                // countDowan gets 20000 and two lambdas; the second one turns the
                // delayed-notification preference flag off.
                delayNotificationHeadsup = countDowan(20000, {},
                    {
                        AppLogger.log(TAG, "disable delayed Notification HeadsUp for first login")
                        PreferencesHelper.setIsNotificaitonDelayed(false)
                    })
            }
        }
    }

    /**
     * Adds fetchers so Coil can load frames from video files and from video URIs as images.
     */
    override fun newImageLoader(): ImageLoader = ImageLoader.Builder(applicationContext)
        .componentRegistry {
            add(VideoFrameFileFetcher(applicationContext))
            add(VideoFrameUriFetcher(applicationContext))
        }
        .build()
}
