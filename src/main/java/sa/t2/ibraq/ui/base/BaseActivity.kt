/*
 * Shared base for the app's activities: it stops all audio whenever a screen pauses, routes the
 * user to the home or landing screen from the saved login flag, and provides dialog helpers built
 * on MaterialDialog. The bug report dialog loads the user's names on an IO coroutine and zips the
 * log file through getLogs, then sends both through an email share chooser. showCallOptions leads
 * into callByVOIP, which allows at most one active call and asks for permissions before a call is
 * created. showLoading only builds a dialog, and the caller shows and dismisses it.
 */
package sa.t2.ibraq.ui.base

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.annotation.UiThread
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ShareCompat
import androidx.core.content.FileProvider
import com.afollestad.materialdialogs.LayoutMode
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.bottomsheets.BottomSheet
import com.afollestad.materialdialogs.callbacks.onCancel
import com.afollestad.materialdialogs.callbacks.onDismiss
import com.afollestad.materialdialogs.customview.customView
import com.afollestad.materialdialogs.customview.getCustomView
import com.afollestad.materialdialogs.input.getInputField
import com.afollestad.materialdialogs.input.input
import com.afollestad.materialdialogs.list.isItemChecked
import com.afollestad.materialdialogs.list.listItemsMultiChoice
import com.afollestad.materialdialogs.list.listItemsSingleChoice
import com.blankj.utilcode.util.DeviceUtils
import com.blankj.utilcode.util.ZipUtils
import java.io.File
import java.io.IOException
import java.util.Calendar
import java.util.Date
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import sa.t2.ibraq.AppController
import sa.t2.ibraq.R
import sa.t2.ibraq.data.NetworkService
import sa.t2.ibraq.data.repo.UserRepo
import sa.t2.ibraq.db.enum_.RoomType
import sa.t2.ibraq.helper.AppLogger
import sa.t2.ibraq.helper.AudioManager
import sa.t2.ibraq.helper.FirebaseAnalytic
import sa.t2.ibraq.helper.PreferencesHelper
import sa.t2.ibraq.helper.checkVOIPPermission
import sa.t2.ibraq.helper.hide
import sa.t2.ibraq.helper.openActivity
import sa.t2.ibraq.helper.systemSeconedTime
import sa.t2.ibraq.helper.toastAlert
import sa.t2.ibraq.ibraqEngine.CallsManager
import sa.t2.ibraq.ui.LandingActivity
import sa.t2.ibraq.ui.homeApp.HomeApp
import sa.t2.ibraq.ui.views.AudioAPILoading

/**
 * Base Activity for activities
 * should have all generic helper
 */
