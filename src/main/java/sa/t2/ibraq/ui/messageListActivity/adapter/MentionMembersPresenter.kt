/*
 * Supplies the member-mention suggestion popup for an autocomplete component. The popup is as wide
 * as measuredWidth, and its height wraps its content. instantiateAdapter stores the adapter in a
 * field, and onQuery then fills it with the full membersList or a filtered copy before asking it
 * to redraw. Each row shows a member's mention name and avatar, and a tap passes that member to
 * dispatchClick. On an empty query, onQuery dereferences the adapter with !!, so
 * instantiateAdapter must run first.
 */
package sa.t2.ibraq.ui.messageListActivity.adapter

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import coil.Coil
import coil.request.ImageRequest
import coil.size.Scale
import com.otaliastudios.autocomplete.AutocompletePresenter
import com.otaliastudios.autocomplete.RecyclerViewPresenter
import java.util.Locale
import sa.t2.ibraq.R
import sa.t2.ibraq.data.model.MembersView
import sa.t2.ibraq.databinding.CellMentionMembersBinding
import sa.t2.ibraq.ui.homeApp.call_history.DividerDecoration
import sa.t2.ibraq.util.CircleCropTransformationWithBorder

class MentionMembersPresenter(
    var mContext: Context,
    var membersList: List<MembersView>,
    var measuredWidth: Int
) : RecyclerViewPresenter<MembersView>(mContext) {

    private var adapter: Adapter? = null

    override fun getPopupDimensions(): AutocompletePresenter.PopupDimensions {
        return AutocompletePresenter.PopupDimensions().apply {
            width = measuredWidth
            height = ViewGroup.LayoutParams.WRAP_CONTENT
        }
    }

    override fun instantiateAdapter(): RecyclerView.Adapter<*> {
        adapter = Adapter()
        return adapter!!
    }

    /**
     * An empty or null query shows every member. Any other query is a case-insensitive substring
     * test, so the query "ali" keeps a name like "Khalid".
     */
    override fun onQuery(query: CharSequence?) {

        if (TextUtils.isEmpty(query)) {
            adapter!!.data = membersList
            adapter?.notifyDataSetChanged()
        } else {
            val queryLowerCase = query.toString().lowercase(Locale.getDefault())
            val filteredList = membersList
                .filter {
                    // A member whose mention name is null never matches, because the safe-call
                    // chain yields null and null == true is false.
                    it.getNameMention()?.lowercase(Locale.getDefault())?.contains(queryLowerCase) == true
                }
            adapter?.data = filteredList
            adapter?.notifyDataSetChanged()
        }
    }

    /**
     * Once the popup's RecyclerView exists, this adds a divider whose inset comes from a dimension
     * resource converted to pixels.
     */
    override fun onViewShown() {
        super.onViewShown()
        val recyclerView = recyclerView
        if (recyclerView != null) {
            val ctx = context
            val inset = ctx.resources.getDimensionPixelSize(R.dimen._45sdp)
            recyclerView.addItemDecoration(DividerDecoration(ctx, R.drawable.divider_0_1, inset))
        }
    }

    inner class Adapter : RecyclerView.Adapter<Adapter.Holder>() {
        /**
         * This stays null until onQuery first assigns it, and isEmpty treats null and an empty
         * list alike.
         */
        var data: List<MembersView>? = null

        // An empty list still reports one (blank) row
        override fun getItemCount(): Int {
            return if (isEmpty) 1 else data!!.size
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
            val binding =
                CellMentionMembersBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            return Holder(binding)
        }

        private val isEmpty: Boolean
            get() = data == null || data!!.isEmpty()

        override fun onBindViewHolder(holder: Holder, position: Int) {

            // With no members the single reported row stays blank, and returning here avoids
            // indexing into an empty list.
            if (isEmpty) {
                return
            }

            val item = data!![position]
            holder.txtViewProfileName?.text = item.getNameMention() ?: ""
            holder.imgViewProfile?.let { imageView ->
                val loader = Coil.imageLoader(imageView.context)
                // The avatar loads asynchronously and is circle-cropped with a border. The default
                // avatar shows while it loads, when the URL is null and when loading fails.
                val request = ImageRequest.Builder(imageView.context)
                    .data(item.avatarUrl)
                    .target(imageView)
                    .scale(Scale.FILL)
                    .transformations(CircleCropTransformationWithBorder())
                    .placeholder(R.drawable.ic_avatar)
                    .fallback(R.drawable.ic_avatar)
                    .error(R.drawable.ic_avatar)
                    .build()
                loader.enqueue(request)
            }

            // The listener is set on every bind, so a recycled row dispatches the member it now
            // shows.
            holder.root?.setOnClickListener {
                dispatchClick(item)
            }
        }

        /**
         * Takes the root, avatar and name views from the binding once, so later binds reuse them
         * without looking them up again.
         */
        inner class Holder(viewBinding: CellMentionMembersBinding) :
            RecyclerView.ViewHolder(viewBinding.root) {
            var root: View?
            var imgViewProfile: AppCompatImageView?
            var txtViewProfileName: AppCompatTextView?


            init {
                root = viewBinding.root
                imgViewProfile = viewBinding.imgViewProfile
                txtViewProfileName = viewBinding.txtViewProfileName
            }
        }
    }


}
