package sa.t2.ibraq.ibraqEngine.widget

import java.io.Serializable

import org.matrix.androidsdk.rest.model.Event

/**
 * A room widget, kept as the room state event `im.vector.modular.widgets` whose state key is the
 * widget id. Serializable, as the conference screen receives it as an extra.
 */
class Widget(
    val widgetId: String,
    val roomId: String?,
    val type: String?,
    val url: String?,
    val name: String?,
    val conferenceId: String?,
    val isAudioOnly: Boolean,
    // The state event this widget was read from
    val eventId: String?
) : Serializable {

    val isJitsiWidget: Boolean
        get() = type?.contains(WidgetsManager.WIDGET_TYPE_JITSI) == true

    companion object {
        /**
         * The widget an `im.vector.modular.widgets` state event describes, or null when its
         * content is empty (a closed widget).
         */
        fun fromEvent(event: Event): Widget? {
            val content = event.contentAsJsonObject ?: return null
            if (event.stateKey == null || content.size() == 0) return null
            val data = content.getAsJsonObject("data")
            return Widget(
                widgetId = event.stateKey,
                roomId = event.roomId,
                type = content.get("type")?.asString,
                url = content.get("url")?.asString,
                name = content.get("name")?.asString,
                conferenceId = data?.get("conferenceId")?.asString,
                isAudioOnly = data?.get("isAudioOnly")?.asBoolean ?: false,
                eventId = event.eventId
            )
        }
    }
}
