/*
 * Shows a full-screen, zoomable image viewer over a list of image strings, starting at a given
 * index. The list and position travel through companion fields rather than the intent, so
 * startActivity must run before onCreate, and the activity finishes when the viewer is dismissed.
 */
package sa.t2.ibraq.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.stfalcon.frescoimageviewer.ImageViewer

class ImageViewerSingle : AppCompatActivity() {

    companion object {
        private lateinit var mImages: ArrayList<String>
        private var mPosition: Int = 0
        private fun hasImages(): Boolean = ::mImages.isInitialized
        fun startActivity(
            context: Context,
            images: ArrayList<String>,
            position: Int
        ) {
            val intent = Intent(context, ImageViewerSingle::class.java)
            mImages = images
            mPosition = position

            // Lets callers start it from a non-activity context.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // When startActivity has not set the list in this process, for example after the process
        // was restarted, the activity closes at once.
        if (!hasImages()) {
            finish()
            return
        }

        ImageViewer.Builder(this, mImages)
            .setStartPosition(mPosition)
            .setOnDismissListener(object : ImageViewer.OnDismissListener {
                override fun onDismiss()
                {
                    finish()
                }
            })
            .hideStatusBar(false)
            .allowZooming(true)
            .allowSwipeToDismiss(true)
            .show()
    }
}
