package sa.t2.ibraq.ibraqEngine.widget

import android.content.Context

import org.matrix.androidsdk.MXSession

/**
 * One WidgetsManager per session (MatrixManager keeps a provider per user id).
 */
class WidgetManagerProvider(private val session: MXSession) {

    private var widgetsManager: WidgetsManager? = null

    fun getWidgetManager(context: Context): WidgetsManager? {
        if (widgetsManager == null) widgetsManager = WidgetsManager(session)
        return widgetsManager
    }
}
