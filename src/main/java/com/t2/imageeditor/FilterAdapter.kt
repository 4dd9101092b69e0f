/*
 * Shows one preview cell for each photo filter, and reports the filter the user taps through the
 * onSelectFilter callback. Each cell shows the selected image with its own filter applied. The
 * filter list is built once, when the adapter is created. onBindViewHolder looks up the filter by
 * position and passes it to the holder's bind. bind builds a new PhotoEditor on that cell's view,
 * loads the image URI and applies the effect.
 */
package com.t2.imageeditor

import android.net.Uri
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.t2.imageeditor.databinding.ItemFilterBinding

import ja.burhanrashid52.photoeditor.PhotoEditor
import ja.burhanrashid52.photoeditor.PhotoFilter

class FilterAdapter(
    var imageSelected: Uri,
    var onSelectFilter: (filter: PhotoFilter) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Built when the adapter is created, so the item count stays at the 24 filters added in
     * setupFilters.
     */
    val listOfFilters = setupFilters()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return FilterViewHolder(
            ItemFilterBinding.inflate(LayoutInflater.from(parent.context), parent, false),
            onSelectFilter
        )
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Every holder comes from onCreateViewHolder, so this cast to FilterViewHolder holds at
        // every position.
        val item = listOfFilters[position]
        (holder as FilterViewHolder).bind(item)
    }

    override fun getItemCount() = listOfFilters.size

    /**
     * The order here is the order on screen. NONE comes first, so the first cell shows the image
     * with no filter.
     */
    private fun setupFilters(): ArrayList<PhotoFilter> {
        val listOfFilters = ArrayList<PhotoFilter>()
        listOfFilters.add(PhotoFilter.NONE)
        listOfFilters.add(PhotoFilter.AUTO_FIX)
        listOfFilters.add(PhotoFilter.BRIGHTNESS)
        listOfFilters.add(PhotoFilter.CONTRAST)
        listOfFilters.add(PhotoFilter.DOCUMENTARY)
        listOfFilters.add(PhotoFilter.DUE_TONE)
        listOfFilters.add(PhotoFilter.FILL_LIGHT)
        listOfFilters.add(PhotoFilter.FISH_EYE)
        listOfFilters.add(PhotoFilter.GRAIN)
        listOfFilters.add(PhotoFilter.GRAY_SCALE)
        listOfFilters.add(PhotoFilter.LOMISH)
        listOfFilters.add(PhotoFilter.NEGATIVE)
        listOfFilters.add(PhotoFilter.POSTERIZE)
        listOfFilters.add(PhotoFilter.SATURATE)
        listOfFilters.add(PhotoFilter.SEPIA)
        listOfFilters.add(PhotoFilter.SHARPEN)
        listOfFilters.add(PhotoFilter.TEMPERATURE)
        listOfFilters.add(PhotoFilter.TINT)
        listOfFilters.add(PhotoFilter.VIGNETTE)
        listOfFilters.add(PhotoFilter.CROSS_PROCESS)
        listOfFilters.add(PhotoFilter.BLACK_WHITE)
        listOfFilters.add(PhotoFilter.FLIP_HORIZONTAL)
        listOfFilters.add(PhotoFilter.FLIP_VERTICAL)
        listOfFilters.add(PhotoFilter.ROTATE)
        return listOfFilters
    }

    inner class FilterViewHolder(
        private val itemMultipleImageBinding: ItemFilterBinding,
        var onSelectImage: (filter: PhotoFilter) -> Unit
    ) :
        RecyclerView.ViewHolder(itemMultipleImageBinding.root) {
        fun bind(
            filter: PhotoFilter
        ) {
            // Turning off recycling means a cell is not reused to show another filter. Each cell
            // keeps the editor and effect set up for its own filter.
            setIsRecyclable(false)
            try {
                val mPhotoEditor =
                    PhotoEditor.Builder(
                        itemMultipleImageBinding.root.context,
                        itemMultipleImageBinding.photoEditorView
                    )
                        .setPinchTextScalable(true).build() // build photo editor sdk
                // The image is loaded before setFilterEffect, so the effect has a source to work
                // on.
                itemMultipleImageBinding.photoEditorView.source.setImageURI(imageSelected)
                // The click passes the filter this holder was bound with, not a position, so a
                // later change of position cannot change what is reported.
                itemMultipleImageBinding.photoEditorView.setOnClickListener {
                    onSelectImage(filter)
                }
                mPhotoEditor.setFilterEffect(filter)
            } catch (e: Exception) {
                // a preview that fails to render is left blank
            }
        }

    }

}
