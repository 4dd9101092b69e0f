package sa.t2.ibraq.ui.homeApp.chatList

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.Drawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.lifecycle.MutableLiveData
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import io.github.armcha.autolink.AutoLinkText
import io.github.armcha.autolink.MODE_EMAIL
import io.github.armcha.autolink.MODE_MENTION
import io.github.armcha.autolink.MODE_PHONE
import io.github.armcha.autolink.MODE_URL

import java.util.Date

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import sa.t2.ibraq.AppController
import sa.t2.ibraq.R
import sa.t2.ibraq.data.repo.MessageRepo
import sa.t2.ibraq.databinding.CellChatListBinding
import sa.t2.ibraq.db.dao.UserDao
import sa.t2.ibraq.db.db.IbraqDatabase
import sa.t2.ibraq.db.enum_.MessageStatus
import sa.t2.ibraq.db.enum_.MessageType
import sa.t2.ibraq.db.enum_.RoomType
import sa.t2.ibraq.helper.AppLogger
import sa.t2.ibraq.helper.PreferencesHelper
import sa.t2.ibraq.helper.parseVCFFilePath
import sa.t2.ibraq.helper.getDate
import sa.t2.ibraq.helper.getChatLastMessage
import sa.t2.ibraq.helper.loadCircleImage
import sa.t2.ibraq.helper.convertToThumnailURL
import sa.t2.ibraq.helper.show
import sa.t2.ibraq.helper.hide
import sa.t2.ibraq.ibraqEngine.helper.getMobileNumber
import sa.t2.ibraq.ui.model.RoomView
import sa.t2.ibraq.util.CachePool

/**
 * Paged list of chat rooms with a multi-select mode; taps, long presses and the call icon are
 * reported through listener as ChatListListener events.
 */
