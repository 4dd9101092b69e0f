/*
 * Shows a list of users, each row with a name and a round thumbnail avatar. A tap on a row reports
 * that user's id, name and current position to an optional listener so the caller can unblock
 * them. The adapter keeps the list it is given. remove drops one entry and animates the gap, while
 * update swaps in a whole new list and redraws every row.
 */
package sa.t2.ibraq.ui.settings.ignore_user

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import coil.load
import coil.transform.CircleCropTransformation
import sa.t2.ibraq.R
import sa.t2.ibraq.databinding.ItemIgnoreUserBinding
import sa.t2.ibraq.db.model.UserEntity
import sa.t2.ibraq.helper.convertToThumnailURL

class IgnoreUsersAdapter(
    var list: MutableList<UserEntity>, var ignoreUsersAdapter: IgnoreUsersAdapterListener? = null
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun onCreateViewHolder(
        parent: ViewGroup, viewType: Int
    ): RecyclerView.ViewHolder {
        val itemIgnoreUserBinding = ItemIgnoreUserBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
        return ViewHolder(itemIgnoreUserBinding)
    }

    /**
     * The cast holds because onCreateViewHolder only ever returns this adapter's ViewHolder.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as ViewHolder).bind(list[position])
    }

    override fun getItemCount(): Int {
        return list.size
    }

    /**
     * position must lie in 0 until list.size, or removeAt throws. Notifying the removal keeps the
     * RecyclerView in step, so the rows below shift up.
     */
    fun remove(position: Int) {
        list.removeAt(position)
        notifyItemRemoved(position)
    }

    /**
     * The reference itself is stored, so later changes the caller makes to that list appear on the
     * next bind.
     */
    fun update(list: MutableList<UserEntity>) {
        this.list = list
        notifyDataSetChanged()
    }

    inner class ViewHolder(
        var itemIgnoreUserBinding: ItemIgnoreUserBinding
    ) : RecyclerView.ViewHolder(itemIgnoreUserBinding.root) {
        val context = itemIgnoreUserBinding.root.context
        fun bind(userEntity: UserEntity) {
            with(itemIgnoreUserBinding) {
                txtViewNickName.text = userEntity.getRealNameSpannable()

                // The same avatar drawable covers all three cases: while loading, when the URL is
                // null, and when the load fails.
                imgViewProfile.load(userEntity.avatarUrl.convertToThumnailURL()) {
                    placeholder(R.drawable.ic_avatar)
                    fallback(R.drawable.ic_avatar)
                    error(R.drawable.ic_avatar)
                    transformations(CircleCropTransformation())
                }

                root.setOnClickListener {
                    // The position is read at click time rather than bind time, so it reflects
                    // earlier removals. It can be RecyclerView.NO_POSITION (-1) if the row is
                    // mid-removal.
                    ignoreUsersAdapter?.unBlock(
                        userEntity.id, userEntity.getRealName(), absoluteAdapterPosition
                    )

                }
            }
        }

    }


    interface IgnoreUsersAdapterListener {
        fun unBlock(id: String, name: String, position: Int)
    }
}
