// Stands in for Autocomplete's AutocompletePresenter (com.otaliastudios.autocomplete): builds the popup's view and filters it by the query.
package com.otaliastudios.autocomplete;

import android.content.Context;
import android.view.ViewGroup;

public abstract class AutocompletePresenter<T> {
    public static class PopupDimensions {
        public int width = ViewGroup.LayoutParams.WRAP_CONTENT;
        public int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        public int maxWidth = Integer.MAX_VALUE;
        public int maxHeight = Integer.MAX_VALUE;
    }

    public interface ClickProvider<T> {
        void click(T item);
    }

    private final Context context;
    private ClickProvider<T> clickProvider;

    public AutocompletePresenter(Context context) {
        this.context = context;
    }

    public final Context getContext() {
        return context;
    }

    void registerClickProvider(ClickProvider<T> provider) {
        clickProvider = provider;
    }

    protected final void dispatchClick(T item) {
        if (clickProvider != null) clickProvider.click(item);
    }

    public PopupDimensions getPopupDimensions() {
        return new PopupDimensions();
    }

    protected abstract ViewGroup getView();

    protected abstract void onQuery(CharSequence query);

    protected void onViewShown() {
    }

    protected void onViewHidden() {
    }
}
