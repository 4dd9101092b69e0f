// Stands in for Autocomplete's AutocompleteCallback (com.otaliastudios.autocomplete): told of clicks on popup items and of popup visibility.
package com.otaliastudios.autocomplete;

import android.text.Editable;

public interface AutocompleteCallback<T> {
    boolean onPopupItemClicked(Editable editable, T item);

    void onPopupVisibilityChanged(boolean shown);
}
