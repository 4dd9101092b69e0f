package sa.t2.ibraq.ui.messageListActivity

import android.content.Intent
import android.graphics.Rect
import android.net.Uri
import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.PopupMenu
import com.afollestad.materialdialogs.MaterialDialog
import com.fxn.pix.Pix
import com.t2.imageeditor.ImageEditor
import java.io.File
import java.net.URLConnection
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import sa.t2.ibraq.AppController
import sa.t2.ibraq.R
import sa.t2.ibraq.db.enum_.MessageType
import sa.t2.ibraq.db.enum_.RoomType
import sa.t2.ibraq.helper.AppLogger
import sa.t2.ibraq.helper.PreferencesHelper
import sa.t2.ibraq.helper.checkToUpload
import sa.t2.ibraq.helper.convertToThumnailURL
import sa.t2.ibraq.helper.currentPhotoPath
import sa.t2.ibraq.helper.getRAWFile
import sa.t2.ibraq.helper.getURLContentType
import sa.t2.ibraq.helper.openActivityByResult
import sa.t2.ibraq.services.notificaiton.NotificationUtil
import sa.t2.ibraq.ui.MapsActivity
import sa.t2.ibraq.ui.base.BaseActivity
import sa.t2.ibraq.ui.messageListActivity.viewModel.MessageListViewModel
import sa.t2.ibraq.ui.vcard.VCardActivity
import sa.t2.ibraq.ui.video.TrimmerActivity

class MessageListActivity : BaseActivity(), View.OnClickListener, PopupMenu.OnMenuItemClickListener {

    companion object

    //Requests
    //------------------------------------------------------------------------------------
    private val requestCodePicker : Int = 0
    lateinit var viewModel: MessageListViewModel

