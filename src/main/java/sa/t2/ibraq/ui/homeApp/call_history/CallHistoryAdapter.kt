/*
 * Shows call history rows from a paged source in one of two layouts, picked for the whole adapter
 * by callUIType: a selectable history row (CallRecordViewHolder) or a read-only call-info row
 * (CallInfoViewHolder). In the history layout, a long press on a row adds its id to
 * selectedCallRecord. While that list is non-empty, taps toggle selection instead of calling the
 * listener. selectRecord and clearSelectList keep the list, the posted count in selectSizeLive and
 * the redrawn rows in step. Row identity for paging diffs comes from the record id, and content
 * changes from equality.
 */
package sa.t2.ibraq.ui.homeApp.call_history

import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.MutableLiveData
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import sa.t2.ibraq.R
import sa.t2.ibraq.data.model.CallHistoryView
import sa.t2.ibraq.data.model.CallStatus
import sa.t2.ibraq.data.model.CallType
import sa.t2.ibraq.data.model.getCallDuration
import sa.t2.ibraq.databinding.ItemCallInfoBinding
import sa.t2.ibraq.db.enum_.RoomType
import sa.t2.ibraq.helper.AppLogger
import sa.t2.ibraq.helper.convertToThumnailURL
import sa.t2.ibraq.helper.getCallDateTime
import sa.t2.ibraq.helper.hide
import sa.t2.ibraq.helper.loadCircleImage
import sa.t2.ibraq.helper.show
import sa.t2.ibraq.ibraqEngine.helper.getMobileNumber

/**
 * The holder type depends only on callUIType, not on viewType, so every row in one adapter
 * instance uses the same layout; callUIType must not change while holders created under the old
 * value are still bound.
 */
