/*
 * Writes the video paths and the chat source value into a Bundle under TrimmerActivity's keys.
 */
package sa.t2.ibraq.ui.messageListActivity

import android.os.Bundle

import sa.t2.ibraq.ui.video.TrimmerActivity

class VideoPathsBundle(
    private val list: ArrayList<String>,
) : (Bundle) -> Unit {

    override fun invoke(bundle: Bundle) = bundle.run {
        // The caller's list is put as is, without the copy CopiedVideoPathsBundle makes.
        putStringArrayList(TrimmerActivity.EXTRA_VIDEO_PATH, list)
        putInt(
            TrimmerActivity.SOURCE,
            TrimmerActivity.ActivitySource.CHAT.source,
        )
    }
}
