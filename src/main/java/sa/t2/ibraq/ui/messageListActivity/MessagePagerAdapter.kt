/*
 * Feeds a paged list of chat messages into a RecyclerView, chooses a row layout for each message
 * and tracks which messages the user has selected. getItemViewType maps each MessageChatView to
 * one of twenty-one integer codes (0 to 20): a date or unread separator, a call, a deleted
 * message, chat info, or a sender/receiver pair for each content type. onCreateViewHolder builds
 * the holder for that code, and onBindViewHolder casts the holder back by the same code and binds
 * it, so all three tables must stay in step. Selection lives in selectHashMap, keyed by message
 * id. setHighlightMessage toggles entries, publishes the count through highlightCouter and redraws
 * every row, and the query methods read that map to drive the selection actions. filterSearch
 * records the indices of matching rows and keeps the query text that the bubble holders receive
 * for highlighting.
 */
package sa.t2.ibraq.ui.messageListActivity

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.MutableLiveData
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.t2.ibraqdownloadmanager.FileType
import java.util.Date
import sa.t2.ibraq.AppController
import sa.t2.ibraq.R
import sa.t2.ibraq.data.model.CallMessage
import sa.t2.ibraq.data.model.CallStatus
import sa.t2.ibraq.data.model.getCallDuration
import sa.t2.ibraq.databinding.MessageDocumentHolderReceiverBinding
import sa.t2.ibraq.databinding.MessageDocumentHolderSenderBinding
import sa.t2.ibraq.databinding.MessageImageHolderRecieverBinding
import sa.t2.ibraq.databinding.MessageImageHolderSenderBinding
import sa.t2.ibraq.databinding.MessageReplyViewholderRecieverBinding
import sa.t2.ibraq.databinding.MessageReplyViewholderSenderBinding
import sa.t2.ibraq.databinding.MessageSoundViewHolderBinding
import sa.t2.ibraq.databinding.MessageSoundViewHolderReceiverBinding
import sa.t2.ibraq.databinding.MessageTextViewholderRecieverBinding
import sa.t2.ibraq.databinding.MessageTextViewholderSenderBinding
import sa.t2.ibraq.databinding.MessageVideoHolderRecieverBinding
import sa.t2.ibraq.databinding.MessageVideoHolderSenderBinding
import sa.t2.ibraq.db.enum_.MessageType
import sa.t2.ibraq.db.enum_.RoomType
import sa.t2.ibraq.helper.AppLogger
import sa.t2.ibraq.helper.PreferencesHelper
import sa.t2.ibraq.helper.convertToThumnailURL
import sa.t2.ibraq.helper.getCallTime
import sa.t2.ibraq.helper.getDate
import sa.t2.ibraq.helper.getDateTime
import sa.t2.ibraq.helper.getLastSeenInTime
import sa.t2.ibraq.helper.loadCircleImage
import sa.t2.ibraq.helper.span
import sa.t2.ibraq.ibraqEngine.helper.getMobileNumber
import sa.t2.ibraq.services.worker.MIMETYPE
import sa.t2.ibraq.ui.mediaSlider.MediaItem
import sa.t2.ibraq.ui.messageListActivity.baseViewHolder.MessageBaseViewHolder
import sa.t2.ibraq.ui.messageListActivity.viewholders.MessageChatInfoViewHolder
import sa.t2.ibraq.ui.messageListActivity.viewholders.reciever.MessageDocumentViewHolderReceiver
import sa.t2.ibraq.ui.messageListActivity.viewholders.reciever.MessageImageViewHolderReceiver
import sa.t2.ibraq.ui.messageListActivity.viewholders.reciever.MessageReplyViewHolderReceiver
import sa.t2.ibraq.ui.messageListActivity.viewholders.reciever.MessageSoundViewHolderReceiver
import sa.t2.ibraq.ui.messageListActivity.viewholders.reciever.MessageTextViewHolderReceiver
import sa.t2.ibraq.ui.messageListActivity.viewholders.reciever.MessageVideoViewHolderReceiver
import sa.t2.ibraq.ui.messageListActivity.viewholders.sender.MessageDocumentViewHolderSender
import sa.t2.ibraq.ui.messageListActivity.viewholders.sender.MessageImageViewHolderSender
import sa.t2.ibraq.ui.messageListActivity.viewholders.sender.MessageReplyViewHolderSender
import sa.t2.ibraq.ui.messageListActivity.viewholders.sender.MessageSoundViewHolderSender
import sa.t2.ibraq.ui.messageListActivity.viewholders.sender.MessageTextViewHolderSender
import sa.t2.ibraq.ui.messageListActivity.viewholders.sender.MessageVideoViewHolderSender
import sa.t2.ibraq.ui.model.MessageChatView
import sa.t2.ibraq.ui.views.ToastDate

