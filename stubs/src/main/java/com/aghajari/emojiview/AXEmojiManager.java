// Stands in for AXEmojiView's AXEmojiManager (com.aghajari.emojiview): keeps the installed emoji provider.
package com.aghajari.emojiview;

import android.content.Context;

public final class AXEmojiManager {
    private static AXEmojiProvider provider;

    private AXEmojiManager() {
    }

    public static void install(Context context, AXEmojiProvider emojiProvider) {
        provider = emojiProvider;
    }

    public static boolean isInstalled() {
        return provider != null;
    }

    public static AXEmojiProvider getEmojiProvider() {
        return provider;
    }
}
