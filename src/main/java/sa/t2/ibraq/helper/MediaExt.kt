/*
 * Helpers for launching media pickers, tinting drawables, making random opaque colours and caching
 * sent images. The image pickers build Pix options and start the Pix activity, whose result comes
 * back to the caller under the given request code. The audio picker uses a system GET_CONTENT
 * intent with REQUEST_INTENT_AUDIO. saveImageSentIntoCache writes a PNG under the app's internal
 * files directory, but only when no file exists yet at that path.
 */
package sa.t2.ibraq.helper

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.Drawable
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.ImageUtils
import com.fxn.pix.Options
import com.fxn.pix.Pix
import java.io.File

/**
 * Request codes let onActivityResult tell which launched activity returned, so these values must
 * stay distinct from one another.
 */
const val REQUEST_INTENT_CAPTURE = 23
const val IMAGE_PICKER_REQUEST_CODE = 1023
/* currentPhotoPath must be set before it is read */
lateinit var currentPhotoPath: String
const val REQUEST_INTENT_RINGTONE_PICKER = 999
/**
 * The Fragment variant uses fixed settings: one picture, rear camera, expanded gallery, four
 * columns and portrait orientation.
 */
fun Fragment.showImagePicker(requestCode: Int = IMAGE_PICKER_REQUEST_CODE) {
    val options = Options.init()
        .setRequestCode(requestCode)
        .setCount(1)                                                    //Number of images to restrict selection count
        .setFrontfacing(false)                                         //Front Facing camera on start
        .setMode(Options.Mode.Picture)                                  //Option to select only pictures or videos or both
        .setGalleryState(Options.GalleryState.Expanded)
        .setSelectType(Options.SelectType.OneType)
        .setSpanCount(4)
        .setScreenOrientation(Options.SCREEN_ORIENTATION_PORTRAIT)      //Orientation
        .setPath("pix/ibraq")                                           //Custom Path For media Storage
    Pix.start(this, options)
}

/**
 * SRC_IN keeps the drawable's alpha and replaces its colour, so transparent pixels stay
 * transparent.
 */
fun Drawable.changeIconTint(color: Int) {
    colorFilter = PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN)
}

/**
 * Same picker as the Fragment overload, but the gallery state, span count, mode and select type
 * can be chosen; the selection count stays at one.
 */
fun AppCompatActivity.showImagePicker(
    requestCode: Int = IMAGE_PICKER_REQUEST_CODE,
    galleryState: Options.GalleryState = Options.GalleryState.Expanded,
    spanCount: Int = 4,
    mode: Options.Mode = Options.Mode.Picture,
    selectType: Options.SelectType = Options.SelectType.OneType
) {
    val options = Options.init()
        .setRequestCode(requestCode)
        .setCount(1)                                                    //Number of images to restrict selection count
        .setFrontfacing(false)                                         //Front Facing camera on start
        .setMode(mode)                                  //Option to select only pictures or videos or both
        .setGalleryState(galleryState)
        .setSelectType(selectType)
        .setSpanCount(spanCount)
        .setScreenOrientation(Options.SCREEN_ORIENTATION_PORTRAIT)      //Orientation
        .setPath("pix/ibraq")                                           //Custom Path For media Storage
    Pix.start(this, options)
}


/**
 * Alpha is fixed at 255, so the colour is always opaque, and nextInt(256) gives each channel a
 * value from 0 to 255 inclusive.
 */
fun Any.getRandomColor(): Int {
    val rand = java.util.Random()
    return Color.argb(255, rand.nextInt(256), rand.nextInt(256), rand.nextInt(256))
}
const val FILE_IMAGE_SENT = "sent_images"
const val FILE_VIDEOS_SENT = "sent_videos"


/**
 * Example: fileName "abc" gives filesDir/sent_images/abc_sent. An existing file is returned as it
 * is without being rewritten, so a different bitmap under the same name is not saved. Save
 * exceptions are only printed and the File is still returned, so callers cannot assume the file
 * exists.
 */
fun Any.saveImageSentIntoCache(context: Context, bitmap: Bitmap?, fileName: String): File {
    val dir = "${context.filesDir}/${FILE_IMAGE_SENT}/"
    val file = File(dir + fileName + "_sent")

    if (!FileUtils.isFileExists(file)) {
        try {
            ImageUtils.save(bitmap, file, Bitmap.CompressFormat.PNG)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    return file
}
const val REQUEST_INTENT_AUDIO = 24
fun Activity.dispatchTakeAudioIntent() {
    Intent().also { intent ->
        intent.apply {
            type = "audio/*"
            action = Intent.ACTION_GET_CONTENT
            // EXTRA_ALLOW_MULTIPLE lets the user pick several audio files, so the result may carry
            // a clip list rather than a single data URI.
            putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)
        }
        startActivityForResult(intent, REQUEST_INTENT_AUDIO)
    }
}
