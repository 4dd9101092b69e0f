// Stands in for Autocomplete (com.otaliastudios.autocomplete): watches an EditText and, when the policy says so, shows the presenter's list in a popup above the anchor.
package com.otaliastudios.autocomplete;

import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Spannable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;

public final class Autocomplete<T> implements TextWatcher {

    public static <T> Builder<T> on(EditText source) {
        return new Builder<>(source);
    }

    public static final class Builder<T> {
        private final EditText source;
        private View anchor;
        private float elevation;
        private Drawable background;
        private AutocompletePolicy policy;
        private AutocompletePresenter<T> presenter;
        private AutocompleteCallback<T> callback;

        private Builder(EditText source) {
            this.source = source;
        }

        public Builder<T> with(View anchor) {
            this.anchor = anchor;
            return this;
        }

        public Builder<T> with(float elevation) {
            this.elevation = elevation;
            return this;
        }

        public Builder<T> with(Drawable background) {
            this.background = background;
            return this;
        }

        public Builder<T> with(AutocompletePolicy policy) {
            this.policy = policy;
            return this;
        }

        public Builder<T> with(AutocompletePresenter<T> presenter) {
            this.presenter = presenter;
            return this;
        }

        public Builder<T> with(AutocompleteCallback<T> callback) {
            this.callback = callback;
            return this;
        }

        public Autocomplete<T> build() {
            if (presenter == null) throw new IllegalStateException("a presenter is needed");
            return new Autocomplete<>(this);
        }
    }

    private final EditText source;
    private final View anchor;
    private final AutocompletePolicy policy;
    private final AutocompletePresenter<T> presenter;
    private final AutocompleteCallback<T> callback;
    private final PopupWindow popup;
    private boolean blockChanges;

    private Autocomplete(Builder<T> b) {
        source = b.source;
        anchor = b.anchor != null ? b.anchor : b.source;
        // With no policy set, this stub waits for an '@' word, while the library falls back to
        // SimplePolicy, which opens the popup as soon as any text is typed.
        policy = b.policy != null ? b.policy : new CharPolicy('@');
        presenter = b.presenter;
        callback = b.callback;
        popup = new PopupWindow(source.getContext());
        popup.setBackgroundDrawable(b.background);
        popup.setElevation(b.elevation);
        popup.setOutsideTouchable(true);
        popup.setOnDismissListener(() -> {
            policy.onDismiss(source.getText());
            presenter.onViewHidden();
            if (callback != null) callback.onPopupVisibilityChanged(false);
        });
        presenter.registerClickProvider(item -> {
            Editable text = source.getText();
            blockChanges = true;
            boolean used = callback != null && callback.onPopupItemClicked(text, item);
            blockChanges = false;
            if (used) dismissPopup();
        });
        source.addTextChangedListener(this);
    }

    public boolean isPopupShowing() {
        return popup.isShowing();
    }

    public void showPopup(CharSequence query) {
        if (!popup.isShowing()) {
            ViewGroup view = presenter.getView();
            AutocompletePresenter.PopupDimensions d = presenter.getPopupDimensions();
            popup.setContentView(view);
            // Only width and height are applied, and maxWidth and maxHeight are ignored here,
            // whereas the library's popup caps its size by them.
            popup.setWidth(d.width);
            popup.setHeight(d.height);
            popup.showAsDropDown(anchor);
            presenter.onViewShown();
            if (callback != null) callback.onPopupVisibilityChanged(true);
        }
        presenter.onQuery(query);
    }

    public void dismissPopup() {
        if (popup.isShowing()) popup.dismiss();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (blockChanges) return;
        Spannable text = s;
        int cursor = source.getSelectionEnd();
        if (popup.isShowing()) {
            if (policy.shouldDismissPopup(text, cursor)) {
                dismissPopup();
            } else {
                presenter.onQuery(policy.getQuery(text));
            }
        } else if (policy.shouldShowPopup(text, cursor)) {
            showPopup(policy.getQuery(text));
        }
    }
}
