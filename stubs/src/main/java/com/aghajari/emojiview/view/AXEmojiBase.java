// Stands in for AXEmojiView's AXEmojiBase (com.aghajari.emojiview.view): the base of the emoji panels the popup layout holds.
package com.aghajari.emojiview.view;

import android.content.Context;
import android.widget.EditText;
import android.widget.FrameLayout;

public class AXEmojiBase extends FrameLayout {
    protected EditText editText;

    public AXEmojiBase(Context context) {
        super(context);
    }

    public void setEditText(EditText editText) {
        this.editText = editText;
    }

    public EditText getEditText() {
        return editText;
    }
}
