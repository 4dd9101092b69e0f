// Stands in for AXEmojiView's AXEmojiProvider (com.aghajari.emojiview): the emoji set shown by the emoji views.
package com.aghajari.emojiview;

public interface AXEmojiProvider {
    /** The emoji the picker offers, each as its text. */
    String[] getEmojis();
}
