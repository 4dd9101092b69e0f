/*
 * Turns a list of image Uris into clickable thumbnails and tracks one selected Uri by value rather
 * than by position. Selection starts at the first item, and onSelectImage is fired once from init.
 * Each click sets the selection, reports the position and Uri to the owner, and rebinds every row
 * so the highlight moves. update, select and remove let the owner change the list or the
 * selection, and each ends with a full rebind.
 */
package com.t2.imageeditor

import android.net.Uri
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import coil.load
import coil.size.Scale
import com.t2.imageeditor.databinding.ItemMultipleImageBinding
import java.io.File

class MultipleImageAdapter(
    var items: ArrayList<Uri>,
    var onSelectImage: (postion: Int, image: Uri) -> Unit,
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Requires a non-empty list, since items[0] throws IndexOutOfBoundsException when items is
     * empty.
     */
    private var selectedImage: Uri = items[0]

    init {
       // Reports the starting selection to the owner during construction, with position 0.
       onSelectImage.invoke(0,selectedImage)
    }

    class ImageViewHolder(
        private val itemMultipleImageBinding: ItemMultipleImageBinding,
        var onSelectImage: (postion: Int, image: Uri) -> Unit,
    ) :
        RecyclerView.ViewHolder(itemMultipleImageBinding.root) {

        fun bind(image: Uri, isSelected: Boolean) = with(itemMultipleImageBinding) {

            setIsRecyclable(false)
            // Loads the thumbnail by treating the Uri's path as a local file.
            imgView.load(File(image.path)) {
                crossfade(false)
                scale(Scale.FILL)
            }

            imgView.setOnClickListener {
                onSelectImage.invoke(adapterPosition, image)
            }

            imgView.setBackgroundResource(
                if (isSelected) R.drawable.color_edge else R.drawable.empty_color_edge
            )

        }
    }

    fun update(position: Int, imgUri: Uri) {
        // This runs before the replacement so the selection can follow the replaced Uri. For
        // example, with items [a,b,c], selected b, and update(1,d), the selection becomes d.
        if (selectedImage == items[position]) {
            selectedImage = imgUri
        }
        items.removeAt(position)
        items.add(position, imgUri)
        notifyDataSetChanged()
    }

    fun select(position: Int) {
        selectedImage = items[position]
        notifyDataSetChanged()
    }

    fun remove(position: Int?) {
        position?.let {
            // The previous image (or the next one, at the start) becomes selected when the selected one is removed
            if (items[position] == selectedImage) {
                // With only one item left, neither neighbour exists, so selectedImage keeps the
                // Uri being removed.
                selectedImage = items.getOrNull(position - 1) ?: items.getOrNull(position + 1) ?: selectedImage
            }
            items.removeAt(position)
            notifyItemChanged(position, items.size)
            notifyDataSetChanged()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ImageViewHolder(
            ItemMultipleImageBinding.inflate(
                LayoutInflater.from(
                    parent.context
                ), parent, false
            )
        ) { position, image ->
            selectedImage = image
            onSelectImage.invoke(position, selectedImage)
            notifyDataSetChanged()
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as ImageViewHolder).bind(items[position], items[position] == selectedImage)
    }

    override fun getItemCount(): Int {
        return items.size
    }
}
