/*
 * Lists conference-invite candidates in a RecyclerView, keeping the full list in members and the
 * shown, possibly narrowed copy in memberFilter. update replaces both and drops any filter.
 * getFilter narrows memberFilter by a case-insensitive name match. markAsInvited records ids in
 * userInvited so rows redraw as invited. Each row's state label shows joined, invited or invite,
 * in that priority. A tap only hands the row's member to onInviteClick, so the label changes to
 * invited only when markAsInvited is called.
 */
package sa.t2.ibraq.ui.call.conference

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import java.util.Locale

import sa.t2.ibraq.R
import sa.t2.ibraq.data.model.MembersView
import sa.t2.ibraq.helper.convertToThumnailURL
import sa.t2.ibraq.helper.loadCircleImage

class InviteToConferenceAdapter(private var members: List<MembersView>,
                                val onInviteClick: (invitedUser: MembersView) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * A separate copy, so filtering never changes members; getItemCount and onBindViewHolder read
     * only this list.
     */
    var memberFilter = ArrayList(members)
    /**
     * Ids are kept across update and filtering, so a member invited before a refresh still shows
     * as invited.
     */
    var userInvited =  ArrayList<String>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return CountryHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.item_invite_membe_to_call, parent, false)
        )
    }

    fun update(members: List<MembersView>) {
        this.members = members
        // Resets the shown list to every member, dropping any active filter query.
        this.memberFilter = ArrayList(members)
        notifyDataSetChanged()
    }

    /**
     * Each id is stored once, but the full redraw happens even for a repeated id.
     */
    fun markAsInvited(userId: String) {
        if (!userInvited.contains(userId)) {
            userInvited.add(userId)
        }
        notifyDataSetChanged()
    }

    override fun getItemCount() = memberFilter.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        memberFilter[position].let {
            (holder as CountryHolder).bindMember(it)
        }
    }

    inner class CountryHolder(private val v: View) : RecyclerView.ViewHolder(v), View.OnClickListener {

        /**
         * Set in bindMember before the row is shown, so onClick sends the member currently bound
         * to this reused holder.
         */
        private lateinit var member: MembersView

        init {
            v.setOnClickListener(this)
        }

        override fun onClick(v: View) {
            // Send the selected member back to the caller
            onInviteClick.invoke(member)
        }

        fun bindMember(member: MembersView) {
            this.member = member

            v.findViewById<TextView>(R.id.txtViewNickName).text = member.getRealName()

            val imgProfile = v.findViewById<ImageView>(R.id.imgProfile)
            imgProfile.loadCircleImage(member.avatarUrl?.convertToThumnailURL())

            // Joined wins over invited: a member with isConfCallJoined shows joined even if their
            // id is also in userInvited.
            v.findViewById<TextView>(R.id.txtViewJoinState).text =
                    when {
                        member.isConfCallJoined -> {
                            itemView.context.getText(R.string.joined)
                        }
                        userInvited.contains(member.id) -> {
                            itemView.context.getText(R.string.invited)
                        }
                        else -> {
                            itemView.context.getText(R.string.invite)
                        }
                    }

            // Joined and invited rows both get the disabled background; only rows labelled invite
            // get the enabled one.
            v.findViewById<TextView>(R.id.txtViewJoinState).background =
                    when {
                        member.isConfCallJoined || userInvited.contains(member.id) -> {
                            ContextCompat.getDrawable(itemView.context, R.drawable.rect_state_disable)
                        }
                        else -> {
                            ContextCompat.getDrawable(itemView.context, R.drawable.rect_state_enable)
                        }
                    }

            v.findViewById<TextView>(R.id.txtViewJoinState).setTextColor(
                    ContextCompat.getColor(itemView.context,
                            when {
                                member.isConfCallJoined || userInvited.contains(member.id) -> {
                                    R.color.white
                                }
                                else -> {
                                    R.color.white
                                }
                            }))

        }
    }

    fun getFilter(): Filter {
        return object : Filter() {
            /**
             * Android runs this on a worker thread. An empty query, such as after clearing the
             * search box, returns a copy of every member. Otherwise both sides are lowercased with
             * the default locale, so the query "ali" keeps "Ali Hassan".
             */
            override fun performFiltering(charSequence: CharSequence): FilterResults {
                val charString = charSequence.toString()

                val results = FilterResults()
                // Keep the members whose name contains the query, ignoring case
                val filtered = if (charString.isEmpty()) {
                    ArrayList(members)
                } else {
                    val members = ArrayList<MembersView>()
                    this@InviteToConferenceAdapter.members.forEach {
                        // A member whose plain name is null never matches a non-empty query.
                        if (it.getRealNameWithoutSpannable()?.lowercase(Locale.getDefault())
                                        ?.contains(charString.lowercase(Locale.getDefault())) == true) {
                            members.add(it)
                        }
                    }
                    members
                }

                results.values = filtered
                return results
            }

            /**
             * Runs on the main thread, replacing the shown list and redrawing every row.
             */
            override fun publishResults(charSequence: CharSequence, filterResults: FilterResults) {
                // Always the list built in performFiltering.
                memberFilter = filterResults.values as ArrayList<MembersView>
                notifyDataSetChanged()
            }
        }
    }
}