class CallHistoryAdapter(var callUIType: CallUIType, var adapterListener: CallAdapterListener?) :
    PagingDataAdapter<CallHistoryView, RecyclerView.ViewHolder>(diffCallback) {
    /**
     * Prefix passed to AppLogger when binding a row throws.
     */
    val TAG = "CallHistoryAdapter: "
    /**
     * Ids of records the user has selected. Binding checks membership here to draw the check mark,
     * and a record with a null id is treated as id 0 both here and in the click handlers.
     */
    var selectedCallRecord = arrayListOf<Int>()
    /**
     * Selected-record count for observers. postValue hands the value to the main thread, so an
     * observer sees the new size shortly after selectRecord or clearSelectList rather than
     * synchronously.
     */
    val selectSizeLive = MutableLiveData(0);
    /**
     * The cast must match the holder built in onCreateViewHolder for the same callUIType. The
     * history branch asserts the paged item is non-null before reading its id.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (callUIType) {
            CallUIType.CallUIHistory -> {
                val item = getItem(position)
                (holder as CallRecordViewHolder).bindTo(item, selectedCallRecord.contains(item!!.id ?: 0))
            }
            CallUIType.CallInfoHistory -> {
                (holder as CallInfoViewHolder).bindTo(getItem(position))
            }
        }
    }

    /**
     * A history holder inflates its own layout, while an info holder receives a view binding
     * inflated here.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (callUIType) {
            CallUIType.CallUIHistory -> CallRecordViewHolder(parent, adapterListener)
            CallUIType.CallInfoHistory -> {
                val itemCallInfoBinding =
                    ItemCallInfoBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                CallInfoViewHolder(itemCallInfoBinding)
            }
        }
    }

    /**
     * An empty selection means taps perform their normal action; a non-empty one means the adapter
     * is in selection mode and taps toggle rows instead.
     */
    fun isSelectListEmpty(): Boolean {
        return selectedCallRecord.isEmpty()
    }

    /**
     * Toggles one id and redraws its row. For example, with selection [5], selectRecord(5, 3)
     * removes 5, posts 0, and rebinds position 3 so its check mark hides; calling it again adds 5
     * back and posts 1.
     */
    fun selectRecord(id: Int, position: Int) {
        if (selectedCallRecord.contains(id)) {
            selectedCallRecord.remove(id)
        } else {
            selectedCallRecord.add(id)
        }
        selectSizeLive.postValue(selectedCallRecord.size)
        // Rebinding is what refreshes the isSelected flag passed to bindTo; without it the row
        // would keep its old look.
        notifyItemChanged(position)
    }

    /**
     * Any visible row may carry the selected look, so every row is redrawn rather than specific
     * positions.
     */
    fun clearSelectList() {
        selectedCallRecord = arrayListOf()
        notifyDataSetChanged()
        selectSizeLive.postValue(0)
    }

    /**
     * Inflates cell_call_history and looks up child views by id on each bind. The adapterListener
     * parameter shadows the adapter's own property but receives the same value from
     * onCreateViewHolder.
     */
    inner class CallRecordViewHolder(parent: ViewGroup, adapterListener: CallAdapterListener?) :
        RecyclerView.ViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.cell_call_history,
                parent,
                false
            )
        ) {
        /**
         * Record most recently bound to this holder.
         */
        var item: CallHistoryView? = null
        /**
         * Fills icons, description, name and avatar, then installs the click and long-click
         * handlers and the selection look. Everything runs inside one try block, so an exception
         * is logged and leaves the row only partly updated.
         */
        fun bindTo(callHistoryView: CallHistoryView?, isSelected: Boolean?) {
            item = callHistoryView
            try {
                val callDateTime = item?.let { it.date.getCallDateTime() }

                var callDuration = ""
                var callImage: Drawable? = null
                // Direction and status pick the arrow icon and duration text. Incoming answered
                // calls show the received icon with the duration, missed ones the missed icon with
                // no duration, and other incoming statuses the received icon with the not_answered
                // text. Outgoing calls show the made icon, with the duration only when answered.
                // Any other call type leaves no icon and an empty duration.
                when (item?.callType) {
                    CallType.INCOMING -> {
                        when (item?.callStatus) {
                            CallStatus.ANSWER -> {
                                callImage =
                                    ContextCompat.getDrawable(
                                        itemView.context,
                                        R.drawable.ic_call_received
                                    )
                                callDuration = item!!.getCallDuration()
                            }

                            CallStatus.MISSED_CALL -> {
                                callImage =
                                    ContextCompat.getDrawable(
                                        itemView.context,
                                        R.drawable.ic_call_missed
                                    )
                                callDuration = ""
                            }

                            else -> {
                                callImage =
                                    ContextCompat.getDrawable(
                                        itemView.context,
                                        R.drawable.ic_call_received
                                    )
                                callDuration = itemView.context.getString(R.string.not_answered)
                            }
                        }
                    }

                    CallType.OUTGOING -> {
                        callImage =
                            ContextCompat.getDrawable(itemView.context, R.drawable.ic_call_made)
                        callDuration = if (item!!.callStatus == CallStatus.ANSWER) {
                            item!!.getCallDuration()
                        } else {
                            itemView.context.getString(R.string.not_answered)
                        }
                    }

                    else -> {

                    }
                }

                // The call-type button shows a video or voice icon and, when tapped, places the
                // same kind of call.
                val callVoiceIcon = if (item?.isVideo == true) {
                    R.drawable.ic_video_call
                } else {
                    R.drawable.ic_voice_call
                }

                // The name is blanked first and set again below, so nothing from a recycled row
                // stays if later steps are skipped.
                itemView.findViewById<AppCompatTextView>(R.id.textViewContactName).text = ""
                itemView.findViewById<AppCompatTextView>(R.id.textViewCallDescription)
                    .setCompoundDrawablesRelativeWithIntrinsicBounds(callImage, null, null, null)
                // Group rooms show the duration whatever the status, replacing a missed call's
                // empty text or the not_answered string.
                if (item?.roomType == RoomType.GROUP) {
                    callDuration = item!!.getCallDuration()
                }
                // With a non-empty duration the text reads "dateTime - duration"; for an incoming
                // missed call in a one-to-one room the duration is empty, so only the date and
                // time appear.
                itemView.findViewById<AppCompatTextView>(R.id.textViewCallDescription).text =
                    if (callDuration.isNotEmpty()) {
                        "$callDateTime - $callDuration"
                    } else {
                        callDateTime
                    }
                itemView.findViewById<AppCompatImageView>(R.id.imgViewCAllType)
                    .setImageResource(callVoiceIcon)
                // One-to-one rooms show the user name passed through getMobileNumber, and other
                // rooms show the group name.
                itemView.findViewById<AppCompatTextView>(R.id.textViewContactName).text =
                    if (item?.roomType == RoomType.ONE_TO_ONE) {
                        item!!.userName?.let { it.getMobileNumber() }
                    } else {
                        item?.groupName
                    }

                // With no avatar, a placeholder is chosen by room type; otherwise the avatar's
                // thumbnail URL is loaded as a circle image.
                if (item?.avatar.isNullOrEmpty()) {
                    if (item?.roomType == RoomType.ONE_TO_ONE) {
                        itemView.findViewById<AppCompatImageView>(R.id.imgProfile)
                            .setImageResource(R.drawable.ic_avatar)
                    } else {
                        itemView.findViewById<AppCompatImageView>(R.id.imgProfile)
                            .setImageResource(R.drawable.ic_avatar_group)
                    }
                } else {
                    itemView.findViewById<AppCompatImageView>(R.id.imgProfile)
                        .loadCircleImage(item?.avatar?.convertToThumnailURL())
                }

                // Long-pressing the row, its description or its picture toggles selection.
                // Handlers are set again on every bind, so they capture the current record, and
                // bindingAdapterPosition is read when the press happens, not when the row is
                // bound.
                itemView.findViewById<LinearLayout>(R.id.rootLayout)
                    .setOnLongClickListener {
                        selectRecord(
                            callHistoryView?.id ?: 0,
                            bindingAdapterPosition
                        )
                        return@setOnLongClickListener true
                    }

                itemView.findViewById<LinearLayout>(R.id.layoutDescription)
                    .setOnLongClickListener {
                        selectRecord(
                            callHistoryView?.id ?: 0,
                            bindingAdapterPosition
                        )
                        return@setOnLongClickListener true
                    }

                itemView.findViewById<AppCompatImageView>(R.id.imgProfile)
                    .setOnLongClickListener {
                        selectRecord(
                            callHistoryView?.id ?: 0,
                            bindingAdapterPosition
                        )
                        return@setOnLongClickListener true
                    }

                // In normal mode the call-type button starts a call to the room, passing the same
                // display name that is shown in the row, and flags group rooms as conferences.
                itemView.findViewById<AppCompatImageView>(R.id.imgViewCAllType)
                    ?.setOnClickListener {
                        if (isSelectListEmpty()) {
                            adapterListener?.callRequest(
                                callHistoryView?.roomId ?: "",
                                callHistoryView?.isVideo ?: false,
                                callHistoryView?.avatar,
                                if (callHistoryView?.roomType == RoomType.ONE_TO_ONE) {
                                    callHistoryView!!.userName?.let { it.getMobileNumber() } ?: ""
                                } else {
                                    callHistoryView?.groupName ?: ""
                                },
                                callHistoryView?.roomType == RoomType.GROUP,
                            )
                        } else {
                            selectRecord(
                                callHistoryView?.id ?: 0,
                                bindingAdapterPosition
                            )
                        }
                    }
                // The picture opens call details in normal mode, and the row body opens the chat;
                // in selection mode both toggle this record.
                itemView.findViewById<AppCompatImageView>(R.id.imgProfile).setOnClickListener {
                    if (isSelectListEmpty()) {
                        adapterListener?.openCallDetails(
                            callHistoryView?.roomId ?: "",
                            callHistoryView?.roomType == RoomType.GROUP,
                        )
                    } else {
                        selectRecord(
                            callHistoryView?.id ?: 0,
                            bindingAdapterPosition
                        )
                    }
                }
                itemView.findViewById<LinearLayout>(R.id.rootLayout).setOnClickListener {
                    if (isSelectListEmpty()) {
                        adapterListener?.openChat(callHistoryView?.roomId ?: "")
                    } else {
                        selectRecord(callHistoryView?.id ?: 0, bindingAdapterPosition)
                    }
                }
                // The description area places a call with the same arguments as the call-type
                // button.
                itemView.findViewById<LinearLayout>(R.id.layoutDescription).setOnClickListener {
                    if (isSelectListEmpty()) {
                        adapterListener?.callRequest(
                            callHistoryView?.roomId ?: "",
                            callHistoryView?.isVideo ?: false,
                            callHistoryView?.avatar,
                            if (callHistoryView?.roomType == RoomType.ONE_TO_ONE) {
                                callHistoryView!!.userName?.let { it.getMobileNumber() } ?: ""
                            } else {
                                callHistoryView?.groupName ?: ""
                            },
                            callHistoryView?.roomType == RoomType.GROUP,
                        )
                    } else {
                        selectRecord(
                            callHistoryView?.id ?: 0,
                            bindingAdapterPosition
                        )
                    }
                }

                // A null isSelected is drawn as unselected.
                if (isSelected == true) {
                    itemView.findViewById<AppCompatImageView>(R.id.imgSelect).show()
                    itemView.findViewById<LinearLayout>(R.id.rootLayout)
                        .setBackgroundResource(R.color.gray_light_a11)
                } else {
                    itemView.findViewById<AppCompatImageView>(R.id.imgSelect).hide()
                    itemView.findViewById<LinearLayout>(R.id.rootLayout)
                        .setBackgroundResource(android.R.color.transparent)
                }


            } catch (e: Exception) {
                AppLogger.log(TAG, e.message.toString())
            }
        }
    }

    /**
     * Read-only row that shows date and time, a status line and a direction icon through view
     * binding, with no click handling.
     */
    inner class CallInfoViewHolder(var itemCallInfoBinding: ItemCallInfoBinding) :
        RecyclerView.ViewHolder(itemCallInfoBinding.root) {
        var item: CallHistoryView? = null
        fun bindTo(callHistoryView: CallHistoryView?) {
            try {
                item = callHistoryView
                val callDateTime = item?.let { it.date.getCallDateTime() }
                var callDuration = ""
                var callImage: Drawable? = null
                when (item?.callType) {
                    CallType.INCOMING -> {
                        when (item?.callStatus) {
                            CallStatus.ANSWER -> {
                                callImage =
                                    ContextCompat.getDrawable(
                                        itemView.context,
                                        R.drawable.ic_call_received
                                    )
                                // Answered incoming calls show the call_duration label followed by
                                // ": " and the duration, where the history row shows the bare
                                // duration.
                                callDuration = itemView.context.getString(R.string.call_duration) +
                                        ": ${item!!.getCallDuration()}"
                            }

                            CallStatus.MISSED_CALL -> {
                                callImage =
                                    ContextCompat.getDrawable(
                                        itemView.context,
                                        R.drawable.ic_call_missed
                                    )
                                // Here a missed call gets its own text, while the history row
                                // leaves the duration empty.
                                callDuration = itemView.context.getString(R.string.missed_call)
                            }

                            else -> {
                                callImage =
                                    ContextCompat.getDrawable(
                                        itemView.context,
                                        R.drawable.ic_call_received
                                    )
                                callDuration = itemView.context.getString(R.string.not_answered)
                            }
                        }
                    }

                    CallType.OUTGOING -> {
                        callImage =
                            ContextCompat.getDrawable(itemView.context, R.drawable.ic_call_made)
                        // An answered outgoing call keeps an empty status line; only unanswered
                        // outgoing calls show not_answered.
                        if (item!!.callStatus != CallStatus.ANSWER) {
                            callDuration = itemView.context.getString(R.string.not_answered)
                        }
                    }

                    else -> {
                        //Do nothing
                    }
                }
                // As in the history row, group rooms replace the status line with the labelled
                // duration.
                if (item?.roomType == RoomType.GROUP) {
                    callDuration = itemView.context.getString(R.string.call_duration) +
                            ": ${item!!.getCallDuration()}"
                }
                itemCallInfoBinding.textViewCallDescription.text = callDateTime
                itemCallInfoBinding.textViewCallState.text = callDuration
                itemCallInfoBinding.imgCallType.setImageDrawable(callImage)
            } catch (e: Exception) {
                AppLogger.log(TAG, e.message.toString())
            }
        }

    }

    companion object {
        /**
         * Two records are the same row when their ids match, and their content is unchanged when
         * they compare equal, which decides whether a page update rebinds the row.
         */
        private val diffCallback = object : DiffUtil.ItemCallback<CallHistoryView>() {
            override fun areItemsTheSame(oldItem: CallHistoryView, newItem: CallHistoryView) =
                oldItem.id == newItem.id

            override fun areContentsTheSame(
                oldItem: CallHistoryView,
                newItem: CallHistoryView
            ) = oldItem == newItem
        }
    }

    /**
     * Actions a row can request. Handlers receive an empty room id when the record has none.
     */
    interface CallAdapterListener {
        fun callRequest(
            roomId: String,
            isVideo: Boolean,
            roomAvatar: String? = "",
            roomName: String = "",
            isConference: Boolean
        )

        fun openChat(roomId: String)
        fun openCallDetails(roomId: String, isConference: Boolean)
    }

    /**
     * Closed set of layouts, so the when blocks above need no else branch.
     */
    sealed class CallUIType() {
        object CallUIHistory : CallUIType()
        object CallInfoHistory : CallUIType()
    }
}
