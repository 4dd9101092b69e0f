/*
 * Writes the video paths and the chat source value into a Bundle under TrimmerActivity's keys.
 */
package sa.t2.ibraq.ui.messageListActivity

import android.os.Bundle

import sa.t2.ibraq.ui.video.TrimmerActivity

class CopiedVideoPathsBundle(
    private val list: ArrayList<String>,
) : (Bundle) -> Unit {

    override fun invoke(bundle: Bundle) = bundle.run {
        // A new ArrayList is stored, so later edits to the caller's list don't reach the bundle.
        putStringArrayList(TrimmerActivity.EXTRA_VIDEO_PATH, ArrayList(list))
        putInt(
            TrimmerActivity.SOURCE,
            TrimmerActivity.ActivitySource.CHAT.source,
        )
    }
}