open class BaseActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
        // Audio stops every time any subclass leaves the foreground, so subclasses that override
        // onPause must still call super to keep this behaviour.
        AudioManager.stopAll()
    }

    /**
     * Check IF user already logged or not
     * Show
     * -> HomeScreen if active session
     * -> Landing Page if user sign out or first time install
     */
    @UiThread
    fun generalCheckLogin() {
        AppLogger.log(name = "generalCheckLogin()", log = "Check User Logged")
        // The decision rests only on the stored login flag, not on any server check.
        if (PreferencesHelper.isLogin()) {
            AppLogger.log(name = "generalCheckLogin()", log = "User already login")
            AppLogger.log(name = "generalCheckLogin()", log = "Start Stream Events")
            // When matrixManager is null the event stream is not started, but navigation to the
            // home screen still happens.
            AppController.getInstance().matrixManager?.startEventStream()
            AppLogger.log(name = "generalCheckLogin()", log = "Launch Home Screen")
            // The extra tells HomeApp that the user arrived with an existing session.
            openActivity(HomeApp::class.java) {
                putBoolean(HomeApp.ALREADY_LOGGED_IN, true)
            }
            AppLogger.log(name = "generalCheckLogin()", log = "Workaround: Set custom date for Matrix")

            val cal = Calendar.getInstance()
            cal.time = Date()

            // This activity is finished only on the logged-in path, so back does not return here
            // from HomeApp; on the landing path it stays on the back stack.
            finish()
        } else {
            AppLogger.log(name = "generalCheckLogin()", log = "User not registered , open Login Screen")
            openActivity(LandingActivity::class.java)
        }

    }

    /**
     * Mute notifications dialog, passes the end time of the chosen period
     * After 8 hours , After 1 week , After 1 year
     */
    @UiThread
    public fun showMuteDialog(timeMillis: (timeMillis: Long) -> Unit) {
        // The callback gets an absolute epoch time in milliseconds for when muting ends, not a
        // duration.
        MaterialDialog(this).show {
            title(R.string.mute_notifications)
                listItemsSingleChoice(
                R.array.mute_notification_option
            ) { dialog, index, text ->

                val cal = Calendar.getInstance()
                cal.time = Date()
                 // Each option adds its period to the current time, e.g. index 0 at 10:00 gives
                 // 18:00 the same day. An index outside 0..2 leaves the calendar at now, so the
                 // callback gets the current time.
                 when(index){
                     0-> {
                         cal.add(Calendar.HOUR_OF_DAY, 8)
                     }
                     1-> {
                         cal.add( Calendar.WEEK_OF_MONTH, 1)
                     }
                     2->{
                         cal.add( Calendar.YEAR, 1)
                     }
                }
                val res = cal.timeInMillis

                if(res > 0){
                    timeMillis(res)
                }
            }
            positiveButton(R.string.select)
            negativeButton(R.string.cancel)
            cornerRadius(16f)
        }
    }

    @UiThread
    public fun showAudioPlayer(url: Uri) {
        MaterialDialog(this).show {
            customView(R.layout.audio_player_single_view)
            cornerRadius(16f)
            // Both cancel and dismiss stop playback, so closing the player by back, by an outside
            // touch or by code always silences it.
            onCancel {
                dismiss()
                AudioManager.stopAll()
            }
            onDismiss {
                dismiss()
                AudioManager.stopAll()
            }
        }.also{
            // The player view comes from the inflated custom layout, so it can be looked up only
            // after show() has created the dialog.
            val audioAPILoading = it.getCustomView().findViewById<AudioAPILoading>(R.id.audioAPIView)
            audioAPILoading.setAudioURI(url, true , RoomType.NONE)
            val layoutTime = audioAPILoading.findViewById<View>(R.id.layoutTime)
            layoutTime.hide()
        }
    }

    @UiThread
    public fun showBugReportDialog(
    ) {
        try {

            // These variables are shared with the IO coroutine below, which writes them while the
            // dialog is already open.
            var localNamee:String?=""
            var ibraqNamee:String?=""
            var pathLogs:File?=null;
            // The coroutine runs at the same time as the dialog. reportText is built when the
            // dialog opens, while pathLogs is read only when Send is pressed, so a log file is
            // attached only if zipping has finished by then.
            CoroutineScope(Dispatchers.IO).launch {
                 val ibraqService = NetworkService.makeIbraqService()
                 val userRepo = UserRepo(ibraqService)
                 val user= userRepo.getUserFromDB(PreferencesHelper.userID)
                   localNamee=user?.localName
                   ibraqNamee=user?.name
                   // async followed at once by await runs getLogs in order within the same
                   // coroutine; a null path leaves pathLogs null.
                   pathLogs=async {
                     return@async getLogs()?.let { File(it) }
                   }.await()
            }

            MaterialDialog(this).show {
                title(text = "Report")
                val systemSeconedTime=systemSeconedTime()
                // The body starts with a fixed block of user, device and server identifiers and
                // ends with the "Bug Description:" heading, to which the typed text is appended.
                var reportText =
                    "UserId=" + PreferencesHelper.userID + "\n"+
                            "PhoneNumber= " + PreferencesHelper.phoneNumber + "\n"+
                            "LocaleName= " + localNamee + "\n"+
                            "Ibraq Name= " +ibraqNamee + "\n"+
                            "App Version [Name]= 2.5" + "\n"+
                            "App Version [Code]= 91" + "\n"+
                            "ReportId= " +systemSeconedTime + "\n"+
                            "Android ID = " +DeviceUtils.getAndroidID() + "\n"+
                            "Mac Address = " +DeviceUtils.getMacAddress() + "\n"+
                            "Manufactured = " +DeviceUtils.getManufacturer() + "\n"+
                            "Model = " +DeviceUtils.getModel() + "\n"+
                            "SDK Specs = " +DeviceUtils.getSDKVersionName()+","+DeviceUtils.getSDKVersionCode() + "\n"+
                            "Is Device Rooted = " +DeviceUtils.isDeviceRooted() + "\n"+
                             "Is Emulator = " +DeviceUtils.isEmulator() + "\n"+
                             "Is Tablet = " +DeviceUtils.isTablet() + "\n"+
                             "Matrix URL = " + PreferencesHelper.matrixHomeServerURL + "\n"+
                             "Ibraq URL = " + PreferencesHelper.aPIServerURL+ "\n"+
                             "PushManager URL = " + PreferencesHelper.matrixPushManagerURL + "\n"+
                             "IsDebug = false" + "\n"+"\n"+"\n"+
                             "Bug Description:" + "\n"


                // allowEmpty lets Send work with no description, and the typed text is then
                // appended after the header block.
                input(
                    hint = "Describe your problem",
                    allowEmpty = true,
                ){
                    dialog, text ->
                    reportText += text
                }
                // Item 0 is checked by default, and its state is read with isItemChecked(0) at
                // send time to decide whether the zipped log is attached.
                listItemsMultiChoice(
                    R.array.logs_option,
                    initialSelection = intArrayOf(0)
                ) { dialog, indexes, items ->
                    // the selection is read when sending
                }
                cornerRadius(6f)
                positiveButton(R.string.send){
                    // The message/rfc822 type steers the chooser toward email apps. The subject
                    // joins the phone number with the same report id shown in the body, so the
                    // mail and its body can be matched.
                    val mailIntent = ShareCompat.IntentBuilder.from(this@BaseActivity)
                        .addEmailTo("bugreports@app.example")
                        .setType("message/rfc822")
                        .setSubject(
                            PreferencesHelper.phoneNumber + "_LOGS_(${systemSeconedTime})"

                        )
                        .setChooserTitle("LOGS")

                    if (reportText.isNotEmpty()) {
                        mailIntent.setText(reportText)
                    }
                    if (isItemChecked(0)) {
                        // The authority string must match a FileProvider declared in the manifest,
                        // and the file must lie under one of its configured paths, or
                        // getUriForFile throws.
                        pathLogs?.let { logFile ->
                            mailIntent.addStream(
                                FileProvider.getUriForFile(context, "sa.t2.ibraq.fileprovider", logFile)
                            )
                        }
                    }
                    mailIntent.startChooser()
                }

                negativeButton(R.string.cancel) {
                    dismiss()
                }
            }.also {
                // The input field is made multi-line with at least five visible lines so longer
                // descriptions fit.
                it.getInputField().setMinLines(5)
                it.getInputField().setSingleLine(false)
            }
        }
        catch (e: Exception) {
                // Only exceptions thrown while setting up the coroutine and the dialog reach this
                // handler. Failures later inside the coroutine or in the button callbacks happen
                // outside this try block.
                this.toastAlert("Cannot Share Logs")
            }
    }

    public fun getDB(): String? {
        // getDatabasePath returns the expected location whether or not the database file exists
        // yet.
        val databasePath: File? = this.getDatabasePath("Ibraq.db")
        return databasePath?.absolutePath
    }

    public suspend fun getLogs(): String? {

        // The log file location comes from AppLogger's directory and file name constants.
        val pathLogTxt = File(AppLogger.LOG_PATH_DIR, AppLogger.FILE_NAME)
        // Each call creates a new temporary zip file. Null is returned when zipping the log file
        // fails, as when there is no log file yet.
        val compressedFile = File.createTempFile("Logs_", ".zip")
        if (!(try { ZipUtils.zipFile(pathLogTxt, compressedFile) } catch (e: IOException) { false })) {

            return null
        } else {
            return compressedFile.absolutePath
        }
    }

    @UiThread
    public fun showCallOptions(
        roomId: String,
        roomName: String,
        roomAvatar: String,
        rootView: ViewGroup,
        callType:FirebaseAnalytic.CALL_LOCATION
    ) {

        // The bottom sheet wraps its content, and scrollable lets the option list scroll on short
        // screens.
        MaterialDialog(this, BottomSheet(LayoutMode.WRAP_CONTENT)).show {
            customView(R.layout.call_option_bottomsheet, scrollable = true, horizontalPadding = true)
            cornerRadius(16f)
        }.also { dialog ->
            dialog.getCustomView().findViewById<TextView>(R.id.title).text = roomName
            // Voice and video rows call callByVOIP with the same room data and differ only in
            // isVideo.
            dialog.getCustomView().findViewById<LinearLayout>(R.id.layoutVoiceCall)
                .setOnClickListener {
                    dialog.dismiss()
                    callByVOIP(false, roomId, roomAvatar, roomName, rootView,callType)
                }

            dialog.getCustomView().findViewById<LinearLayout>(R.id.layoutVideoCall)
                .setOnClickListener {
                    callByVOIP(true, roomId, roomAvatar, roomName, rootView,callType)
                    dialog.dismiss()
                }

            dialog.getCustomView().findViewById<ImageView>(R.id.imgClose).setOnClickListener {
                dialog.dismiss()
            }
        }
    }

    fun callByVOIP(
        isVideo: Boolean = false,
        roomId: String,
        roomAvatar: String,
        roomName: String,
        rootView: ViewGroup,
        callLocation:FirebaseAnalytic.CALL_LOCATION
    ) {
        // Only one call is allowed at a time: with an active call the user just gets a toast.
        // Otherwise a call is created only when permission is granted and roomId is non-empty, and
        // a denied permission or empty id ends silently.
        if (CallsManager.activeCall == null) checkVOIPPermission(
            rootView,
            isVideo
        ) { isGranted ->
            if (isGranted && roomId.isNotEmpty()) {
                this.createCall(
                    roomId,
                    isVideo ,
                    roomAvatar,
                    roomName,callLocation
                )
            }
        }
        else {
            this.toastAlert(this.getString(R.string.multiple_call_not_allwoed))
        }
    }
    /**
     * The dialog is returned without being shown, so the caller must call show() and later
     * dismiss() itself.
     */
    fun showLoading(context: Context, @LayoutRes layout: Int, setCancellationOnTouchOutside: Boolean): AlertDialog {

        val builder = AlertDialog.Builder(context)
        // The layout is inflated with this activity's inflater and no parent, so layout params on
        // its root element are not applied by a parent.
        val customLayout = layoutInflater.inflate(layout, null)
        builder.setView(customLayout)
        val dialog = builder.create()

        dialog.setCanceledOnTouchOutside(setCancellationOnTouchOutside)
        return dialog
    }

}
