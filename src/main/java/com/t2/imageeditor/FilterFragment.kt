/*
 * Shows the filter grid as a bottom sheet for one image URI passed in through the fragment
 * arguments. newInstance stores the URI as a string. onCreate turns it back into a Uri, and
 * onViewCreated passes it to a FilterAdapter in a five-column grid. The host must implement
 * ItemSelectListener, and onAttach enforces this. A chosen filter is sent to the host, then the
 * sheet dismisses itself.
 */
package com.t2.imageeditor

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.net.toUri
import androidx.recyclerview.widget.GridLayoutManager

import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.t2.imageeditor.databinding.FragmentFilterBinding

import ja.burhanrashid52.photoeditor.PhotoFilter

class FilterFragment : BottomSheetDialogFragment() {

    private var fragmentEmojiBinding: FragmentFilterBinding? = null
    /**
     * Throws if read before onCreateView has set the binding.
     */
    private val viewBinding get() = fragmentEmojiBinding!!
    private var listener: ItemSelectListener? = null

    companion object {
        const val PHOTO_URI = "photoURI"
        fun newInstance(photoUri: Uri) = FilterFragment().apply {
            arguments = Bundle().apply {
                putString(PHOTO_URI, photoUri.toString())
            }
        }
    }

    private var imageUri: Uri? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            imageUri = it.getString(PHOTO_URI)?.toUri()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        fragmentEmojiBinding = FragmentFilterBinding.inflate(inflater, container, false)
        return viewBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        with(viewBinding.recycleView) {
            layoutManager =
                GridLayoutManager(requireContext(), 5)
            // imageUri must already be set, so the fragment has to be created through newInstance;
            // without that, this line throws.
            adapter =
                FilterAdapter(this@FilterFragment.imageUri!!) { filter ->
                    listener?.onFilterSelect(filter)
                    dismiss()
                }
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        (view!!.parent as View)

    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Only a host context that implements ItemSelectListener is accepted. Any other context
        // makes the attach fail with an exception.
        listener = when (context) {
            is ItemSelectListener -> {
                context
            }
            else -> {
                throw RuntimeException("$context must implement ItemClickListener")
            }
        }
    }

    override fun onDetach() {
        super.onDetach()
        // Cleared so the callback no longer reaches a host that has been detached.
        listener = null
    }

    interface ItemSelectListener {
        fun onFilterSelect(filter: PhotoFilter)
    }
}
