/*
 * Inflates one row of the share-target list and fills it from a ChatShareView: a circle-cropped
 * thumbnail loaded with Coil, the spannable name, and a check mark on a gray background when the
 * row is selected. The adapter builds holders through create and calls bind with its add and
 * remove callbacks plus the current selection state. Tapping the row calls one of those callbacks,
 * and the adapter then rebinds every row so the captured state stays current.
 */
package sa.t2.ibraq.ui.shareTo

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import coil.Coil
import coil.request.ImageRequest

import sa.t2.ibraq.R
import sa.t2.ibraq.data.model.ChatShareView
import sa.t2.ibraq.db.enum_.RoomType
import sa.t2.ibraq.helper.convertToThumnailURL
import sa.t2.ibraq.helper.hide
import sa.t2.ibraq.helper.show
import sa.t2.ibraq.util.CircleCropTransformationWithBorder

class ContactViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    companion object {
        fun create(parent: ViewGroup): ContactViewHolder {
            val holder =
                LayoutInflater.from(parent.context).inflate(R.layout.cell_chat_share, parent, false)
            return ContactViewHolder(holder)
        }
    }

    fun bind(
        item: ChatShareView,
        add: (item: ChatShareView) -> Unit,
        remove: (item: ChatShareView) -> Unit,
        isChecked: Boolean = false
    ) {
        val imgProfile = itemView.findViewById<ImageView>(R.id.imgProfile)
        // A null image gives null data, so Coil shows the fallback drawable instead of loading
        // anything.
        val contactPhotoUrl = item.image?.convertToThumnailURL()
        val req = ImageRequest.Builder(imgProfile.context)
            .data(contactPhotoUrl)
            .target(imgProfile)
        req.transformations(CircleCropTransformationWithBorder())
        // One-to-one rooms keep the single avatar; every other room type uses the group avatar for
        // placeholder, fallback and error.
        var drawableProfile = R.drawable.ic_avatar
        if (item.roomType != RoomType.ONE_TO_ONE) {
            drawableProfile = R.drawable.ic_avatar_group
        }
        req.apply {
            placeholder(drawableProfile)
            fallback(drawableProfile)
            error(drawableProfile)
        }
        Coil.imageLoader(imgProfile.context).enqueue(req.build())

        itemView.findViewById<TextView>(R.id.txtViewNickName).text = item.nameSpannable


        if (isChecked) {
            itemView.findViewById<AppCompatImageView>(R.id.imgSelect).show()
            itemView.findViewById<ConstraintLayout>(R.id.rootLayout).setBackgroundResource(R.color.gray_light_a11)
        } else {
            itemView.findViewById<AppCompatImageView>(R.id.imgSelect).hide()
            itemView.findViewById<ConstraintLayout>(R.id.rootLayout).setBackgroundResource(android.R.color.transparent)
        }

        // isChecked is captured at bind time, so a checked row calls remove and an unchecked row
        // calls add.
        itemView.setOnClickListener {
            if (isChecked) {
                remove(item)
            } else {
                add(item)
            }
        }

    }
}
