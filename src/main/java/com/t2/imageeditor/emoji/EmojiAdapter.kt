/*
 * Shows a fixed list of emoji strings, built once in the constructor, as RecyclerView rows. It
 * reports a tapped one through the onEmojiSelect callback, and the tap also dismisses any Snackbar
 * shown via SnackbarUtils.
 */
package com.t2.imageeditor.emoji

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.SnackbarUtils
import com.t2.imageeditor.R

class EmojiAdapter(context: Context, var onEmojiSelect: (emoji: String) -> Unit) :
    RecyclerView.Adapter<EmojiAdapter.ViewHolder>() {

    var emojisList: ArrayList<String>

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var txtEmoji: TextView = itemView.findViewById(R.id.txtEmoji)

        init {
            itemView.setOnClickListener {
                // layoutPosition is the position the user sees when tapping, so the emoji passed
                // on matches the row that was drawn.
                val singleEmoji = emojisList[layoutPosition]
                onEmojiSelect(singleEmoji)
                SnackbarUtils.dismiss()
            }
        }
    }

    init {
        // Each of the 80 code points in this inclusive range lies above 0xFFFF, so
        // Character.toChars returns a two-char surrogate pair that String joins into one
        // character.
        emojisList = ArrayList((0x1F600..0x1F64F).map { String(Character.toChars(it)) })
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {

        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.row_emoji, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.txtEmoji.text = emojisList[position]
    }

    override fun getItemCount(): Int {
        return emojisList.size
    }
}
