/*
 * Writes the widget and the video flag into a Bundle under fixed string keys.
 */
package sa.t2.ibraq.ui.messageListActivity

import android.os.Bundle

import java.io.Serializable

import sa.t2.ibraq.ibraqEngine.widget.Widget

class JitsiExtras(private val widget: Widget, private val isVideo: Boolean) : (Bundle) -> Unit {

    override fun invoke(bundle: Bundle) = bundle.run {
        // The cast throws ClassCastException when the Widget instance isn't Serializable.
        putSerializable("EXTRA_WIDGET_ID", widget as Serializable)
        putBoolean("EXTRA_ENABLE_VIDEO", isVideo)
    }
}
