// Stands in for AXEmojiView's AXEmojiPopupLayout (com.aghajari.emojiview.view): the layout that shows the emoji panel in place of the soft keyboard.
package com.aghajari.emojiview.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.aghajari.emojiview.listener.PopupListener;

public class AXEmojiPopupLayout extends FrameLayout {
    private AXEmojiBase popupView;
    private PopupListener listener;
    private boolean showing;
    private boolean animationEnabled;
    private long animationDuration;

    public AXEmojiPopupLayout(Context context) {
        super(context);
    }

    public AXEmojiPopupLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initPopupView(AXEmojiBase view) {
        if (popupView != null) removeView(popupView);
        popupView = view;
        view.setVisibility(View.GONE);
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setPopupListener(PopupListener popupListener) {
        listener = popupListener;
    }

    /**
     * Only stored in this stub, and show and hide never read it, so the panel appears at once; the
     * library's layout animates the panel when this is enabled.
     */
    public void setPopupAnimationEnabled(boolean enabled) {
        animationEnabled = enabled;
    }

    public void setPopupAnimationDuration(long duration) {
        animationDuration = duration;
    }

    public boolean isShowing() {
        return showing;
    }

    public void show() {
        EditText editText = popupView != null ? popupView.getEditText() : null;
        if (editText != null) {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
        if (popupView != null) popupView.setVisibility(View.VISIBLE);
        showing = true;
        if (listener != null) listener.onShow();
    }

    public void hidePopupView() {
        if (popupView != null) popupView.setVisibility(View.GONE);
        boolean was = showing;
        showing = false;
        if (was && listener != null) listener.onDismiss();
    }

    public void hide() {
        hidePopupView();
    }

    public void openKeyboard() {
        hidePopupView();
        EditText editText = popupView != null ? popupView.getEditText() : null;
        if (editText != null) {
            editText.requestFocus();
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
        // The height passed is always 0 in this stub, unlike the library, which reports the
        // measured soft keyboard height.
        if (listener != null) listener.onKeyboardOpened(0);
    }

    /** Closes the panel if it is up; true when the back press was used for that. */
    public boolean onBackPressed() {
        if (!showing) return false;
        hidePopupView();
        return true;
    }
}
