/*
 * Shows paged chat messages as RecyclerView rows and tracks which messages the user has selected.
 * Each bind may first ask the host, through the listener, to download media that has no local
 * copy, then forwards the row's events. Clicks toggle entries in a selection map keyed by message
 * id, and scroll requests are turned into a list index before being passed on. The host then
 * queries that shared map for ids, star flags, types and copy text, and clears it with
 * removeHighLited.
 */
package sa.t2.ibraq.ui.messageListActivity.adapter

import android.view.ViewGroup
import androidx.lifecycle.MutableLiveData
import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import sa.t2.ibraq.data.NetworkService
import sa.t2.ibraq.data.repo.UserRepo
import sa.t2.ibraq.db.enum_.MediaStatus
import sa.t2.ibraq.db.enum_.MessageType
import sa.t2.ibraq.db.enum_.RoomType
import sa.t2.ibraq.helper.getDate
import sa.t2.ibraq.helper.getDateTime
import sa.t2.ibraq.helper.PreferencesHelper
import sa.t2.ibraq.ui.messageListActivity.adapter.viewHolder.MessageViewHolder
import sa.t2.ibraq.ui.model.MessageChatView
import java.util.Date

class ChatMessagesAdapter(
    isGroup: Boolean = false,
    roomType: RoomType,
    listener: (ChatListener) -> Unit
) : PagedListAdapter<MessageChatView, RecyclerView.ViewHolder>(DIFF_CALLBACK) {
    var isGroup = isGroup
    var roomType = roomType
    var listener: (ChatListener) -> Unit
    /**
     * Holds the date of the row reported by updateDateHeader; postValue lets that method be called
     * off the main thread.
     */
    val toastDate = MutableLiveData<Date>()
    /**
     * Last posted time; it starts at construction time, so the first call posts unless a message's
     * createdDate equals that moment.
     */
    var lastDate: Date = Date()
    /**
     * Read once when the adapter is built and passed to every bind.
     */
    val currentUser = PreferencesHelper.userID
    val userRepo: UserRepo = UserRepo(NetworkService.makeIbraqService())
    /**
     * Selected message ids, each mapped to the holder highlighted when it was selected; every
     * selection query below reads only this map.
     */
    private var selectHashMap = HashMap<Int, MessageViewHolder>()

    init {
        this.listener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return MessageViewHolder.create(parent, roomType)
    }

    /**
     * Emits a DownloadMediaListener for a message of a type not skipped here that has no local
     * file; null fields fall back to 0 or empty strings. Text, location, delivery and call
     * messages are never checked.
     */
    private fun checkIsMediaDownloaded(item: MessageChatView?) {
        if (item != null && item.type != MessageType.TEXT && item.type != MessageType.LOCATION && item.type != MessageType.MESSAGE_DELIVERY && item.type != MessageType.CALL_MESSAGE) {
            val statuss = arrayOf(
                MediaStatus.DOWNALODING_FAIL,
                MediaStatus.DOWNLOADED,
                MediaStatus.UPLOADED,
                MediaStatus.UPLOADING_FAIL,
            )
            // A message already downloaded, already uploaded, or failed either way is not
            // requested again.
            if (!statuss.contains(item?.mediaStatus)) {
                // Because this runs on every bind, a row still pending sends a new request each
                // time it is rebound.
                if (item?.msgLocalUrl.isNullOrEmpty()) {
                    listener.invoke(
                        DownloadMediaListener(
                            item?.id ?: 0,
                            item?.msgURL ?: "",
                            item?.type?.code ?: "",
                            item?.roomId ?: ""
                        )
                    )
                }
            }
        }
    }

    /**
     * Reads the paged list directly, so a placeholder gives null and an index past the end throws.
     */
    fun getMessageByPosition(position: Int): MessageChatView? {
        return currentList?.get(position)
    }

    /**
     * Posts the row's date when its createdDate differs from the last posted time; a missing
     * message compares as 0 and posts the current date. Any exception, such as a bad index, is
     * swallowed and leaves the header unchanged.
     */
    fun updateDateHeader(position: Int) {
        try {
            if ((getMessageByPosition(position)?.createdDate ?: 0L) != lastDate.time) {
                val date: Date =
                    getMessageByPosition(position)?.let { it.createdDate.getDate() } ?: Date()
                lastDate = date
                toastDate.postValue(date)
            }
        } catch (e: Exception) {
        }

    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int
    ) {
        // In a PagedListAdapter, getItem also asks the list to load pages near this position.
        val item = getItem(position)
        checkIsMediaDownloaded(item)
        (holder as MessageViewHolder).bind(
            item,
            currentUser,
            isGroup
        ) {
            when (it) {
                is LongClick -> {
                    // A null id becomes key 0, so all such messages share one slot. The first
                    // click highlights and stores this holder, and the next one unhighlights the
                    // stored holder and drops the key; the host is told either way.
                    val keyItem = it.messageModel.id ?: 0
                    if (!selectHashMap.containsKey(keyItem)) {
                        (holder as MessageViewHolder).setHighLightSelect(true)
                        selectHashMap[keyItem] = holder
                        listener.invoke(it)
                    } else {
                        selectHashMap[keyItem]?.setHighLightSelect(false)
                        selectHashMap.remove(keyItem)
                        listener.invoke(it)
                    }
                    // Rebinds every row so highlights match the map after the toggle.
                    notifyDataSetChanged()
                }
                is SingleClick -> {
                    // Same toggle as a long click.
                    val keyItem = it.messageModel.id ?: 0
                    if (!selectHashMap.containsKey(keyItem)) {
                        (holder as MessageViewHolder).setHighLightSelect(true)
                        selectHashMap[keyItem] = holder
                        listener.invoke(it)
                    } else {
                        selectHashMap[keyItem]?.setHighLightSelect(false)
                        selectHashMap.remove(keyItem)
                        listener.invoke(it)
                    }
                    notifyDataSetChanged()
                }
                is ScrollTo -> {

                    // Resolves the event id to the last index whose eventId or forward_msg_id
                    // matches, with null fields compared as empty strings. It sends -1 when no row
                    // matches; for example, matches at 2 and 9 give 9.
                    listener.invoke(ScrollTo(
                        currentList?.withIndex()
                            ?.findLast { (i, v) ->
                            (v?.eventId?: "") == it.eventId ||
                                    (v?.forward_msg_id?: "") == it.eventId
                        }?.index
                            ?: -1,
                        it.eventId
                    ))
                }
                else -> listener.invoke(it)
            }
        }
    }

    /**
     * True for an empty selection; a selected id not found in the list does not count as
     * unstarred, since null == false is false.
     */
    fun isAllSelectedStar(): Boolean {
        var isAllStar = true
        selectHashMap.forEach { items ->
            val keyItem = items.key
            if (getMessage(keyItem)?.isStared == false) {
                isAllStar = false
            }
        }
        return isAllStar
    }

    /**
     * Scans for the first row with this id, asks the paged list to load around it, and reports its
     * index; with no match it never calls back.
     */
    fun getMessagePosition(messageId: Int, position: (Int) -> Unit) {
        currentList?.forEachIndexed { index, o ->
            if (o?.id == messageId) {
                currentList?.loadAround(index)
                position(index)
                return
            }
        }
    }

    /**
     * Gives every selected id the same flag, the negation of all-starred. With 3 starred and 7
     * unstarred, both get true; with both starred, both get false.
     */
    fun getSelectMessagwithStarred(): List<Pair<Int, Boolean>> {
        val isAllStar = isAllSelectedStar()
        val list = ArrayList<Pair<Int, Boolean>>(selectHashMap.size)
        selectHashMap.forEach { items ->
            val keyItem = items.key
            list.add(Pair(keyItem, !isAllStar))
        }
        return list
    }

    /**
     * Order follows HashMap iteration, not the order of selection.
     */
    fun getSelectMessageId(): List<Int> {
        val list = ArrayList<Int>(selectHashMap.size)
        selectHashMap.forEach { items ->
            val keyItem = items.key
            list.add(keyItem)
        }
        return list
    }

    /**
     * Unhighlights every stored holder before clearing the map, then rebinds all rows.
     */
    fun removeHighLited() {
        selectHashMap.forEach { items ->
            val keyItem = items.key
            selectHashMap[keyItem]?.setHighLightSelect(false)
        }
        selectHashMap.clear()
        notifyDataSetChanged()
    }

    fun isMultipleSelect(): Boolean {
        return selectHashMap.size > 1
    }

    fun isSelectArrayEmpty(): Boolean {
        return selectHashMap.size == 0
    }

    /**
     * True when every selected message has this type, an empty selection included; an id missing
     * from the list counts as a mismatch.
     */
    fun isMixSelectSame(messageType: MessageType): Boolean {
        var empty: Boolean = true
        selectHashMap.forEach { items ->
            if (getMessage(items.key)?.type != messageType) {
                empty = false
            }
        }
        return empty
    }

    /**
     * True when any selected message has a non-empty reply_msg_id; ids missing from the list are
     * skipped.
     */
    fun hasMixSelectReply(): Boolean {
        var empty: Boolean = false
        selectHashMap.forEach { items ->
            if (!getMessage(items.key)?.reply_msg_id.isNullOrEmpty()) {
                empty = true
            }
        }
        return empty
    }

    /**
     * True when at least one selected message has this type; false for an empty selection.
     */
    fun hasSelect(messageType: MessageType): Boolean {
        var empty: Boolean = false
        selectHashMap.forEach { items ->
            if (getMessage(items.key)?.type == messageType) {
                empty = true
            }
        }
        return empty
    }

    fun selectSize(): Int {

        return selectHashMap.size
    }

    /**
     * Builds one "[date time] name: body" line per selected message, in map order, and skips ids
     * not found in the list; an empty selection gives an empty string.
     */
    fun getCopyOfSelectType(): String {
        var x = ""
        selectHashMap.forEach { items ->
            val keyItem = items.key

            getMessage(keyItem)?.let {
                x += "[${it.createdDate.getDateTime()}] ${it.nameNormalCase}: ${it.body}\n"
            }
        }
        return x
    }

    /**
     * Walks the whole current list and keeps the last match, so each call is linear in its size;
     * null when absent or not loaded.
     */
    fun getMessage(msgID: Int): MessageChatView? {
        var msg: MessageChatView? = null
        currentList?.forEach {
            if (it?.id == msgID) {
                msg = it
            }
        }
        return msg
    }

    override fun getItemId(position: Int): Long {
        // A row with no loaded message or no id reports 0.
        return currentList?.get(position)?.id?.toLong() ?: 0
    }

    companion object {
        /**
         * Rows match by id, and a message equal by equals needs no rebind.
         */
        private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<MessageChatView>() {
            override fun areItemsTheSame(
                oldConcert: MessageChatView,
                newConcert: MessageChatView
            ) = oldConcert.id == newConcert.id

            override fun areContentsTheSame(
                oldConcert: MessageChatView,
                newConcert: MessageChatView
            ) = oldConcert == newConcert
        }
    }

    override fun getItemViewType(position: Int): Int {
        return position
    }
}
