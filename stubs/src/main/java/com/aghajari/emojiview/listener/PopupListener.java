// Stands in for AXEmojiView's PopupListener (com.aghajari.emojiview.listener): what the emoji popup layout reports.
package com.aghajari.emojiview.listener;

public interface PopupListener {
    void onDismiss();

    void onShow();

    void onKeyboardOpened(int height);

    void onKeyboardClosed();
}
