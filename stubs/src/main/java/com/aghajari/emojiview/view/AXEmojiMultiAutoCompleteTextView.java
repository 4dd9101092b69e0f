// Stands in for AXEmojiView's AXEmojiMultiAutoCompleteTextView (com.aghajari.emojiview.view): a MultiAutoCompleteTextView that shows emoji (plain Unicode here).
package com.aghajari.emojiview.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatMultiAutoCompleteTextView;

public class AXEmojiMultiAutoCompleteTextView extends AppCompatMultiAutoCompleteTextView {
    public AXEmojiMultiAutoCompleteTextView(Context context) {
        super(context);
    }

    public AXEmojiMultiAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
