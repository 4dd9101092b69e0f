// Stands in for AXEmojiView's AXIOSEmojiProvider (com.aghajari.emojiview.emoji.iosprovider): a provider of plain Unicode emoji.
package com.aghajari.emojiview.emoji.iosprovider;

import android.content.Context;

import com.aghajari.emojiview.AXEmojiProvider;

public class AXIOSEmojiProvider implements AXEmojiProvider {
    private final String[] emojis;

    public AXIOSEmojiProvider(Context context) {
        // The smileys block U+1F600..U+1F64F.
        emojis = new String[0x50];
        for (int i = 0; i < emojis.length; i++) {
            emojis[i] = new String(Character.toChars(0x1F600 + i));
        }
    }

    @Override
    public String[] getEmojis() {
        return emojis;
    }
}
