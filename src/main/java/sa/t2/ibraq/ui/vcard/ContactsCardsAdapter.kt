/*
 * Shows one card per parsed contact, each card holding its own nested list of that contact's
 * entries. The same VCard object is the key into both maps: `cards` gives the card's entries and
 * `contactImagesMap` gives its picture. Row order comes from the key set of `cards`, so cards
 * appear in HashMap iteration order, not in parse order. Each bind builds a fresh VCardAdapter
 * over the contact's shared VCardItem list, so checkbox states stored in those items survive
 * scrolling.
 */
package sa.t2.ibraq.ui.vcard

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ezvcard.VCard
import sa.t2.ibraq.data.model.VCardItem
import sa.t2.ibraq.databinding.ItemContactCardBinding
import sa.t2.ibraq.helper.hide
import sa.t2.ibraq.helper.loadCircleImage

class ContactsCardsAdapter(
    private val cards: HashMap<VCard, List<VCardItem>>,
    val context: AppCompatActivity,
    val contactImagesMap: HashMap<VCard, String>
) : RecyclerView.Adapter<ContactsCardsAdapter.ViewHolder>() {
    inner class ViewHolder(val viewBinding: ItemContactCardBinding) :
        RecyclerView.ViewHolder(viewBinding.root) {
        fun bind(contactCard: VCard?) {
            // A null card or a missing key yields null here, which initList turns into an empty
            // list.
            val contactItems = cards[contactCard]

            viewBinding.tvContactName.text = contactCard?.formattedName?.value

            // The first organization value is shown. If the card, organization or value list is
            // null or empty, the chain ends in null and the view is hidden instead. Visibility is
            // set both ways because holders are recycled.
            contactCard?.organization?.values?.firstOrNull()?.also {
                viewBinding.tvOrganization.text = it
                viewBinding.tvOrganization.visibility = View.VISIBLE
            } ?: viewBinding.tvOrganization.hide()

            initList(contactItems)
            getImage(contactCard)
        }

        private fun initList(vCardItems: List<VCardItem>?) {
            // A new adapter is made on every bind, but it wraps the same item objects, so the
            // checked flags carry over.
            val adapter = VCardAdapter(vCardItems ?: emptyList(), context)
            viewBinding.recycleView?.apply {
                layoutManager = LinearLayoutManager(context)
                this.adapter = adapter
            }
        }

        private fun getImage(contactCard: VCard?) {
            viewBinding.imgProfile.loadCircleImage(contactImagesMap[contactCard])
        }
    }

    override fun getItemCount(): Int = cards.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val from = LayoutInflater.from(parent.context)
        val view = ItemContactCardBinding.inflate(from, parent, false)

        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // elementAt walks the key set up to the given position on each bind. Positions stay stable
        // only while the map is not modified.
        holder.bind(cards.keys.elementAt(position))
    }
}