/**
 * roomType is passed into every bubble bind call, and scope is handed only to the sender reply
 * holder (code 10). Both are vars, so a caller can swap them, and the new values reach only the
 * holders created or bound afterwards.
 */
class MessagePagerAdapter(var roomType: RoomType, var scope: LifecycleCoroutineScope) :
    PagingDataAdapter<MessageChatView, RecyclerView.ViewHolder>(diffCallback) {

    companion object {
        /**
         * Paging uses this callback to work out which rows changed when a new PagingData arrives.
         * Identity is the message id. Content equality is equals(), so any changed field, such as
         * a star flag, makes the row rebind.
         */
        private val diffCallback = object : DiffUtil.ItemCallback<MessageChatView>() {
            override fun areItemsTheSame(
                oldItem: MessageChatView,
                newItem: MessageChatView
            ): Boolean {
                // Two items whose ids are both null compare as the same item here.
                return oldItem.id == newItem.id
            }

            override fun areContentsTheSame(
                oldItem: MessageChatView,
                newItem: MessageChatView
            ): Boolean {
                return oldItem == newItem
            }
        }
    }

    /**
     * Handed to holders when they are created, so it must be set before the list first lays out
     * rows. onCreateViewHolder asserts it non-null for code 9.
     */
    var adapterListener: MessageAdapterListener? = null
    /**
     * The last query given to filterSearch. It is passed to the text, reply, image and document
     * holders on every bind.
     */
    var querySearchValue: String? = null
    val TAG = "MessagePagerAdapter "


    /**
     * Selected messages keyed by id, with a null id stored under key 0. Because it is a HashMap,
     * iteration follows hash order, not the order of selection. Every selection query below reads
     * this map, and only setHighlightMessage and removeHighLightItems change it.
     */
    private var selectHashMap: HashMap<Int, MessageChatView> = HashMap()
    /**
     * Positions (snapshot indices) of the rows whose body contains the current query, filled by
     * filterSearch.
     */
    var searchedList = mutableListOf<Int>()

    /**
     * Carries the number of selected messages. It is written with postValue, so observers get it
     * on the main thread, and several posts made before one dispatch collapse into the last value.
     */
    var highlightCouter: MutableLiveData<Int> = MutableLiveData()


    /**
     * True only if no selected message has isStared == false. An empty selection and messages
     * whose star flag is null both count as starred. Example: selections with flags {true, null}
     * give true, and {true, false} give false.
     */
    fun isAllSelectedStar(): Boolean {
        var numList = 1
        selectHashMap.forEach { selectItem ->
            if (selectItem.value?.isStared == false) {
                numList = 0
            }


        }
        return if (numList == 1)
            true
        else
            false
    }

    /**
     * Runs a case-sensitive substring match over the loaded snapshot and then redraws every row so
     * the holders can highlight the query.
     */
    fun filterSearch(query: String?) {
        searchedList.clear()
        querySearchValue = query
        // A null query is treated as "", and every non-null body contains "", so each message with
        // a body and an id is recorded. Items that are null placeholders or have no body never
        // match.
        snapshot().forEach { item ->
            if (item?.body?.contains(query ?: "") == true) {
                item.id?.let {
                    // indexOf scans the snapshot again and returns the first equal item, so the
                    // stored value is the adapter position of that message.
                    searchedList.add(
                        snapshot().indexOf(
                            item
                        )
                    )
                }
            }

        }
        notifyDataSetChanged()
    }


    /**
     * Builds the star action for the whole selection: each selected id is paired with the flag to
     * apply. If all are starred, every pair carries false (unstar); otherwise every pair carries
     * true. Example: ids {3, 8} with stars {true, false} give [(3, true), (8, true)].
     */
    fun getSelectMessageWithStarred(): List<Pair<Int, Boolean>> {
        val isAllStarred = isAllSelectedStar()
        return selectHashMap.entries.map { item -> Pair(item.key, !isAllStarred) }
    }
    fun getAllMessagesSelectedByID(): List<Int> {
        return selectHashMap.entries.map { item -> item.key }
    }

    fun getAllMessagesSelected(): List<MessageChatView?> {
        return selectHashMap.entries.map { item -> item.value }
    }

    /**
     * Strictly more than one selection; a single selected message gives false.
     */
    fun isMultipleSelect(): Boolean {
        return selectHashMap.size > 1
    }

    /**
     * True when every selected message has exactly this type, and also when nothing is selected. A
     * null entry or a null type counts as a mismatch unless messageType matches it.
     */
    fun isMixSelectSame(messageType: MessageType): Boolean {
        var numList = 1
        selectHashMap.forEach { selectItem ->
            if (selectItem.value?.type != messageType) {
                numList = 0
            }
        }
        return if (numList == 1)
            true
        else
            false
    }

    /**
     * Clears the selection and redraws all rows so that no row keeps its highlight.
     * highlightCouter is not posted here, so observers keep the last count until the next toggle.
     */
    fun removeHighLightItems() {
        selectHashMap.clear()
        notifyDataSetChanged()
    }

    /**
     * Builds clipboard text with one line per selected message in the form "[date time] name:
     * body", each ending with a newline, in the map's hash order. Null fields are printed by the
     * string template as "null". An empty selection returns "".
     */
    fun getCopyOfSelectType(): String {
        var message: String = ""
        selectHashMap.forEach { item ->

            if (item.value != null)
                message += "[${item.value?.createdDate?.getDateTime()}] ${item.value?.nameNormalCase}: ${item.value?.body}" + "\n"
        }
        return message
    }

    /**
     * Returns one selected message. With an empty map, first() throws NoSuchElementException; it
     * is logged and the result is null. With several selections, which one is returned depends on
     * HashMap order.
     */
    fun getSingleSelect(): MessageChatView? {
        var item: MessageChatView? = null
        try {
            item = selectHashMap.values.first()
        } catch (e: Exception) {
            AppLogger.log(TAG, e.message ?: "")
        }
        return item
    }


    /**
     * True if any selected message has isStared == false; a null flag does not count as unstarred.
     */
    fun isAtLeastOneUnStar(): Boolean {
        return selectHashMap.values.any { item -> item?.isStared == false }
    }


    /**
     * True if at least one selected message has a non-empty reply_msg_id, which marks it as a
     * reply.
     */
    fun hasMixSelectReply(): Boolean {
        var isReply = false
        selectHashMap.forEach { singleItem ->
            singleItem.value?.reply_msg_id?.let { replayTo ->
                if (!replayTo.isNullOrEmpty()) {
                    isReply = true
                }
            }
        }
        return isReply
    }

    /**
     * Toggles the selection of one message: it is added if its id key is absent and removed if
     * present. Messages with a null id all share key 0, so they toggle one another.
     */
    fun setHighlightMessage(messageChatView: MessageChatView) {

        if (!selectHashMap.containsKey(messageChatView.id ?: 0)) {
            // the message as the list holds it now: a row can still show an older copy of it (one
            // drawn before it was sent) when a refresh of the pages was cut short by the next one
            selectHashMap[messageChatView.id ?: 0] =
                snapshot().firstOrNull { it?.id == messageChatView.id } ?: messageChatView
        } else {
            // Removal goes by key only, so the stored copy is dropped even if it differs from the
            // argument.
            selectHashMap.remove(messageChatView.id ?: 0)
        }
        // The count is published before the redraw. Every row then rebinds and asks
        // isViewHolderHighlighted for its own state.
        highlightCouter.postValue(selectHashMap.size)
        notifyDataSetChanged()

    }

    /**
     * Selection mode is on while at least one message is selected.
     */
    fun isEditorAvailable(): Boolean {
        return selectHashMap.size != 0
    }

    fun isViewHolderHighlighted(msgId: Int): Boolean {
        return selectHashMap.containsKey(msgId)
    }


    /**
     * Dispatches on the same code that getItemViewType returns, casting the holder to the class
     * that onCreateViewHolder built for it. Code -1 has no branch, so such a row stays unbound.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        try {
            // A null item (a placeholder or a failed lookup) throws here. The catch then logs it
            // and leaves the holder unbound, and any other exception raised while binding is also
            // logged.
            val item = getItem(position)!!


            // Most bubble branches pass whether the row at position + 1 has the same view type,
            // which the holder uses to pick a grouped or a plain bubble. Example: a sender text at
            // position 4 with another sender text at 5 gets true because type(5) == 8. At the last
            // position, position + 1 is past the end, getItemViewType returns -1 and the flag is
            // false.
            when (getItemViewType(position)) {
                0 -> {
                    (holder as SenderViewHolder).bindTo(
                        item, lastBubbleSame(0, position + 1) == 0,
                        roomType,
                        isViewHolderHighlighted(item.id ?: 0)
                    )
                }
                1 -> {
                    (holder as RecieverViewHolder).bindTo(
                        item,
                        lastBubbleSame(1, position + 1) == 1,
                        roomType,
                        isViewHolderHighlighted(item.id ?: 0)
                    )
                }
                // Separator rows bind the message's own date and, when present, the date of the
                // following day boundary (dateAfter). Both are reduced with getDate().
                2 -> {
                    (holder as SeparaterViewHolder).bindTo(
                        item.createdDate.getDate(),
                        item.dateAfter?.getDate()
                    )
                }
                3 -> {
                    (holder as CallViewHolder).bindTo(item)
                }
                4 -> {
                    (holder as CallConferenceViewHolder).bindTo(item)
                }
                5 -> {
                    (holder as DeleteViewHolderSender).bindTo(
                        item,
                        lastBubbleSame(
                            0,
                            position + 1
                        ) == 0
                    )
                }
                6 -> {
                    (holder as DeleteViewHolderReceiver).bindTo(
                        item,
                        lastBubbleSame(
                            0,
                            position + 1
                        ) == 0
                    )
                }
                // For unread marker rows, body holds the count text that is inserted into the
                // "unread messages" string. A null body throws and is logged by the catch below.
                7 -> {
                    (holder as UnReadSeparaterViewHolder).bindTo(item.body!!)
                }
                8 -> {
                    (holder as MessageTextViewHolderSender).bind(
                        item,
                        (lastBubbleSame(0, position + 1) == 8),
                        roomType,
                        isViewHolderHighlighted(item.id ?: 0), false, querySearchValue
                    )
                }
                9 -> {
                    (holder as MessageTextViewHolderReceiver).bind(
                        item,
                        (lastBubbleSame(0, position + 1) == 9),
                        roomType,
                        isViewHolderHighlighted(item.id ?: 0), false, querySearchValue
                    )
                }
                10 -> {
                    (holder as MessageReplyViewHolderSender).bind(
                        item,
                        (lastBubbleSame(0, position + 1) == 10),
                        roomType,
                        isViewHolderHighlighted(item.id ?: 0), false, querySearchValue
                    )
                }
                11 -> {
                    (holder as MessageReplyViewHolderReceiver).bind(
                        item,
                        (lastBubbleSame(0, position + 1) == 11),
                        roomType,
                        isViewHolderHighlighted(item.id ?: 0), false, querySearchValue
                    )
                }
                12 -> {
                    (holder as MessageVideoViewHolderSender).bind(
                        item,
                        lastBubbleSame(0, position + 1) == 12, roomType,
                        isViewHolderHighlighted(item.id ?: 0), false
                    )
                }
                13 -> {
                    (holder as MessageVideoViewHolderReceiver).bind(
                        item,
                        lastBubbleSame(
                            0,
                            position + 1
                        ) == 13, roomType, isViewHolderHighlighted(item.id ?: 0), false
                    )
                }
                14 -> {
                    (holder as MessageImageViewHolderSender).bind(
                        item,
                        lastBubbleSame(
                            0,
                            position + 1
                        ) == 14,
                        roomType,
                        isViewHolderHighlighted(item.id ?: 0), false, querySearchValue
                    )
                }
                15 -> {
                    (holder as MessageImageViewHolderReceiver).bind(
                        item,
                        lastBubbleSame(
                            0,
                            position + 1
                        ) == 15, roomType, isViewHolderHighlighted(item.id ?: 0), false,
                        querySearchValue
                    )

                }
                16 -> {
                    (holder as MessageDocumentViewHolderSender).bind(
                        item,
                        lastBubbleSame(0, position + 1) == 16, roomType,
                        isViewHolderHighlighted(item.id ?: 0), false, querySearchValue
                    )
                }
                17 -> {
                    (holder as MessageDocumentViewHolderReceiver).bind(
                        item,
                        lastBubbleSame(
                            0,
                            position + 1
                        ) == 17, roomType, isViewHolderHighlighted(item.id ?: 0), false,
                        querySearchValue
                    )
                }
                18 -> {
                    (holder as MessageSoundViewHolderSender).bind(
                        item,
                        lastBubbleSame(0, position + 1) == 18, roomType,
                        isViewHolderHighlighted(item.id ?: 0), false
                    )
                }
                19 -> {
                    (holder as MessageSoundViewHolderReceiver).bind(
                        item,
                        lastBubbleSame(
                            0,
                            position + 1
                        ) == 19, roomType, isViewHolderHighlighted(item.id ?: 0), false
                    )
                }
                20 -> {
                    (holder as MessageChatInfoViewHolder).bindTo(item)
                }

            }
        } catch (e: Exception) {
            AppLogger.log(TAG, e.message.toString())
        }
    }


    /**
     * In both branches this returns getItemViewType(position), so callers compare the neighbour's
     * code with a constant. Example: lastBubbleSame(0, 5) == 8 holds when row 5 is a sender text.
     */
    private fun lastBubbleSame(type: Int, position: Int): Int {
        return if (type == getItemViewType(position))
            type
        else
            getItemViewType(position)
    }


    /**
     * Collects every loaded image and video into one media list, in adapter order, and returns the
     * index of the message with this id within that list. If the id is absent or null, the index
     * is 0.
     */
    fun getImageVideoUrls(id: Int?): Pair<List<MediaItem>, Int> {
        val mediaUrls = mutableListOf<MediaItem>()
        var pos = 0
        var selectedId = 0
        // itemCount comes from the adapter, so placeholders are counted too; their getItem is null
        // and they are skipped. With PagingDataAdapter, getItem also reports the access to Paging,
        // which can prompt more pages to load.
        val itemCount = itemCount
        for (i in 0 until itemCount) {
            if (getItem(i)?.type == MessageType.IMAGE || getItem(i)?.type == MessageType.VIDEO) {
                mediaUrls.add(
                    MediaItem(
                        getItem(i)?.getMediaUrlEnh(),
                        if (getItem(i)?.type == MessageType.IMAGE) FileType.IMAGE else FileType.VIDEO,
                        getItem(i)?.msgLocalUrl
                    )
                )

                // selectedId counts media items seen before the match, and pos latches to 1 once
                // the match is found. Example: IMAGE id 5, VIDEO id 7, IMAGE id 9 with id = 7
                // yields three items and index 1.
                if (getItem(i)?.id != id) {
                    if (pos == 0)
                        selectedId++
                } else {
                    pos = 1
                }
            }
        }

        return Pair(mediaUrls, if (pos == 1) selectedId else 0)

    }

    // View types: 0/1 plain sender/receiver bubble, 2 date separator, 3 call, 4 conference join,
    // 5/6 deleted, 7 unread separator, 8..19 sender/receiver pairs for text, reply, video, image,
    // document and audio, 20 chat info; -1 on failure.
    override fun getItemViewType(position: Int): Int {
        // The checks run in a fixed order: separator flags come before the message type, so a
        // separator row with any type still gets 2 or 7. Any exception, such as a position out of
        // range or a null item reaching the !! calls, yields -1.
        return try {

            val value = getItem(position)

            // A null item fails every flag and type check and reaches the final branch, where
            // getItem(position)!! throws and the result becomes -1.
            if (value?.isSeparater == true) {

                2
            } else if (value?.isUnreadSeparate == true) {
                7
            } else if (value?.type == MessageType.CALL_MESSAGE) {
                3
            } else if (value?.type == MessageType.CALL_CONFERENCE_JOIN) {
                4
            } else if (value?.type == MessageType.DELETE) {
                if (isSender(getItem(position)!!))
                    5
                else
                    6
            } else if (value?.type == MessageType.TEXT && value?.reply_msg_id.isNullOrEmpty()) {
                if (isSender(getItem(position)!!))
                    8
                else
                    9
            } else if (value?.type == MessageType.TEXT) {
                if (isSender(getItem(position)!!))
                    10
                else
                    11
            } else if (value?.type == MessageType.VIDEO) {
                if (isSender(getItem(position)!!))
                    12
                else
                    13
            } else if (value?.type == MessageType.IMAGE) {
                if (isSender(getItem(position)!!))
                    14
                else
                    15
            } else if (value?.type == MessageType.DOCUMENT) {
                if (isSender(getItem(position)!!))
                    16
                else
                    17
            } else if (value?.type == MessageType.AUDIO) {
                if (isSender(getItem(position)!!))
                    18
                else
                    19
            } else if (value?.type ?: null == MessageType.MESSAGE_CHAT_INFO) {
                20
            } else {
                // Any type not listed above, including a null type, falls back to the generic
                // bubble, with 0 for the local user and 1 for others.
                if (isSender(getItem(position)!!))
                    0
                else
                    1
            }
        } catch (e: Exception) {
            return -1
        }
    }


    /**
     * Builds a holder for each code that getItemViewType can return. Binding-based holders are
     * inflated with attachToRoot false, as RecyclerView requires. Any other code, including -1,
     * falls back to a date separator holder.
     */
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        return when (viewType) {
            0 -> {
                SenderViewHolder(parent, adapterListener)
            }
            1 -> {
                RecieverViewHolder(parent, adapterListener)
            }

            8 -> {
                MessageTextViewHolderSender(
                    MessageTextViewholderSenderBinding.inflate(
                        LayoutInflater.from(
                            parent.context
                        ), parent, false
                    ), adapterListener
                )
            }
            9 -> {
                MessageTextViewHolderReceiver(
                    MessageTextViewholderRecieverBinding.inflate(
                        LayoutInflater.from(
                            parent.context
                        ), parent, false
                    ), adapterListener!!
                )
            }

            10 -> {
                MessageReplyViewHolderSender(
                    MessageReplyViewholderSenderBinding.inflate(
                        LayoutInflater.from(
                            parent.context
                        ), parent, false
                    ), adapterListener, scope

                )
            }
            11 -> {
                MessageReplyViewHolderReceiver(
                    MessageReplyViewholderRecieverBinding.inflate(
                        LayoutInflater.from(
                            parent.context
                        ), parent, false
                    ), adapterListener
                )
            }
            14 -> {
                MessageImageViewHolderSender(
                    MessageImageHolderSenderBinding.inflate(
                        LayoutInflater.from(
                            parent.context
                        ), parent, false
                    ), adapterListener
                )
            }
            15 -> {
                MessageImageViewHolderReceiver(
                    MessageImageHolderRecieverBinding.inflate(
                        LayoutInflater.from(
                            parent.context
                        ), parent, false
                    ), adapterListener
                )
            }
            12 -> {
                MessageVideoViewHolderSender(
                    MessageVideoHolderSenderBinding.inflate(
                        LayoutInflater.from(
                            parent.context
                        ), parent, false
                    ), adapterListener
                )
            }
            13 -> {
                MessageVideoViewHolderReceiver(
                    MessageVideoHolderRecieverBinding.inflate(
                        LayoutInflater.from(parent.context), parent, false
                    ), adapterListener
                )
            }
            16 -> {
                MessageDocumentViewHolderSender(
                    MessageDocumentHolderSenderBinding.inflate(
                        LayoutInflater.from(parent.context), parent, false
                    ), adapterListener
                )
            }

            17 -> {
                MessageDocumentViewHolderReceiver(
                    MessageDocumentHolderReceiverBinding.inflate(
                        LayoutInflater.from(parent.context), parent, false
                    ), adapterListener
                )
            }
            18 -> {
                MessageSoundViewHolderSender(
                    MessageSoundViewHolderBinding.inflate(
                        LayoutInflater.from(parent.context), parent, false
                    ), adapterListener
                )
            }
            19 -> {
                MessageSoundViewHolderReceiver(
                    MessageSoundViewHolderReceiverBinding.inflate(
                        LayoutInflater.from(parent.context), parent, false
                    ), adapterListener
                )
            }

            2 -> {
                SeparaterViewHolder(parent, adapterListener)
            }
            3 -> {
                CallViewHolder(parent)
            }
            4 -> {
                CallConferenceViewHolder(parent)
            }
            5 -> {
                DeleteViewHolderSender(parent)
            }
            6 -> {
                DeleteViewHolderReceiver(parent)
            }
            7 -> {
                UnReadSeparaterViewHolder(parent)
            }
            20 -> {
                MessageChatInfoViewHolder(parent)
            }
            else -> {
                SeparaterViewHolder(parent, adapterListener)
            }
        }

    }

    /**
     * A message counts as sent by the local user when its createdBy equals the stored user id.
     * This choice decides every even/odd code pair above.
     */
    private fun isSender(entity: MessageChatView): Boolean {
        return PreferencesHelper.userID == entity.createdBy
    }

    /**
     * Generic outgoing bubble for types without a dedicated holder. It inflates
     * R.layout.sender_view_holder and delegates all drawing to MessageBaseViewHolder.init.
     */
    inner class SenderViewHolder(
        parent: ViewGroup,
        messageAdapterListener: MessageAdapterListener?,
    ) : MessageBaseViewHolder(
        LayoutInflater.from(parent.context).inflate(
            R.layout.sender_view_holder,
            parent,
            false
        ),
        messageAdapterListener
    ) {
        fun bindTo(
            messageChatView: MessageChatView?,
            isLastBubbleSame: Boolean,
            roomType: RoomType,
            viewHolderHighlighted: Boolean
        ) {
            // The same init call as RecieverViewHolder, except that the third argument is true
            // here. A null message fails the !! and is logged, leaving the row as it was last
            // drawn.
            try {
                super.init(
                    messageChatView!!,
                    isLastBubbleSame,
                    true,
                    roomType,
                    viewHolderHighlighted, false
                )


            } catch (e: Exception) {
                AppLogger.log(TAG, e.message.toString())
            }
        }
    }


    /**
     * Incoming counterpart of SenderViewHolder, inflating R.layout.reciever_view_holder and
     * passing false as the third init argument.
     */
    inner class RecieverViewHolder(
        parent: ViewGroup,
        messageAdapterListener: MessageAdapterListener?,
    ) : MessageBaseViewHolder(
        LayoutInflater.from(parent.context).inflate(
            R.layout.reciever_view_holder,
            parent,
            false
        ), messageAdapterListener
    ) {

        fun bindTo(
            messageChatView: MessageChatView?,
            isLastBubbleSame: Boolean,
            roomType: RoomType,
            viewHolderHighlighted: Boolean
        ) {
            try {
                super.init(
                    messageChatView!!,
                    isLastBubbleSame,
                    false,
                    roomType,
                    viewHolderHighlighted, false
                )

            } catch (e: Exception) {
                AppLogger.log(TAG, e.message.toString())
            }
        }
    }


    /**
     * Row shown in place of a message the local user deleted. It displays only the time and the
     * bubble shape.
     */
    inner class DeleteViewHolderSender(parent: ViewGroup) : RecyclerView.ViewHolder(
        LayoutInflater.from(parent.context).inflate(
            R.layout.delete_view_holder_sender,
            parent,
            false
        )
    ) {

        fun bindTo(messageChatView: MessageChatView?, isLastBubbleSame: Boolean) {
            try {
                // Marking the holder non-recyclable keeps RecyclerView from putting it in the
                // shared pool for reuse by another row while this flag is set.
                setIsRecyclable(false)
                itemView.findViewById<AppCompatTextView>(R.id.txtViewTimeSender).text =
                    messageChatView?.createdDate?.getLastSeenInTime()
                // The grouped bubble is used when the caller reports that the next row continues
                // the run. The safe call skips the background if the layout lacks this view.
                itemView.findViewById<LinearLayout>(R.id.parentViewSender)?.background =
                    ContextCompat.getDrawable(
                        itemView.context,
                        if (isLastBubbleSame) R.drawable.bubble_sender_same else R.drawable.bubble_sender
                    )

            } catch (e: Exception) {
                AppLogger.log(TAG, e.message.toString())
            }
        }
    }

    /**
     * Deleted row for messages from other users. It looks up the same view ids as the sender
     * version but uses the receiver bubble drawables.
     */
    inner class DeleteViewHolderReceiver(parent: ViewGroup) : RecyclerView.ViewHolder(
        LayoutInflater.from(parent.context).inflate(
            R.layout.delete_view_holder_receiver,
            parent,
            false
        )
    ) {

        fun bindTo(messageChatView: MessageChatView?, isLastBubbleSame: Boolean) {
            try {
                setIsRecyclable(false)
                itemView.findViewById<AppCompatTextView>(R.id.txtViewTimeSender).text =
                    messageChatView?.createdDate?.getLastSeenInTime()
                itemView.findViewById<LinearLayout>(R.id.parentViewSender)?.background =
                    ContextCompat.getDrawable(
                        itemView.context,
                        if (isLastBubbleSame) R.drawable.bubble_reciever_same else R.drawable.bubble_reciever
                    )

            } catch (e: Exception) {
                AppLogger.log(TAG, e.message.toString())
            }
        }
    }



    /**
     * A nested, not inner, class, so it cannot reach adapter state and gets the listener passed
     * in. It keeps the last bound dates in date and after.
     */
    class SeparaterViewHolder(parent: ViewGroup, adapterListener: MessageAdapterListener?) :
        RecyclerView.ViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.msg_separater,
                parent,
                false
            )
        ) {
        var date: Date? = null
        var after: Date? = null
        var adapterListener: MessageAdapterListener? = adapterListener
        val TAG = "SeparaterViewHolder: "


        fun bindTo(date: Date, after: Date?) {
            this.date = date
            this.after = after
            setIsRecyclable(false)
            try {
                // ToastDate shows the separator's date. The listener is told about the pair of
                // dates only when a later boundary exists.
                itemView.findViewById<ToastDate>(R.id.toastDate).set(date)

                if (after != null) {
                    adapterListener?.updateToastDate(date, after)
                }

            } catch (e: Exception) {
                AppLogger.log(TAG, e.message.toString())
            }
        }

    }

    /**
     * Marker row placed above the first unread message, showing the unread count.
     */
    class UnReadSeparaterViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
        LayoutInflater.from(parent.context).inflate(
            R.layout.unread_msg_separater,
            parent,
            false
        )
    ) {
        val TAG = "UnReadSeparaterViewHolder: "

        fun bindTo(counter: String) {
            setIsRecyclable(false)
            try {
                itemView.findViewById<AppCompatTextView>(R.id.txtViewUnRead).text =
                    itemView.context.getString(R.string.separater_unread_messages, counter)

            } catch (e: Exception) {
                AppLogger.log(TAG, e.message.toString())
            }
        }

    }

    /**
     * Call history row. The message body holds the call record as JSON, which is parsed into
     * CallMessage on each bind.
     */
    class CallViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
        LayoutInflater.from(parent.context).inflate(
            R.layout.cell_child_message_call,
            parent,
            false
        )
    ) {
        val TAG = "CallViewHolder: "

        fun bindTo(
            message: MessageChatView
        ) {
            setIsRecyclable(false)
            try {
                // Gson returns null for a null body, which falls through to NONE and an empty
                // label. Malformed JSON throws and is logged, and the text keeps what it showed
                // before.
                val jsonOBJ =
                    Gson().fromJson(message.body, CallMessage::class.java)
                itemView.findViewById<AppCompatTextView>(R.id.txtViewCallHistory).text =
                    when (jsonOBJ?.callStatus ?: CallStatus.NONE) {

                        CallStatus.NONE -> {
                            ""
                        }
                        CallStatus.CANCEL -> {
                            itemView.context.getString(R.string.ends_call) + " " + jsonOBJ?.date?.getCallTime()
                        }
                        // An answered call shows the time followed by the duration, which is drawn
                        // in the dark text color through the span builder.
                        CallStatus.ANSWER -> {
                            span {
                                +(itemView.context.getString(R.string.you_were_on_call) + " " + jsonOBJ?.date?.getCallTime() + "  ")
                                foregroundColor(
                                    ContextCompat.getColor(
                                        itemView.context,
                                        R.color.text_color_dark
                                    )
                                ) {
                                    text(
                                        jsonOBJ.getCallDuration()
                                    )
                                }

                            }.build()

                        }
                        CallStatus.DECLINE -> {
                            itemView.context.getString(R.string.call_declined) + " " + jsonOBJ?.date?.getCallTime()
                        }
                        // ERROR and NOT_RESPONSE both show the same "no response" text.
                        CallStatus.ERROR -> {
                            itemView.context.getString(R.string.no_response) + " " + jsonOBJ?.date?.getCallTime()
                        }
                        CallStatus.NOT_RESPONSE -> {
                            itemView.context.getString(R.string.no_response) + " " + jsonOBJ?.date?.getCallTime()
                        }
                        CallStatus.MISSED_CALL -> {
                            itemView.context.getString(R.string.missed_call) + " " + jsonOBJ?.date?.getCallTime()
                        }
                        else -> {
                            ""
                        }

                    }


            } catch (e: Exception) {
                AppLogger.log(TAG, e.message.toString())
            }
        }

    }


    /**
     * Row announcing that someone joined a conference call, with their avatar thumbnail and the
     * join time.
     */
    class CallConferenceViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
        LayoutInflater.from(parent.context).inflate(
            R.layout.item_call_conference_msg,
            parent,
            false
        )
    ) {
        val TAG = "CallViewHolder: "

        fun bindTo(
            message: MessageChatView
        ) {
            setIsRecyclable(false)
            try {

                // The name comes first from the local user check, then from the sender's number
                // and nickname when no local contact name exists, and otherwise from the local
                // name.
                val str = if (message.createdBy == PreferencesHelper.userID) {
                    AppController.instance.getString(R.string.you)
                } else if (message.localName.isNullOrEmpty()) {
                    // The span puts the mobile number from senderName in front of senderNickname.
                    // toString() then turns the result into a plain String before it is placed in
                    // the label.
                    span {
                        +(message.senderName?.getMobileNumber() ?: "")
                        foregroundColor(
                            ContextCompat.getColor(
                                itemView.findViewById<TextView>(R.id.txtViewCallHistory).context,
                                R.color.text_color_dark
                            )
                        ) {
                            text(message.senderNickname ?: "")
                        }
                    }.build().toString()
                } else {
                    message.localName ?: ""
                }

                itemView.findViewById<AppCompatTextView>(R.id.txtViewCallHistory).text =
                    "${str} ${itemView.context.getString(R.string.user_has_joined) + " " + message.createdDate?.getCallTime()}"
                itemView.findViewById<ImageView>(R.id.imgProfile)
                    .loadCircleImage(message.senderAvatartUrl?.convertToThumnailURL())

            } catch (e: Exception) {
                AppLogger.log(TAG, e.message.toString())
            }
        }

    }

    /**
     * Callbacks that the row holders use to hand user actions back to the screen that hosts the
     * list. In the adapter itself, only updateToastDate is called directly, from the date
     * separator.
     */
    interface MessageAdapterListener {
        fun addSearchResult(index: Int)
        fun updateToastDate(before: Date, after: Date)
        fun forward(messageChatView: MessageChatView?)
        fun onClickReplayMessage(messageChatView: MessageChatView?)
        fun onMentionClick(userId: String)
        fun openImage(messageChatView: MessageChatView?)
        fun openVideoByUrl(videUrl: String?, messageChatView: MessageChatView?)
        fun openImageByUrl(imageUrl: String?, messageChatView: MessageChatView?)
        fun openDocument(parsedUri: String?, isSender: Boolean, type: MIMETYPE?)
        fun openMap(lat: String, lon: String, messageChatView: MessageChatView?)
        fun openPhoneCall(phoneNumber: String)
        fun openWeb(url: String)
        fun openEmail(email: String)
        fun StartMessageWithContact(listPhoneNumber: ArrayList<String>, messageChatView: MessageChatView?)
        fun InviteToOurApp(listPhoneNumber: ArrayList<String>, messageChatView: MessageChatView?)
        fun AddContact(vcfFilePath: String?, isSender: Boolean, messageChatView: MessageChatView?)
        fun onLongClick(messageChatView: MessageChatView?)
        fun MarkMessageRead(messagId: String, createdBy: String)
        fun viewSingleClick(messageChatView: MessageChatView?)
        fun needToDownload(messageChatView: MessageChatView?, isVideo: Boolean)
        fun requestToDownload(messageChatView: MessageChatView?)


    }


}
