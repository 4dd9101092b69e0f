/*
 * Shows a video trimmer for the list of video paths passed in the intent and sends the resulting
 * files back to the caller. The SOURCE extra only sets the label on the trimmer's save button.
 * When trimming finishes, getResult goes through each path on an IO coroutine. Files whose getSize
 * in MB is at most 20 are copied into the app's sent_videos folder, and larger ones are compressed
 * there. It then returns the new paths and finishes. Compression progress goes to the trimmer view
 * on the main thread, and cancelling returns an empty cancelled result.
 */
package sa.t2.ibraq.ui.video

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Button

import com.blankj.utilcode.util.FileUtils
import com.video_trim.K4LVideoTrimmer
import com.video_trim.compressor.VideoCompress
import com.video_trim.interfaces.OnK4LVideoListener
import com.video_trim.interfaces.OnTrimVideoListener

import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach

import org.matrix.androidsdk.core.Log

import sa.t2.ibraq.R
import sa.t2.ibraq.helper.FileSizeUnit
import sa.t2.ibraq.helper.getSize
import sa.t2.ibraq.helper.systemSeconedTime
import sa.t2.ibraq.ui.base.BaseActivity

import java.io.File

class TrimmerActivity : BaseActivity(),
    OnTrimVideoListener,
    OnK4LVideoListener {

    private var mVideoTrimmer: K4LVideoTrimmer? = null

    companion object {

        val TAG = 0xC0
        val EXTRA_VIDEO_PATH = "extraVideoPath"
        val SOURCE = "SOURCE"
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_trimmer)

        // If the intent lacks this extra, getStringArrayListExtra returns null, and that null is
        // what reaches setVideoArray.
        var extraVideoPath: ArrayList<String>? = arrayListOf()
        if (intent != null) {
            extraVideoPath = intent.getStringArrayListExtra(EXTRA_VIDEO_PATH)
        }

        mVideoTrimmer = findViewById<View>(R.id.timeLine) as K4LVideoTrimmer
        if (null != mVideoTrimmer) {

            // Must run after mVideoTrimmer is assigned, because it looks up the save button inside
            // the trimmer view.
            handleSource()

            mVideoTrimmer!!.setMaxDuration(600)
            mVideoTrimmer!!.setOnTrimVideoListener(this)
            mVideoTrimmer!!.setOnK4LVideoListener(this)
            mVideoTrimmer!!.setVideoInformationVisibility(false)
            mVideoTrimmer!!.setVideoArray(extraVideoPath)
        }


    }


    private fun handleSource() {
        val saveButton: Button? = mVideoTrimmer?.findViewById(R.id.btSave)
        // A missing SOURCE extra defaults to 0, which maps to CHAT and gives the send label. An
        // unknown number makes fromInt return null, which falls to the else branch.
        when (ActivitySource.fromInt(intent.getIntExtra(SOURCE, 0))) {
            ActivitySource.CHAT -> {
                saveButton?.text = getString(R.string.send)

            }
            else -> saveButton?.text = getString(R.string.next)
        }

    }

    override fun onTrimStarted() {
    }

    /**
     * Output to the caller as a result of this Activity finishing
     */
    override fun getResult(data: ArrayList<Uri>?) {

        //save sent video in private file >> sent_videos
        //copy from list to sent_videos

        val listToShare: ArrayList<String> = ArrayList()
        // Copying and waiting on compression happen off the main thread. setResult and finish are
        // called from this coroutine once every item has been collected.
        CoroutineScope(Dispatchers.IO).launch {

            val size = data?.size
            // Added to each name so that files made within the same systemSeconedTime value stay
            // distinct, e.g. _0 and _1.
            var counter = 0



            // Each uri becomes a Deferred File. onEach waits for it, and collectLatest reads the
            // finished value and appends its path.
            data?.asFlow()?.map { uri ->

                async {
                    var video: File? =
                        File("$filesDir/sent_videos/Ibraq_sent_${systemSeconedTime()}_${counter++}.mp4")
                    Log.d("VideoTrim", "new file ${video?.absolutePath}")


                    FileUtils.createOrExistsFile(video)

                    Log.d("VideoTrim", "file created")


                    // The uri's string form is used directly as a file system path.
                    if (File(uri.toString()).getSize(FileSizeUnit.MB) <= 20) {
                        Log.d("VideoTrim", "file less than 20")

                        val from = File(uri.toString())
                        Log.d("VideoTrim", "Copy from ${from.absolutePath} to ${video?.absolutePath}")

                        FileUtils.copy(from, video)
                    } else {

                        Log.d("VideoTrim", "file greater than 20")
                        Log.d("VideoTrim", "Compress")
                        // Suspends until the compressor reports success or failure. On failure the
                        // output file is dropped and becomes an empty entry below.
                        val result: Boolean = compressVideo(uri.toString(), video!!.absolutePath)
                        if(result)
                            Log.d("VideoTrim", "File compress ${video?.absolutePath}")
                        else
                            video = null



                    }
                    return@async video

                }
            }?.onEach {

                it.await()
            }?.collectLatest {
                val video = it.await()
                // A null video adds "", so the returned list has one entry per input uri.
                listToShare.add(video?.absolutePath ?: "")
            }






            val returnIntent = Intent()
            // The new paths go back under the same key that carried the input paths.
            returnIntent.putStringArrayListExtra(TrimmerActivity.EXTRA_VIDEO_PATH, listToShare)
            setResult(RESULT_OK, returnIntent)
            finish()
        }

    }

    /**
     * Turns the callback-based compressor into a suspend call that resumes with true from
     * onSuccess or false from onFail. onStart and onProgress only update the trimmer view on the
     * main thread.
     */
    suspend fun compressVideo(uri: String, filePath: String) = suspendCoroutine<Boolean> { continuation ->

        VideoCompress.compressVideoMedium(uri, filePath, object : VideoCompress.CompressListener {
            override fun onStart() {
                //Start Compress
                CoroutineScope(Dispatchers.Main).launch {
                    mVideoTrimmer?.addProgress(false)
                }
            }

            override fun onSuccess() {
                continuation.resume(true)

            }

            override fun onFail() {
                CoroutineScope(Dispatchers.Main).launch {
                    mVideoTrimmer?.addProgress(true)
                }
                continuation.resume(false)

            }

            override fun onProgress(percent: Float) {
                CoroutineScope(Dispatchers.Main).launch {
                    mVideoTrimmer?.setProgressPercentage(percent.toInt())
                }
            }
        })


    }


    /**
     * Releases the trimmer and returns RESULT_CANCELED with an empty intent.
     */
    override fun cancelAction() {
        mVideoTrimmer!!.destroy()
        setResult(RESULT_CANCELED, Intent())
        finish()

    }

    override fun onError(message: String) {
    }

    override fun onVideoPrepared() {
    }

    /**
     * Maps the integer SOURCE extra to a value. fromInt returns null for any number other than 0
     * or 1.
     */
    enum class ActivitySource(val source: Int) {
        CHAT(0),
        SHARE(1);

        companion object {
            private val map = values().associateBy(ActivitySource::source)
            fun fromInt(type: Int) = map[type]
        }
    }
}