class ChatAdapter(
    var listener: (ChatListListener) -> Unit,
) : PagingDataAdapter<RoomView, RecyclerView.ViewHolder>(diffCallback) {
    /**
     * One AutoLinkText is shared by every row, so its modes, colours and mention rules are set
     * once in init and apply to all bound rows.
     */
    lateinit var autoLinkText: AutoLinkText
    lateinit var userDAO: UserDao
    lateinit var childSelected: ArrayList<RoomView>
    val selectSizeLive = MutableLiveData(0)
    /**
     * Selection mode is on while at least one room is selected; in that mode a tap toggles
     * selection instead of opening the room.
     */
    fun isThereChildSelect() = childSelected.size != 0
    init {
        autoLinkText = AutoLinkText()
        userDAO = IbraqDatabase.getInstance().userDAO()
        autoLinkText.addAutoLinkMode(
            MODE_URL, MODE_PHONE,
            MODE_EMAIL, MODE_MENTION
        )
        autoLinkText.attachMentionProcessor {
             // A mention shows the cached user name when it is non-empty, otherwise the mobile
             // number taken from the mention id.
             CachePool.getUser(it)?.takeIf { e-> e.isNotEmpty() }?.let { e-> "@${e}" }   ?: "@${it.getMobileNumber()}"
        }
        autoLinkText.setHashTagModeColor(ContextCompat.getColor(AppController.getInstance().applicationContext,R.color.text_color_light))
        autoLinkText.setCustomModeColor(ContextCompat.getColor(AppController.getInstance().applicationContext,R.color.text_color_light))
        autoLinkText.setMentionModeColor(ContextCompat.getColor(AppController.getInstance().applicationContext,R.color.text_color_light))
        autoLinkText.setEmailModeColor(ContextCompat.getColor(AppController.getInstance().applicationContext,R.color.text_color_light))
        autoLinkText.setPhoneModeColor(ContextCompat.getColor(AppController.getInstance().applicationContext,R.color.text_color_light))
        autoLinkText.setUrlModeColor(ContextCompat.getColor(AppController.getInstance().applicationContext,R.color.text_color_light))
        // The mention pattern takes the media host name once, at construction, so a later change
        // to that preference does not reach this adapter.
        autoLinkText.setBuildMentionPattern("@user_", ":${PreferencesHelper.matrixMediaHostName}")

        childSelected = ArrayList()

    }

    inner class ChatViewHolder(var viewBinding: CellChatListBinding) :
        RecyclerView.ViewHolder(viewBinding.root) {
        val context: Context = viewBinding.root.context
        private var boundItem: RoomView? = null

        @SuppressLint("SetTextI18n")
        fun bind(item: RoomView) {
            boundItem = item
            when (item.type) {
                RoomType.ONE_TO_ONE -> {
                    viewBinding.imgProfile.loadCircleImage(item.userAvatar?.convertToThumnailURL())
                    viewBinding.imgCall.show()

                }
                RoomType.GROUP -> {
                    viewBinding.imgProfile.loadCircleImage(
                        item.avatarUrl?.convertToThumnailURL(),
                        R.drawable.ic_avatar_group
                    )
                    viewBinding.imgCall.hide()

                }

                RoomType.BROADCAST -> {
                    viewBinding.imgProfile.setImageResource(R.drawable.ic_mega_phoe)
                    viewBinding.imgCall.hide()
                }
                else -> {}
            }
            // Delivery status icons appear only on rows whose last message was sent by the current
            // user.
            if (item.messageCreatedBy == PreferencesHelper.userID) {
                viewBinding.imgViewStatus?.show()
                when (item.status) {
                    MessageStatus.SENT -> {
                        viewBinding.imgViewStatus.setImageResource(R.drawable.ic_sent)
                    }
                    MessageStatus.READ -> {
                        viewBinding.imgViewStatus.setImageResource(R.drawable.ic_read)
                    }
                    MessageStatus.DELIVERED -> {
                        viewBinding.imgViewStatus.setImageResource(R.drawable.ic_delivered)
                    }
                    else -> {
                        // With no known status, call and delete messages show no icon; every other
                        // type shows the unsent icon.
                        if (item.messageType in arrayOf(
                                MessageType.CALL_MESSAGE,
                                MessageType.DELETE
                            )
                        ) {
                            viewBinding.imgViewStatus.hide()
                        } else {
                            viewBinding.imgViewStatus.setImageResource(R.drawable.ic_unsent)
                        }
                    }
                }
            } else viewBinding.imgViewStatus?.hide()
            // One-to-one rooms show the mobile number derived from the room name; groups and
            // broadcasts show the group name.
            viewBinding.txtViewNickName.text = if (item.type == RoomType.ONE_TO_ONE) {item.name?.let { it.getMobileNumber() } }
                else  item.groupName


            viewBinding.txtViewLastMessageDate.text = item.lastMessageTime.getChatLastMessage()

            if (item.unreadCount > 0) {
                viewBinding.txtViewNotificationCount.text = item.unreadCount.toString()
                viewBinding.txtViewNotificationCount.show()
            } else {
                viewBinding.txtViewNotificationCount.hide()
            }

            AppLogger.log("ChatAdapter", "Pinned data : ${item.pinnedDate}")


            // The mute icon shows only while the mute date is still in the future.
            if (item.lastMuteDate.getDate().after(Date())) {
                viewBinding.imageMute.show()
            } else viewBinding.imageMute.hide()


            // A null pinned date counts as 0, meaning not pinned.
            if ((item.pinnedDate ?: 0L) > 0L) {
                viewBinding.imagePin.show()
            } else {
                viewBinding.imagePin.hide()
            }






            // While someone is typing, the typing text replaces the last-message preview and its
            // start icon is cleared.
            if (item.isTyping) {

                viewBinding.txtViewlastMessage?.let {
                    it.text = "${item.userTyping} typing..."
                    it.setTextColor(ContextCompat.getColor(it.context, R.color.green))
                    it.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null)
                }


            } else
                setGeneralText(item)


            viewBinding.imgCall.setOnClickListener {
                // A null name or avatar is sent as an empty string, so Call never receives nulls.
                listener.invoke(Call(item.id, item.name?.let { it.getMobileNumber()?:"" }?:"",item.userAvatar?: ""))
            }

            viewBinding.imgProfile.setOnClickListener { listener.invoke(OpenDetailsScreen(item.id)) }

            viewBinding.rootLayout.setOnClickListener {
                if (isThereChildSelect())
                    addToSelectList(item)

                else
                    listener.invoke(OpenChatRoom(item.id))
            }
            // Returning true consumes the long press, so the click listener does not also fire for
            // the same gesture.
            viewBinding.rootLayout.setOnLongClickListener {
                addToSelectList(item)
                return@setOnLongClickListener true
            }
            // Membership is matched by room id, so a row stays selected when its room data changes.
            if(childSelected.any { it.id == item.id }){
                viewBinding.imgSelect.show()
                viewBinding.rootLayout.setBackgroundResource(R.color.gray_light_a11)
            }else{
                viewBinding.imgSelect.hide()
                viewBinding.rootLayout.setBackgroundResource(android.R.color.transparent)

            }
        }

        fun setGeneralText(item:RoomView) {
            when (item.messageType) {
                MessageType.IMAGE -> {
                    setMediaText(context.getString(R.string.photo_title),ContextCompat.getDrawable(context, R.drawable.ic_camera))
                }
                MessageType.VIDEO -> {
                    setMediaText(context.getString(R.string.video_title),ContextCompat.getDrawable(context, R.drawable.ic_video))
                }
                MessageType.AUDIO -> {
                    setMediaText(context.getString(R.string.audio_title),ContextCompat.getDrawable(context, R.drawable.ic_mic_svg))
                }
                MessageType.LOCATION -> {
                    setMediaText( context.getString(R.string.menu_location),ContextCompat.getDrawable(context, R.drawable.ic_map))
                }
                MessageType.CALL_MESSAGE, -> {
                    setMediaText(
                        " ${context.getString(R.string.call)}",
                        ContextCompat.getDrawable(context, R.drawable.ic_voice_call))
                }
                MessageType.CALL_CONFERENCE_JOIN -> {
                    setMediaText(
                        " ${context.getString(R.string.user_has_joined)}",
                        ContextCompat.getDrawable(context, R.drawable.ic_voice_call)
                    )

                }
                MessageType.MESSAGE_CHAT_INFO -> {
                    setMediaText(" ${item.lastMessageText}",
                      null
                    )

                }
                MessageType.TEXT -> {
                    // Build the linkified text off the main thread, then show it on the main thread
                    CoroutineScope(Dispatchers.IO).launch(block = {
                        val textS = withContext(Dispatchers.Default) {
                            // A null message text is linkified as an empty string.
                            autoLinkText.makeSpannableString(item.lastMessageText ?: "")
                        }
                        this.launch(Dispatchers.Main) {
                            if (boundItem !== item) return@launch
                            viewBinding.txtViewlastMessage?.let {
                                it.text = textS
                                it.setTextColor(ContextCompat.getColor(it.context, R.color.text_color_light))
                                it.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null)
                            }
                        }
                    })
                }
                MessageType.DELETE -> {
                    viewBinding.txtViewlastMessage?.let {
                        // For a deleted message, the last message text is compared with the
                        // current user id to choose between "you deleted" and "was deleted".
                        it.text = " ${if(item.lastMessageText == PreferencesHelper.userID)  it.context.getString(R.string.you_delete_this_message)
                        else  it.context.getString(R.string.this_message_was_deleted)}"
                        it.gravity = Gravity.CENTER_VERTICAL
                        it.setTextColor(ContextCompat.getColor(it.context, R.color.text_color_light))
                        it.setCompoundDrawablesRelativeWithIntrinsicBounds( ContextCompat.getDrawable(it.context, R.drawable.ic_baseline_block_12),
                            null,
                            null,
                            null)
                    }
                }
                // The contact preview needs the stored message to read its vCard file, so it is
                // loaded off the main thread; the name falls back to the generic contact title
                // when none is parsed.
                MessageType.CONTACT -> {
                    setMediaText(context.getString(R.string.title_contact), ContextCompat.getDrawable(
                        context, R.drawable.ic_person
                    ))
                    CoroutineScope(Dispatchers.IO).launch {
                        MessageRepo().getSingleMessage(item.lastMessageId)?.also {message->
                            withContext(Dispatchers.Main){
                            if (boundItem !== item) return@withContext
                            setMediaText(message.localFilePath.parseVCFFilePath(context, false)?.formattedName?.value ?: context.getString(R.string.title_contact), ContextCompat.getDrawable(
                                context, R.drawable.ic_person
                            ))
                        } }
                    }

                }
                MessageType.DOCUMENT -> {
                    setMediaText(context.getString(R.string.menu_document),ContextCompat.getDrawable(context, R.drawable.ic_file),)
                }
                else -> {
                    // Unhandled message types clear both the preview text and its icon.
                    setMediaText("",null)
                }
            }
        }

        /**
         * The icon goes on the start side, so it sits before the text in both left-to-right and
         * right-to-left layouts.
         */
        fun setMediaText(text: String, icon: Drawable?) {
            viewBinding.txtViewlastMessage?.let {
                it.text = text
                it.gravity = Gravity.CENTER_VERTICAL
                it.setTextColor(ContextCompat.getColor(it.context, R.color.text_color_light))
                it.setCompoundDrawablesRelativeWithIntrinsicBounds(icon, null, null, null)
            }
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    fun removeAllSelection() {
        // A new list replaces the old one, so any earlier reference to the selection keeps its old
        // contents.
        childSelected = arrayListOf()
        // postValue delivers the count asynchronously and can be called from any thread.
        selectSizeLive.postValue(childSelected.size)
        notifyDataSetChanged()
    }

    fun addToSelectList(room: RoomView) {
        val existing = childSelected.find { it.id == room.id }
        if (existing != null) childSelected.remove(existing)
        else childSelected.add(room)
        selectSizeLive.postValue(childSelected.size)
        // Every row is rebound so selection highlights and the selection-mode tap behaviour update
        // across the whole list.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChatAdapter.ChatViewHolder {
        return ChatViewHolder(
            CellChatListBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
        )
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // getItem returns null for placeholders, and those rows are left unbound.
        getItem(position)?.let { (holder as ChatViewHolder).bind(it) }
    }

    companion object {
        private val diffCallback = object : DiffUtil.ItemCallback<RoomView>() {
            override fun areItemsTheSame(oldItem: RoomView, newItem: RoomView): Boolean {
                // Rows are matched by room id; a changed room with the same id is updated in place
                // rather than removed and re-inserted.
                return oldItem.id == newItem.id
            }
            override fun areContentsTheSame(oldItem: RoomView, newItem: RoomView): Boolean {
                return oldItem == newItem
            }
        }
    }
}
