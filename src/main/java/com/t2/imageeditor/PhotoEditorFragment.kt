/*
 * A single page that shows one image in a PhotoEditor view. newInstance stores the image Uri as a
 * string and the page position in the arguments, and onCreate reads them back. onCreateView
 * inflates the binding, and onActivityCreated then builds the PhotoEditor on that view and loads
 * imageUri into its source. Because of this, updateImage and the editor setup both depend on the
 * binding already being inflated. updateImage replaces the displayed image after the page is
 * created.
 */
package com.t2.imageeditor

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.net.toUri
import androidx.fragment.app.Fragment
import com.t2.imageeditor.databinding.FragmentPhotoEditorBinding
import ja.burhanrashid52.photoeditor.PhotoEditor

class PhotoEditorFragment : Fragment() {
    companion object {
        const val PHOTO_URI = "photoURI"
        const val ADAPTER_POSITION = "adapterPosition"
        fun newInstance(photoUri: Uri, adapterPosition: Int) = PhotoEditorFragment().apply {
            arguments = Bundle().apply {
                putString(PHOTO_URI, photoUri.toString())
                putInt(ADAPTER_POSITION, adapterPosition)
            }
        }
    }

    var imageUri: Uri? = null
    var adapterPosition: Int? = null

    private var _fragmentPhotoEditorBinding: FragmentPhotoEditorBinding? = null

    /**
     * Non-null accessor that throws NullPointerException if it is read before onCreateView assigns
     * the binding.
     */
    private val viewBinding get() = _fragmentPhotoEditorBinding!!

    var photoEditor: PhotoEditor? = null

    var captionText = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // A missing Uri string leaves imageUri null, while getInt yields 0 when the key is
            // absent.
            imageUri = it.getString(PHOTO_URI)?.toUri()
            adapterPosition = it.getInt(ADAPTER_POSITION)
        }
    }

    fun updateImage(uri: Uri) {
        imageUri = uri
        viewBinding.photoEditorView.source.setImageURI(imageUri)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        photoEditor = PhotoEditor.Builder(requireContext(), viewBinding.photoEditorView)
            .setPinchTextScalable(true).build()
        viewBinding.photoEditorView.source.setImageURI(imageUri)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _fragmentPhotoEditorBinding = FragmentPhotoEditorBinding.inflate(inflater, container, false)
        return viewBinding.root
    }

}
