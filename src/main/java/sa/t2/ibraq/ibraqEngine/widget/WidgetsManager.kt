package sa.t2.ibraq.ibraqEngine.widget

import com.google.gson.JsonObject

import org.matrix.androidsdk.MXSession
import org.matrix.androidsdk.core.callback.ApiCallback
import org.matrix.androidsdk.core.model.MatrixError
import org.matrix.androidsdk.data.Room
import org.matrix.androidsdk.rest.client.RoomsRestClient
import org.matrix.androidsdk.rest.model.Event

import sa.t2.ibraq.AppController
import sa.t2.ibraq.helper.AppLogger
import sa.t2.ibraq.helper.PreferencesHelper

/**
 * The room widgets of a session, kept as room state: a conference (Jitsi) widget is the state
 * event `im.vector.modular.widgets` with the widget id as state key; closing it empties its
 * content. Listeners hear each widget event that comes live.
 */
class WidgetsManager(private val session: MXSession) {

    interface onWidgetUpdateListener {
        fun onWidgetUpdate(widget: Widget?)
    }

    companion object {
        const val TAG = "WidgetsManager: "
        const val WIDGET_EVENT_TYPE = "im.vector.modular.widgets"
        const val WIDGET_TYPE_JITSI = "jitsi"

        // One Widget object per state event, so a widget that did not change stays the same object
        private val knownWidgets = HashMap<String, Widget>()

        /**
         * The open conference widgets of the room, from its state.
         */
        fun getActiveJitsiWidgets(session: MXSession?, room: Room?): List<Widget> {
            if (session == null || room == null) return emptyList()
            val events = room.state.getStateEvents(setOf(WIDGET_EVENT_TYPE))
            val widgets = mutableListOf<Widget>()
            synchronized(knownWidgets) {
                for (event in events) {
                    val key = (event.roomId ?: room.roomId) + "/" + event.stateKey
                    val known = knownWidgets[key]
                    val widget = if (known != null && known.eventId == event.eventId) known else Widget.fromEvent(event)
                    if (widget == null) {
                        knownWidgets.remove(key)
                    } else {
                        knownWidgets[key] = widget
                        if (widget.isJitsiWidget) widgets.add(widget)
                    }
                }
            }
            return widgets
        }
    }

    private val listeners = mutableSetOf<onWidgetUpdateListener>()

    fun addListener(listener: onWidgetUpdateListener) {
        synchronized(listeners) { listeners.add(listener) }
    }

    fun removeListener(listener: onWidgetUpdateListener) {
        synchronized(listeners) { listeners.remove(listener) }
    }

    /**
     * A live event of the session: a widget event is handed to the listeners.
     */
    fun onLiveEvent(session: MXSession?, event: Event?) {
        if (event == null || event.type != WIDGET_EVENT_TYPE) return
        val widget = Widget.fromEvent(event)
        AppLogger.log(TAG, "onLiveEvent(): widget ${event.stateKey} in ${event.roomId}")
        val current = synchronized(listeners) { listeners.toList() }
        current.forEach { it.onWidgetUpdate(widget) }
    }

    /**
     * Opens a conference in the room: sets a new Jitsi widget in its state.
     */
    fun createJitsiWidget(session: MXSession?, room: Room?, withVideo: Boolean, callback: ApiCallback<Widget>?) {
        if (session == null || room == null) {
            callback?.onUnexpectedError(IllegalStateException("No session or room"))
            return
        }
        val widgetId = WIDGET_TYPE_JITSI + "_" + session.myUserId + "_" + System.currentTimeMillis()
        val conferenceId = room.roomId.substringAfter("!").substringBefore(":") + System.currentTimeMillis()
        val url = StringBuilder(PreferencesHelper.matrixHomeServerURL ?: "")
            .append("/widgets/jitsi")
            .appendParamToUrl("confId", conferenceId)
            .appendParamToUrl("isAudioOnly", (!withVideo).toString())
            .toString()
        val content = JsonObject().apply {
            addProperty("id", widgetId)
            addProperty("type", WIDGET_TYPE_JITSI)
            addProperty("url", url)
            addProperty("name", "Jitsi")
            add("data", JsonObject().apply {
                addProperty("widgetSessionId", widgetId)
                addProperty("conferenceId", conferenceId)
                addProperty("isAudioOnly", !withVideo)
            })
        }
        AppLogger.log(TAG, "createJitsiWidget() in ${room.roomId}")
        RoomsRestClient(AppController.getInstance().matrixManager?.homeServer)
            .sendStateEvent(room.roomId, WIDGET_EVENT_TYPE, widgetId, content, object : ApiCallback<Void> {
                override fun onSuccess(info: Void?) {
                    callback?.onSuccess(
                        Widget(widgetId, room.roomId, WIDGET_TYPE_JITSI, url, "Jitsi", conferenceId, !withVideo, null)
                    )
                }

                override fun onNetworkError(e: Exception) {
                    callback?.onNetworkError(e)
                }

                override fun onMatrixError(e: MatrixError) {
                    callback?.onMatrixError(e)
                }

                override fun onUnexpectedError(e: Exception) {
                    callback?.onUnexpectedError(e)
                }
            })
    }

    /**
     * Closes the widget: its state event is set again with an empty content.
     */
    fun closeWidget(session: MXSession?, room: Room?, widgetId: String, callback: ApiCallback<Void>?) {
        if (session == null || room == null) {
            callback?.onUnexpectedError(IllegalStateException("No session or room"))
            return
        }
        AppLogger.log(TAG, "closeWidget() $widgetId in ${room.roomId}")
        RoomsRestClient(AppController.getInstance().matrixManager?.homeServer)
            .sendStateEvent(room.roomId, WIDGET_EVENT_TYPE, widgetId, JsonObject(), callback)
    }
}
