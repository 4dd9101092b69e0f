package com.t2.imageeditor.emoji

import android.content.Context
import android.widget.EditText
import com.aghajari.emojiview.view.AXEmojiBase
import com.aghajari.emojiview.view.AXEmojiView

/**
 * Builds the emoji panel that AXEmojiPopupLayout.initPopupView shows in place of the keyboard.
 * mEmojiView and mFooterView say which parts the panel has; the emoji grid is the one there is.
 */
object UI {
    var mEmojiView = false
    var mFooterView = false

    /**
     * The panel takes its look from the installed provider; there is no theme to set.
     */
    fun loadTheme() {
    }

    fun loadView(context: Context, editText: EditText): AXEmojiBase {
        val emojiView = AXEmojiView(context)
        emojiView.setEditText(editText)
        return emojiView
    }
}
