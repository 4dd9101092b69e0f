// Stands in for AXEmojiView's AXEmojiTextView (com.aghajari.emojiview.view): a TextView that shows emoji (plain Unicode here).
package com.aghajari.emojiview.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class AXEmojiTextView extends AppCompatTextView {
    public AXEmojiTextView(Context context) {
        super(context);
    }

    public AXEmojiTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private float emojiSize;

    // The emoji size from a dimension resource. Emoji are drawn as plain text here, at the text
    // size the callers set beside it, so the size is only kept.
    public void setEmojiSizeRes(int res) {
        emojiSize = getResources().getDimension(res);
    }
}
