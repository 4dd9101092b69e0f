/*
 * Shows the emoji adapter in a five-column grid inside a bottom sheet and forwards the chosen
 * emoji to the hosting context. onAttach requires the host to implement ItemSelectListener, and
 * onDetach clears it, so a pick made after detach reaches no one. A pick also closes the sheet.
 * The binding is created in onCreateView and read in later callbacks, and onActivityCreated clears
 * the container's background.
 */
package com.t2.imageeditor.emoji

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.GridLayoutManager

import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.t2.imageeditor.databinding.FragmentEmojiBinding

class EmojiFragment : BottomSheetDialogFragment() {

    private var listener: ItemSelectListener? = null

    private var fragmentEmojiBinding: FragmentEmojiBinding? = null

    /**
     * Throws if read before onCreateView assigns the binding, since the getter force-unwraps it.
     */
    private val viewBinding
        get() = fragmentEmojiBinding!!

    fun newInstance(): EmojiFragment {
        return EmojiFragment()
    }

    interface ItemSelectListener {
        fun onEmojiSelect(emoji: String)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {

        fragmentEmojiBinding = FragmentEmojiBinding.inflate(inflater, container, false)

        return viewBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewBinding.recycleView.apply {
            this.layoutManager = GridLayoutManager(requireContext(), 5)
            // The tap handler calls the listener first and then dismiss(), so the host receives
            // the emoji before the sheet closes.
            this.adapter = EmojiAdapter(requireContext()) { emoji ->
                listener?.onEmojiSelect(emoji)
                dismiss()
            }
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Tint mode, tint list and colour are all cleared on the parent of this fragment's root,
        // which is the container the dialog places the layout in.
        val frameLayout = view!!.parent as View
        frameLayout.backgroundTintMode = PorterDuff.Mode.CLEAR
        frameLayout.backgroundTintList = ColorStateList.valueOf(Color.TRANSPARENT)
        frameLayout.setBackgroundColor(Color.TRANSPARENT)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        listener = if (context is ItemSelectListener) {
            context
        } else {
            throw RuntimeException(
                "$context must implement ItemClickListener"
            )
        }
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

}
