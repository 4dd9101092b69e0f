/*
 * Records microphone audio to a file under the cache's audio folder and returns its path when
 * stopped. startRecording builds and starts a new MediaRecorder. stopRecording stops and releases
 * it, deleting the file on failure or on cancel. A lifecycle observer releases the recorder on
 * ON_STOP. fileAudio stays set after a normal stop, so it still points at the last recording.
 */
package sa.t2.ibraq.helper

import android.content.Context
import android.media.MediaRecorder
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.blankj.utilcode.util.FileUtils
import java.io.File
import java.io.IOException

class AudioRecorder(
    var context: Context,
    var fileName: String
) {


    private var recorder: MediaRecorder? = null
    var fileAudio: File? = null

    fun startRecording() {
        recorder =
            MediaRecorder().apply {
                setAudioSource(MediaRecorder.AudioSource.MIC)
                setOutputFormat(MediaRecorder.OutputFormat.DEFAULT)

                fileAudio =
                    File(context.cacheDir.toString() + "/audio/" + fileName + "_" + systemSeconedTime() + ".mp3")
                // Creates the audio folder and an empty file so the recorder has a path to write
                // to.
                FileUtils.createOrExistsFile(fileAudio)
                setOutputFile(fileAudio?.absolutePath)
                setAudioEncoder(MediaRecorder.AudioEncoder.HE_AAC)
                setAudioSamplingRate(128000)
                setAudioEncodingBitRate(705600)

                // An IOException from prepare or start is only printed. The recorder stays
                // assigned, and if stop later throws, stopRecording's catch removes the file.
                try {
                    prepare()
                    start()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
    }

    /**
     * A stop failure discards the file, since stop throws if nothing was captured. Returns an empty
     * string after a cancel or when nothing was recorded.
     */
    fun stopRecording(isCanceled: Boolean = false): String {

        recorder?.apply {
            try {
                stop()

            } catch (ex: Exception) {
                cancelRecord()
            } finally {
                release()
            }
        }
        // Cleared so a second stopRecording call skips stop and release.
        recorder = null
        if (isCanceled) {
            cancelRecord()
        }
        return fileAudio?.path ?: ""

    }

    private fun cancelRecord() {
        FileUtils.delete(fileAudio)
        fileAudio = null
    }

    fun registerLifecycle(lifecycle: Lifecycle) {
        lifecycle.addObserver(AudioPlayerLifecycleObserver())
    }

    inner class AudioPlayerLifecycleObserver : LifecycleObserver {

        @OnLifecycleEvent(Lifecycle.Event.ON_START)
        fun start() {
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
        fun stop() {
            // Releases without calling stop and leaves fileAudio set; a later stopRecording finds
            // recorder null and returns that path.
            recorder?.release()
            recorder = null

        }
    }
}
