// Stands in for AXEmojiView's SimplePopupAdapter (com.aghajari.emojiview.listener): a PopupListener with empty bodies.
package com.aghajari.emojiview.listener;

public class SimplePopupAdapter implements PopupListener {
    @Override
    public void onDismiss() {
    }

    @Override
    public void onShow() {
    }

    @Override
    public void onKeyboardOpened(int height) {
    }

    @Override
    public void onKeyboardClosed() {
    }
}
