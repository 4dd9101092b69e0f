/*
 * Shows paged contacts with an avatar, a name and video and voice call buttons, and passes a tap
 * to the listener as the contact id plus a video flag. Paging diffs rows by id for identity and by
 * equality for content. onCreateViewHolder inflates ItemRequestCallBinding for every view type and
 * wraps it in RequestCallViewHolder.
 */
package sa.t2.ibraq.ui.homeApp.call_history

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import sa.t2.ibraq.data.model.ContactCallModel
import sa.t2.ibraq.databinding.ItemRequestCallBinding
import sa.t2.ibraq.helper.AppLogger
import sa.t2.ibraq.helper.convertToThumnailURL
import sa.t2.ibraq.helper.loadCircleImage

class RequestCallAdapter(
    var adapterListener: RequestAdapterListener?
) :
    PagingDataAdapter<ContactCallModel, RecyclerView.ViewHolder>(diffCallback) {

    val TAG = "CallHistoryAdapter: "

    /**
     * The cast holds because onCreateViewHolder only creates RequestCallViewHolder; getItem can
     * return null for a placeholder position, which bindTo accepts.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as RequestCallViewHolder).bindTo(getItem(position))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        val itemRequestCallBinding = ItemRequestCallBinding.inflate(
            LayoutInflater.from(
                parent.context
            ), parent, false
        )
        return RequestCallViewHolder(itemRequestCallBinding)

    }

    inner class RequestCallViewHolder(var itemRequestCallBinding: ItemRequestCallBinding) :
        RecyclerView.ViewHolder(itemRequestCallBinding.root) {

        /**
         * Listeners are set again on every bind, so a recycled row never calls back with a
         * previous contact's id; with a null item the image and name get null and taps do nothing.
         */
        fun bindTo(userEntity: ContactCallModel?) {
            try {

                itemRequestCallBinding.imgProfile.loadCircleImage(userEntity?.avatarUrl?.convertToThumnailURL())
                itemRequestCallBinding.textViewContactName.text = userEntity?.getRealNameSpannable()
                // The safe calls allow the binding to lack this button, in which case no listener
                // is set.
                itemRequestCallBinding.btnCallVideo?.setOnClickListener {
                    userEntity?.id?.apply { adapterListener?.requestCall(this, true) }

                }
                itemRequestCallBinding.btnCallVoice?.setOnClickListener {
                    userEntity?.id?.apply { adapterListener?.requestCall(this, false) }

                }
            } catch (e: Exception) {
                AppLogger.log(TAG, e.message.toString())
            }
        }
    }


    /**
     * Binds the same fields and listeners as RequestCallViewHolder from the same binding type.
     */
    inner class CallInfoViewHolder(var itemRequestCallBinding: ItemRequestCallBinding) :
        RecyclerView.ViewHolder(itemRequestCallBinding.root) {

        fun bindTo(userEntity: ContactCallModel?) {
            try {

                itemRequestCallBinding.imgProfile.loadCircleImage(userEntity?.avatarUrl?.convertToThumnailURL())
                itemRequestCallBinding.textViewContactName.text = userEntity?.getRealNameSpannable()
                itemRequestCallBinding.btnCallVideo?.setOnClickListener {
                    userEntity?.id?.apply { adapterListener?.requestCall(this, true) }

                }
                itemRequestCallBinding.btnCallVoice?.setOnClickListener {
                    userEntity?.id?.apply { adapterListener?.requestCall(this, false) }

                }
            } catch (e: Exception) {
                AppLogger.log(TAG, e.message.toString())
            }
        }
    }

    companion object {
        private val diffCallback = object : DiffUtil.ItemCallback<ContactCallModel>() {
            // Matching ids let DiffUtil treat a changed contact as the same row, so it is updated
            // in place rather than removed and inserted.
            override fun areItemsTheSame(
                oldItem: ContactCallModel,
                newItem: ContactCallModel
            ): Boolean = oldItem.id == newItem.id

            // Uses equals, so a row is rebound only when the whole model differs.
            override fun areContentsTheSame(
                oldItem: ContactCallModel,
                newItem: ContactCallModel
            ): Boolean = oldItem == newItem

        }
    }

    interface RequestAdapterListener {

        /**
         * Both buttons pass isVideo explicitly, so the default only applies to other callers.
         */
        fun requestCall(userId: String, isVideo: Boolean = false)

    }
}
