/*
 * Shows a room's conference call state and keeps a host told about the room's active Jitsi widget.
 * initRoomInfo binds the room and admin flag, then acts as a resume. A resume refreshes and
 * registers listeners for conference start and finish on the calls manager and for widget updates
 * on the widget manager, and onActivityPause removes them. Each refresh tracks the first active
 * Jitsi widget, notifies ICallClickListener when that object changes, and has an admin create a
 * widget when none exists. drawParticipant fills the avatar list, and any tap is reported as a
 * voice call.
 */
package sa.t2.ibraq.ui.views

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.recyclerview.widget.RecyclerView

import org.matrix.androidsdk.MXSession
import org.matrix.androidsdk.call.MXCallsManagerListener
import org.matrix.androidsdk.data.Room

import sa.t2.ibraq.AppController
import sa.t2.ibraq.R
import sa.t2.ibraq.data.model.ActiveMemberModel
import sa.t2.ibraq.data.model.MembersView
import sa.t2.ibraq.helper.AppLogger
import sa.t2.ibraq.helper.convertMatrixUrl
import sa.t2.ibraq.helper.convertToThumnailURL
import sa.t2.ibraq.helper.loadCircleImage
import sa.t2.ibraq.ibraqEngine.widget.Widget
import sa.t2.ibraq.ibraqEngine.widget.WidgetsManager

class ConferenceCallWidget @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr), View.OnClickListener {

    val TAG = "ConferenceCallWidget: "
    var mSession: MXSession? = null

    var layoutRoot: View? = null
    var mActiveWidget: Widget? = null

    private var mRoom: Room? = null
    var mCallClickListener: ICallClickListener? = null

    var isAdmin = false
    var listOfMembers = hashMapOf<String, MembersView>()

    init {

        // The session is read once at construction. If it is null, refresh does nothing and no
        // calls listener is registered.
        mSession = AppController.getInstance()?.matrixManager?.session

        LayoutInflater.from(context).inflate(R.layout.layout_conference_call, this, true)
        setOnClickListener(this)
    }

    interface ICallClickListener {
        fun onVoiceCallClick(widget: Widget?)
        fun onVideoCallClick(widget: Widget?)
        fun onCloseWidgetClick(widget: Widget?)
        fun onActiveWidgetUpdate()
    }

    /**
     * refresh does nothing until mRoom is set here. This call also registers listeners, so a
     * matching onActivityPause is needed to remove them.
     */
    fun initRoomInfo(room: Room, isAdmin: Boolean) {
        mRoom = room
        this.isAdmin = isAdmin
        onActivityResume()
    }

    /**
     * Call this method during the onResume.
     */
    fun onActivityResume() {
        refresh()

        // Each call registers the listeners again, so every resume should be paired with a pause.
        mSession?.let { session ->
            session.mCallsManager?.addListener(mCallsListener)
        }
        AppController.getInstance()?.matrixManager?.widgetManager?.addListener(mWidgetListener)
    }

    /**
     * Call this method during the onPause.
     */
    fun onActivityPause() {
        mSession?.let { session ->
            session.mCallsManager.removeListener(mCallsListener)
        }
        AppController.getInstance()?.matrixManager?.widgetManager?.removeListener(mWidgetListener)

    }

    /**
     * The updated widget is ignored; any update triggers a full refresh, which looks up this
     * room's widgets itself.
     */
    private val mWidgetListener = object : WidgetsManager.onWidgetUpdateListener {
        override fun onWidgetUpdate(widget: Widget?) {
            refresh()
        }
    }

    /**
     * Events for other rooms are filtered out by room id. While mRoom is unset, the comparison
     * fails because roomId is never null.
     */
    private val mCallsListener = object : MXCallsManagerListener() {
        override fun onVoipConferenceStarted(roomId: String) {
            if (TextUtils.equals(roomId, mRoom?.roomId)) {
                refresh()
            }
        }

        override fun onVoipConferenceFinished(roomId: String) {
            if (TextUtils.equals(roomId, mRoom?.roomId)) {
                refresh()
            }
        }
    }

    fun refresh() {
        mRoom?.let { room ->

            mSession?.let { session ->
                val jitsiWidgets: List<Widget> = WidgetsManager.getActiveJitsiWidgets(session, room)
                // Only the first active widget is tracked: with widgets [A, B] it becomes A, and
                // with none it becomes null.
                val newActiveWidget = if (jitsiWidgets.isEmpty()) null else jitsiWidgets[0]

                // The comparison is by reference, so a new Widget object for the same conference
                // still counts as a change. Listener exceptions are logged so that refresh carries
                // on.
                if (mActiveWidget !== newActiveWidget) {
                    mActiveWidget = newActiveWidget
                    mCallClickListener?.let { listener ->
                        try {
                            listener.onActiveWidgetUpdate()
                        } catch (e: Exception) {
                            AppLogger.log(TAG, "## refresh() : onActiveWidgetUpdate failed " + e.message)
                        }
                    }
                }
                mSession!!.mCallsManager.getCallWithRoomId(mRoom?.roomId)

                try {
                    // Runs on every refresh that finds no widget while the user is admin, so a
                    // widget is requested each time until one appears. Failures are only logged.
                    if (jitsiWidgets.isEmpty() && isAdmin) {
                        AppLogger.log(TAG, "Create widget by admin")
                        AppController.getInstance()?.matrixManager?.widgetManager?.createJitsiWidget(mSession, mRoom, false, null)
                    }
                } catch (e: Exception) {
                    AppLogger.logException(e)
                }

            }
        }

    }

    /**
     * Replaces the list's adapter with one avatar per member, each URL passed through
     * convertMatrixUrl. An empty list installs an empty adapter, so earlier avatars are cleared.
     */
    fun drawParticipant(listOfMembers: MutableList<ActiveMemberModel>) {

        if (listOfMembers.isNotEmpty()) {
            findViewById<UntouchableRecyclerView?>(R.id.recycleView)?.apply {
                val imagesList = mutableListOf<String>()
                listOfMembers.forEach { member ->
                    imagesList.add(convertMatrixUrl(member.avatarUrl))
                }
                adapter = CallParticipantStateAdapter(imagesList)
            }

        } else {
            findViewById<UntouchableRecyclerView>(R.id.recycleView).apply {
                adapter = CallParticipantStateAdapter(listOf())
            }
        }

    }


    /**
     * A tap anywhere on the view reports a voice call for the current active widget, which may be
     * null.
     */
    override fun onClick(v: View?) {
        mCallClickListener?.let { it.onVoiceCallClick(mActiveWidget) }
    }

    /**
     * Read-only adapter with one circular avatar per URL string. Each item view is the inflated
     * layout cast to ImageView, so item_image_view must have an ImageView as its root.
     */
    class CallParticipantStateAdapter(val membersOnline: List<String>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return MyViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_image_view, parent, false) as ImageView)
        }

        override fun getItemCount(): Int {
            return membersOnline.size
        }

        /**
         * Each URL goes through convertToThumnailURL before being loaded as a circular image.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            (holder as MyViewHolder).imageView.loadCircleImage(membersOnline[position].convertToThumnailURL())
        }

        class MyViewHolder(val imageView: ImageView) : RecyclerView.ViewHolder(imageView)

    }

}