    /**
     * Results are routed by request code. Code 115 is the only code dropped without reaching
     * super; any other unmatched code falls through to super.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // 587: result of the image editor
        if (requestCode == 587) {
            if (resultCode == RESULT_OK) {
                // Editor results are handled on the IO dispatcher, and dialogs are posted back to
                // Main.
                CoroutineScope(Dispatchers.IO).launch {
                    data?.let {
                        // The size warning does not stop the branch; the image data below is still
                        // sent.
                        if (ImageEditor.getNumOfExceedsSize(it) != 0) {
                            launch(Dispatchers.Main) {
                                showExceedFileSize()
                            }
                        }
                        // 1: picked images, 2: captured photo
                        when (ImageEditor.getSource(it)) {
                            // Picked images are sent without the send tone; captured photos
                            // (source 2) play it.
                            1 -> {
                                viewModel.sendImageMessage(ImageEditor.getImageData(it))
                            }

                            2 -> {
                                viewModel.sendImageMessage(ImageEditor.getImageData(it))
                                playSound()
                            }
                        }
                    }

                }
            }
        } else if (requestCode == requestCodePicker) {
            data?.let {
                val dataReturn = it.getStringArrayListExtra(Pix.IMAGE_RESULTS)
                if (dataReturn != null && dataReturn.size > 0) {
                    // Only the first path's guessed type decides whether the whole selection goes
                    // to the trimmer or to the image editor.
                    val conType = URLConnection.guessContentTypeFromName(dataReturn[0])
                    if (conType.startsWith("video")) {
                        openActivityByResult(this, TrimmerActivity::class.java, TrimmerActivity.TAG, trimmerImagesCallback(dataReturn))
                    } else {
                        // A one-to-one room with a non-empty name gives the user's avatar
                        // thumbnail, a group gives the room avatar thumbnail, and any other room
                        // gives an empty string.
                        var avater = viewModel.roomChatInfo.let {
                            if (it.type == RoomType.ONE_TO_ONE && !it.name.isNullOrEmpty()) {
                                it.userAvatar?.convertToThumnailURL()
                            } else if (it.type == RoomType.GROUP) {
                                it.avatarUrl.convertToThumnailURL()
                            } else ""

                        }
                        val intent = ImageEditor.getIntent(
                            applicationContext,
                            avater ?: "",
                            dataReturn,
                            1, 20
                        )
                        // Editor output returns through code 587 above.
                        startActivityForResult(intent, 587)
                    }
                }
            }
        } else if (requestCode == 1023) {
            if (resultCode == RESULT_OK) {
                val dataReturn = data?.getStringArrayListExtra(Pix.IMAGE_RESULTS)
                // Here the content type comes from getURLContentType on the first path. Types
                // other than image or video are ignored.
                val t = dataReturn?.get(0)?.let { getURLContentType(it) }
                if (t != null) {
                    when (t) {
                        "urlContentImage" -> {
                            val avater = viewModel.roomChatInfo.let {
                                if (it.type == RoomType.ONE_TO_ONE && !it.name.isNullOrEmpty()) {
                                    it.userAvatar?.convertToThumnailURL()
                                } else if (it.type == RoomType.GROUP)
                                    it.avatarUrl.convertToThumnailURL()
                                else ""
                            }
                            val intent = ImageEditor.getIntent(applicationContext,
                                avater ?: "",
                                ArrayList(dataReturn),
                                1,
                                20)
                            startActivityForResult(intent, 587)
                        }

                        "urlContentVideo" -> {
                            openActivityByResult(this, TrimmerActivity::class.java, TrimmerActivity.TAG, trimmerVideosCallback(dataReturn))
                        }

                        else -> {}
                    }
                }

            }
        } else if (requestCode == MapsActivity.TAG) {
            if (resultCode == RESULT_OK) {
                val location =
                    data?.getStringExtra(MapsActivity.LOCATION_SELECT) ?: ""
                // An empty or missing location sends nothing.
                if (!location.isEmpty()) {
                    viewModel.sendMessage(MessageType.LOCATION, location)
                    playSound()
                }
            }
        } else if (requestCode == TrimmerActivity.TAG) {
            if (resultCode == RESULT_OK) {
                // Each trimmed video is checked on its own by file length in bytes. An oversized
                // file raises a notice on Main, and the remaining paths are still processed.
                CoroutineScope(Dispatchers.IO).launch {
                    val pathsList: ArrayList<String>? = data?.getStringArrayListExtra(TrimmerActivity.EXTRA_VIDEO_PATH)
                    AppLogger.log("Video Paths", "$pathsList")
                    pathsList?.forEach { path ->
                        val videoFile = File(path)
                        val sizeInMB = (videoFile.length())
                        if (sizeInMB.checkToUpload()) {
                            // Each accepted video waits one second before sending, so sends are
                            // spaced at least a second apart.
                            delay(1000)
                            AppLogger.log("Send Video Path", path)
                            viewModel.sendMessage(MessageType.VIDEO, path)
                            playSound()
                        } else {
                            launch(Dispatchers.Main) {
                                notifyVideoTooLarge()
                            }

                        }
                    }
                }
            }
        } else if (requestCode == 23) {
            // captured photo goes to the image editor
            if (resultCode == RESULT_OK) {
                // The captured photo goes to the editor as source 2, so its result plays the send
                // tone.
                startActivityForResult(
                    ImageEditor.getIntent(
                        applicationContext,
                        profileImage ?: "",
                        ArrayList<String>().apply {
                            add(currentPhotoPath)
                        },
                        2,
                        20
                    ),
                    587
                )
            }
        } else if (requestCode == 24) {
            if (resultCode == RESULT_OK) {
                CoroutineScope(Dispatchers.IO).launch {
                    handleCapturedVideoResult(data)
                }
            }
        } else if (requestCode == 1454) {
            // picked contacts are handed to the vCard screen
            if (resultCode == RESULT_OK) {
                // All extras from the contact picker are copied to the vCard screen. Its result
                // comes back as 1455.
                val intent = Intent(this, VCardActivity::class.java)
                data?.let {
                    intent.putExtras(it)
                }
                startActivityForResult(intent, 1455)
            }
        } else if (requestCode == 1455) {
            if (resultCode == RESULT_OK) {
                data?.getStringArrayListExtra("v_card")?.let {
                    if (it.isNotEmpty())
                        it.forEach { vCard ->
                            viewModel.sendMessage(MessageType.CONTACT, vCard)
                        }
                }

                // The tone plays even when no vCard was returned.
                playSound()
            }
        } else if (requestCode == 123) {
            if (resultCode == RESULT_OK) {
                CoroutineScope(Dispatchers.IO).launch {
                    handleAttachmentResult(data)
                }
            }
        } else if (requestCode != 115) {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    fun showExceedFileSize() {
        MaterialDialog(this).apply {
            cornerRadius(16f)
            // The limit hint is formatted with the value 20.
            message(text = String.format(AppController.instance.getString(R.string.file_limitation_hint), 20L))
            @Suppress("DEPRECATION")
            positiveButton(R.string.ok, click = showExceedFileSizeOkHandler())
        }.show()
    }

    fun playSound() {
        // A null preference counts as off; the tone plays only when it is true.
        PreferencesHelper.notificaiotnTone?.let {
            if (it) {
                // If the raw tone file is not found, Uri.EMPTY is passed instead.
                val path = this.getRAWFile("send_message_tone") ?: Uri.EMPTY
                NotificationUtil.playSound(applicationContext, path)
            }
        }
    }

    /**
     * While the attachment menu is shown, a touch outside it is consumed here and never reaches
     * the views underneath; it only calls showMenu. The touch's raw coordinates are tested against
     * the menu's global visible rectangle.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        val outRect = Rect()
        findViewById<LinearLayout>(R.id.menu_attachments).getGlobalVisibleRect(outRect)
        if (findViewById<LinearLayout>(R.id.menu_attachments).visibility == View.VISIBLE && !outRect.contains(
                ev.rawX.toInt(),
                ev.rawY.toInt()
            )
        ) {
            showMenu()
            return true
        }
        return super.dispatchTouchEvent(ev)
    }

}
